/*
 * Describes one batch operation on queries: the study id, the operation name, the ids of the
 * queries it applies to and a comment.
 */
package com.galnevan.library.data.bean;

import java.util.Arrays;

/**
 * @Description : 批量操作
 */


//   {
//        "StudyId":"",
//        "OperationName":"",
//        "QueryIds":"",
//        "Comment":""
//        }

public class QueryBatchOperate {
    private int StudyId;
    private String OperationName;
    /**
     * The setter stores the caller's array and the getter returns that same array, so changing its
     * elements from either side changes this object's ids.
     */
    private int[] QueryIds;
    private String Comment;

    public int getStudyId() {
        return StudyId;
    }

    public void setStudyId(int studyId) {
        StudyId = studyId;
    }

    public String getOperationName() {
        return OperationName;
    }

    public void setOperationName(String operationName) {
        OperationName = operationName;
    }

    public int[] getQueryIds() {
        return QueryIds;
    }

    public void setQueryIds(int[] queryIds) {
        QueryIds = queryIds;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    /**
     * Arrays.toString renders the ids; for example, {3, 5} prints as [3, 5] and a null array
     * prints as null.
     */
    @Override
    public String toString() {
        return "QueryBatchOperate{" +
                "StudyId=" + StudyId +
                ", OperationName='" + OperationName + '\'' +
                ", QueryIds=" + Arrays.toString(QueryIds) +
                ", Comment='" + Comment + '\'' +
                '}';
    }
}
