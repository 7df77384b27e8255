/*
 * Pairs a query id with reply text in a two-field holder; the getters and setters do no
 * validation, and the only defaults are null and 0.
 */
package com.galnevan.library.data.bean;

public class MessageReply {
    private int QueryId;
    private String ReplyContent;

    public int getQueryId() {
        return QueryId;
    }

    public void setQueryId(int queryId) {
        QueryId = queryId;
    }

    public String getReplyContent() {
        return ReplyContent;
    }

    public void setReplyContent(String replyContent) {
        ReplyContent = replyContent;
    }
}
