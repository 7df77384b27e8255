package com.solmerel.edc.modules.patient.query.view;

import com.galnevan.library.data.bean.Message;

/**
 * Called only after the server reports success; failures show a toast and call nothing here.
 */
public interface QueryListener {

    /**
     * 质疑消息 发送成功
     *
     * @param queryDataId 返回 发送消息的id
     * @param content     发送内容
     */
    void sendSuccess(int queryDataId, String content);

    /**
     * 质疑消息 回复成功
     *
     * @param message 质疑消息
     */
    void replySuccess(Message message);

    /**
     * 已撤销
     *
     * @param id 返回 操作的id
     */
    void undoSuccesss(int id);

    /**
     * 已关闭
     *
     * @param id      返回 操作的id
     */
    void closeSuccess(int id);

    /**
     * 已重开
     *
     * @param id      返回 操作的id
     */
    void restartSuccess(int id);


}
