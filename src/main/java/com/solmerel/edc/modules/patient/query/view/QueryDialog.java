/*
 * Shows one field query (质疑) in a dialog and lets the user raise a new one, reply, reopen or close
 * it, depending on its status and the user's rights. The constructor inflates and binds the layout
 * and reads the send, reply and close rights once. The caller sets the ids, the message and the
 * listener before show(). show() then picks the scene from the message and loads the history
 * asynchronously into msgList. Send and close go through onClick to TaskQuery; on success the new
 * status is written to the bean, QueryLoadManager and QueryDBManager, and the listener is told
 * before the dialog dismisses.
 */
package com.solmerel.edc.modules.patient.query.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.Message;
import com.galnevan.library.data.bean.MessageReply;
import com.galnevan.library.data.bean.QueryBatchOperate;
import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.db.QueryDBManager;
import com.solmerel.edc.db.group.AuthManager;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.ListQueryCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskQuery;
import com.solmerel.edc.modules.patient.query.QueryLoadManager;
import com.solmerel.edc.newclient.draw.FieldTools;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import sydelio.crabyter.view.alertview.AlertView;
import sydelio.crabyter.view.alertview.OnAlertItemClickListener;

/**
 * 质疑对话框
 */
public class QueryDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.query_send)
    TextView querySend;
    @BindView(R.id.query_dialog_title)
    TextView tvDialogTitle;
    @BindView(R.id.query_sender_name)
    TextView senderName;
    @BindView(R.id.query_edit)
    EditText queryEdit;
    @BindView(R.id.query_status)
    TextView queryStatusTv;
    @BindView(R.id.query_close)
    ImageView queryCloseImg;
    @BindView(R.id.query_history_list)
    ListView queryHistoryList;
    @BindView(R.id.problem_scroll)
    ScrollView problemScroll;
    @BindView(R.id.problem_linear_layout)
    LinearLayout problemLinearLayout;

    private Context context;

    private Message msgBean = null;
    /**
     * Backing list of the history adapter; initHistory appends server history here plus, at most
     * once per load, the current bean.
     */
    ArrayList<Message> msgList = new ArrayList<>();// 列表显示的质疑内容
    /**
     * Passed to FieldTools.setListViewItem together with the history list once a history response
     * arrives.
     */
    private final int MAX_QUERY_SHOW_COUNT = 4;// 最多显示几个质疑内容
    /**
     * Together with visitId and CrfId, sent only by createMessage when a new query is raised; the
     * other operations use msgBean's own id.
     */
    private int TFieldDataId;// 字段数据id
    private int visitId;
    private int CrfId;

    /**
     * Read once in init and not refreshed; the close flag is the role-level check, and the
     * per-message close decision is made in initViewByStatus.
     */
    private boolean authSend;
    private boolean authReply;
    private boolean roleAuthClose;

    public QueryDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public QueryDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    /**
     * 设置CRF ID
     *
     * @param CrfId ID
     */
    public void setCrfId(int CrfId) {
        this.CrfId = CrfId;
    }

    /**
     * 设置访视id
     *
     * @param visitId id
     */
    public void setVisitId(int visitId) {
        this.visitId = visitId;
    }

    /**
     * 设置字段数据id
     *
     * @param TFieldDataId 字段id
     */
    public void setTFieldDataId(int TFieldDataId) {
        this.TFieldDataId = TFieldDataId;
    }

    /**
     * 设置质疑信息实体,决定dialog场景.
     *
     * @param msgBean 质疑信息
     */
    public void setMsgBean(Message msgBean) {
        // A null bean is ignored, so msgBean stays as it was (null by default), which
        // initViewByStatus treats as the new-query scene.
        if (msgBean == null) {
            return;
        }

        this.msgBean = msgBean;

        // Overwrites the current user's name that init put here; with a null sender and a query
        // type other than 0, the user's own name stays.
        if (msgBean.getSenderName() != null)
            senderName.setText(msgBean.getSenderName());
        else {
            if (msgBean.getQueryType() == 0)
                senderName.setText("系统质疑");
        }

        // For status 5 the reply fields are cleared on the caller's own object, so the reopened
        // query carries no earlier reply; initHistory clears them again after history loads.
        if (msgBean.getStatus() == 5) {
            msgBean.setReplyContent("");
            msgBean.setReplyUserId(0);
        }
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout queryDialog = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_query, null);
        setContentView(queryDialog);

        // Must follow setContentView, because the generated binding looks the views up in the
        // window content just set and throws if a required id is missing.
        ButterKnife.bind(this, this);

        senderName.setText(RunDataIns.INS.getIns().getUser().getRealName());

        // Send starts disabled and grey; onTextChanged enables it only once the edit holds
        // non-blank text.
        querySend.setEnabled(false);
        querySend.setTextColor(context.getResources().getColor(R.color.c23));

        authReply = AuthManager.getIns().checkAuthReply(false);

        authSend = AuthManager.getIns().checkAuthSend(false);
        roleAuthClose = AuthManager.getIns().checkAuthClose(false);


    }

    /**
     * 初始化界面
     * <p/>
     * 没有质疑信息时为新增质疑,否则按质疑状态和当前用户权限展示.
     */
    public void initViewByStatus() {
        // 1，判断质疑状态。
        // 2，判断当前用户的权限。
        // 3，做出相应的展现。

        // 是否要显示关闭按钮
        if (roleAuthClose) {
            // The close icon needs the role-level close right and an existing query. For query
            // type 0 an extra checkAuthCloseSystem check decides. Otherwise only the original
            // sender qualifies, e.g. sender id 7 and current user 7 shows it, current user 8 hides
            // it.
            if (msgBean == null) {
                enableClose(false);
            } else {
                if (msgBean.getQueryType() == 0)
                    enableClose(AuthManager.getIns().checkAuthCloseSystem());
                else
                    enableClose(msgBean.getSenderId() == RunDataIns.INS.getIns().getUserId());
            }

        } else
            enableClose(false);

        //  场景区分:新增
        if (msgBean == null) {
            // A new query has no history to load, so initHistory is skipped; the scroll is posted
            // so the content can be laid out first.
            initViewNewQuery();
            scrollToBottom(problemScroll, problemLinearLayout);
            return;
        }

        // Statuses not listed here (for example 4) keep the layout defaults, but history is still
        // loaded below.
        switch (msgBean.getStatus()) {
            case 0:// 待确认
                queryStatusTv.setText(R.string.query_status_wait_deal);
                tvDialogTitle.setText(R.string.query_title_deal);
                queryEdit.setHint(R.string.query_tip_input_introduction);
                querySend.setText(R.string.query_reply);
                // Without reply rights the edit box and send button are hidden, leaving only the
                // history and possibly the close icon.
                if (!authReply) {
                    disableEdit();
                }
                break;
            case 1:// 已回复
                queryStatusTv.setText(R.string.query_status_replyed);
                tvDialogTitle.setText(R.string.query_title_deal);
                // 对待已回复质疑
                if (AuthManager.getIns().isDM()) {
                    querySend.setText(R.string.query_restart);
                } else {
                    if (!authSend) {
                        disableEdit();
                    } else {
                        querySend.setText(R.string.query_restart);
                    }
                }
                break;
            case 2:// 已撤销
                queryStatusTv.setText(R.string.query_status_canceld);
                tvDialogTitle.setText(R.string.query_status_canceld);
                disableEdit();
                enableClose(false);
                break;
            case 3:// 未发出
                queryStatusTv.setText(R.string.query_status_not_open);
                tvDialogTitle.setText(R.string.query_status_not_open);
                // Only the sender sees the unsent text; setText fires the text watcher, so send
                // becomes enabled when that text is non-blank.
                if (RunDataIns.INS.getIns().getUserId() == msgBean.getSenderId()) {
                    tvDialogTitle.setText("未发出的内容");
                    queryEdit.setText(msgBean.getQueryContent());
                }
                break;
            case 5:// 已重开
                queryStatusTv.setText(R.string.query_status_restart);
                tvDialogTitle.setText(R.string.query_title_deal);
                // 对待重新打开的质疑
                if (!authReply) {
                    disableEdit();
                }
                break;
            case 9:// 已关闭
                queryStatusTv.setText(R.string.query_status_closed);
                tvDialogTitle.setText(R.string.query_status_closed);
                disableEdit();
                enableClose(false);
                break;
        }
        // A visible close icon brings the edit box back even after disableEdit, because its text
        // is sent as the close comment. Example: status 0, no reply right but close right gives an
        // edit box with the close-only hint.
        if (queryCloseImg.getVisibility() == View.VISIBLE) {
            enableContent();
        }
        // Reached only with a non-null msgBean, since the new-query case returned above, so
        // initHistory can read its id.
        initHistory();
    }

    /**
     * 把当前质疑加入列表
     */
    private void addMsgBean() {
        if (msgBean != null)
            msgList.add(msgBean);
    }

    /**
     * 历史状态的初始化.
     */
    private void initHistory() {

        // A new adapter is built on every show, but over the same msgList, which keeps whatever
        // earlier loads added.
        queryHistoryList.setVisibility(View.VISIBLE);

        msgListAdapter = new MsgDialogAdapter(context, msgList);
        queryHistoryList.setAdapter(msgListAdapter);

        TaskQuery.getInstance().getHistory(msgBean.getId(), new ListQueryCallBack() {
            @Override
            public void onResponse(List<Message> response, int id) {
                // Server entries go first, then the current bean is appended unless an entry has
                // the same id. Example: history ids 3 and 5 with bean id 5 adds nothing, while
                // bean id 6 is appended last.
                if (response != null && response.size() > 0) {
                    msgList.addAll(response);

                    boolean ishave = false;
                    // For status 5 the id search is skipped, so the reopened bean is always
                    // appended after its reply fields are cleared again.
                    if (msgBean.getStatus() != 5) {
                        for (Message item : response) {
                            if (item.getId() == msgBean.getId()) {
                                ishave = true;
                                break;
                            }
                        }
                    } else {
                        msgBean.setReplyContent("");
                        msgBean.setReplyUserId(0);
                    }

                    if (!ishave) {
                        addMsgBean();
                    }
                    msgListAdapter.notifyDataSetChanged();
                } else {
                    addMsgBean();
                    msgListAdapter.notifyDataSetChanged();
                }

                // Runs only on the response path; the error path below just shows the current
                // bean.
                FieldTools.setListViewItem(queryHistoryList, MAX_QUERY_SHOW_COUNT);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                addMsgBean();
                msgListAdapter.notifyDataSetChanged();
            }
        });
    }

    MsgDialogAdapter msgListAdapter;

    private void initViewNewQuery() {
        tvDialogTitle.setText(R.string.query_write);
        queryStatusTv.setText(R.string.query_status_new);
        queryEdit.setHint(R.string.query_tip_input_introduction);
        queryHistoryList.setVisibility(View.GONE);
    }

    public void scrollToBottom(final ScrollView scroll, final View inner) {

        // The Runnable runs on the calling thread's looper after work already queued there, so the
        // heights are read after the views are measured rather than at call time.
        Handler handler = new Handler();

        handler.post(new Runnable() {

            @Override
            public void run() {

                if (scroll == null || inner == null) {

                    return;

                }

                // Example: content 800 px tall in a 500 px scroll view scrolls to 300; shorter
                // content gives a negative offset, clamped to 0.
                int offset = inner.getMeasuredHeight() - scroll.getHeight();

                if (offset < 0) {

                    offset = 0;

                }

                scroll.scrollTo(0, offset);

            }

        });

    }

    @OnTextChanged(
            value = R.id.query_edit,
            callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming means whitespace-only input keeps send disabled; the colour follows the enabled
        // state.
        if (TextUtils.isEmpty(s.toString().trim())) {
            querySend.setEnabled(false);
            querySend.setTextColor(context.getResources().getColor(R.color.c23));
        } else {
            querySend.setEnabled(true);
            querySend.setTextColor(context.getResources().getColor(R.color.text_blue));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query_send:
                sendMessage();
                break;
            case R.id.query_close:
                showConfirmDialog();
                break;
            // tv_cancel has no field; the binding only wires its click to this method.
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Send acts only with no bean (create), status 0 or 5 (reply) or status 1 (reopen with the
     * typed comment); other statuses do nothing.
     */
    private void sendMessage() {
        if (msgBean != null) {
            if (msgBean.getStatus() == 0 || msgBean.getStatus() == 5) {
                replyMessage();// 回复质疑
            } else if (msgBean.getStatus() == 1)
                setStatus(msgBean.getId(), 5, queryEdit.getText().toString());// 重开质疑
        } else {
            createMessage();// 发出质疑
        }
    }


    private void disableEdit() {
        // INVISIBLE keeps both views in the layout, so the edit box is also shrunk to 10 px to
        // take little room; enableContent restores wrap_content.
        queryEdit.getLayoutParams().height = 10;
        queryEdit.setVisibility(View.INVISIBLE);
        querySend.setVisibility(View.INVISIBLE);
        querySend.setEnabled(false);
    }

    private void enableContent() {
        queryEdit.setVisibility(View.VISIBLE);
        queryEdit.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The hint depends on whether send is still visible, i.e. whether disableEdit ran: one
        // hint for send plus close, another for close only.
        if (querySend.getVisibility() == View.VISIBLE) {
            queryEdit.setHint(R.string.query_tip_hint_input_send_close);
        } else
            queryEdit.setHint(R.string.query_tip_hint_input_close);
    }

    private void enableClose(boolean isView) {
        queryCloseImg.setVisibility(isView ? View.VISIBLE : View.INVISIBLE);
    }

    // ============================================================================================
    // 事件方法
    // ============================================================================================

    /**
     * 确认关闭操作
     */
    private void showConfirmDialog() {

        // Both checks run before anything closes, so a failed check leaves the dialog open with a
        // toast.
        if (!roleAuthClose) {
            ToastUtil.show(R.string.tip_author_fail_close);
            return;
        }

        if (msgBean == null) {
            ToastUtil.show(R.string.tip_query_close_empty);
            return;
        }

        // This dialog is cancelled before the confirm is shown; the views stay readable, so the
        // typed text is still sent as the close comment on "是".
        cancel();
        new AlertView("关闭质疑", "关闭后CRF中将不再显示针对该字段的质疑,系统会发送质疑关闭的通知给处理人.",
                null, null, new String[]{"否", "是"}, context, AlertView.Style.Alert, new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 ("否") does nothing, and the query dialog is already closed by then.
                if (position == 0) {// "否"

                } else if (position == 1) {// "是"
                    setStatus(msgBean.getId(), 9, queryEdit.getText().toString());
                }
            }
        }
        ).setCancelable(true).show();

    }

    /**
     * 发出质疑/重写质疑/回复质疑 结果回调
     */
    private QueryListener listener;

    public void setMessageListener(QueryListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // The scene is rebuilt on every show from the current bean, rights and ids, so setters
        // must be called before show.
        initViewByStatus();
        super.show();
    }

    /**
     * 撤销质疑成功
     */
    private void undoMessage() {
        ToastUtil.show("质疑已撤销");
        if (listener != null)
            listener.undoSuccesss(msgBean.getId());
    }

    /**
     * 创建并发送质疑消息
     */
    private void createMessage() {
        // Only the send right is checked here; the text is not trimmed, but send is enabled only
        // when trimmed text is non-empty.
        if (!authSend) {
            ToastUtil.show(R.string.tip_author_fail_send);
            return;
        }

        TaskQuery.getInstance().sendQuery(CrfId, TFieldDataId, visitId, queryEdit.getText().toString(),
                new MCallBack<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult response, int id) {
                        // A call result of 1 counts as accepted, and the result message must carry
                        // the new query id; an empty result or "0" is reported as an id failure.
                        // Every response and error path dismisses the dialog.
                        if (response.getCallResult() == 1) {
                            if (TextUtils.isEmpty(response.getResultMessage())
                                    || response.getResultMessage().equals("0")) {
                                ToastUtil.show(R.string.tip_query_send_fail_id);
                            } else {
                                ToastUtil.show(R.string.tip_query_send_success);
                                sendQuerySuccess(response.getResultMessage(), queryEdit.getText().toString());
                            }
                        } else
                            ToastUtil.show(response.getErrorMessage());
                        dismiss();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show(R.string.tip_query_send_fail);
                        dismiss();
                    }
                }
        );
    }

    /**
     * @param queryId queriDatatId
     * @param content content
     */
    private void sendQuerySuccess(String queryId, String content) {
        // The server id arrives as a string, e.g. "123" gives 123; a non-numeric value is caught
        // and printed, and the listener is not called.
        if (listener != null) {
            try {
                listener.sendSuccess(Integer.parseInt(queryId), content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 回复质疑
     */
    private void replyMessage() {

        // The reply right is checked again here because send can be reached after initViewByStatus
        // enabled the edit box for closing.
        if (!authReply) {
            ToastUtil.show(R.string.tip_author_fail_reply);
            return;
        }

        MessageReply msgReply = new MessageReply();
        msgReply.setQueryId(msgBean.getId());
        msgReply.setReplyContent(queryEdit.getText().toString().trim());

        TaskQuery.getInstance().replyQuery(msgBean.getId(), queryEdit.getText().toString().trim(), new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                // Only a call result of 0 counts as failure here, unlike setStatus and
                // createMessage, which need exactly 1 for success.
                if (response.getCallResult() == 0) {
                    ToastUtil.show(response.getErrorMessage());
                } else {
                    // On success the bean becomes status 1 (replied) with the untrimmed text as
                    // reply, and is stored in the database and the loader before the listener sees
                    // it.
                    msgBean.setStatus(1);
                    msgBean.setReplyContent(queryEdit.getText().toString());
                    QueryDBManager.getInstance().updateMsg(msgBean);

                    QueryLoadManager.getIns(msgBean.getStudyPatientId()).updateStatus(msgBean.getId(),
                            msgBean.getStatus());
                    ToastUtil.show(R.string.tip_query_reply_success);
                    if (listener != null)
                        listener.replySuccess(msgBean);
                    dismiss();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the dialog stays open so the typed reply is kept.
                ToastUtil.show(R.string.tip_query_reply_fail);
            }
        });
    }

    /**
     * 设置质疑状态
     */
    private void setStatus(final int queryId, final int newStatus, String addContent) {
        // Status changes go through the batch endpoint with a single id; the typed text rides
        // along as the comment.
        QueryBatchOperate operate = new QueryBatchOperate();
        operate.setStudyId(RunDataIns.INS.getIns().getStudyId());
        operate.setQueryIds(new int[]{queryId});
        operate.setComment(addContent);

        TaskQuery.getInstance().queryOperateBatch(newStatus, operate, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                // Only a call result of 1 applies the change locally; anything else just shows the
                // server's error text.
                if (response.getCallResult() != 1) {
                    ToastUtil.show(response.getErrorMessage());
                } else {
                    updateMsgBean(newStatus);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Error toasts exist only for reopen (5) and close (9), the two statuses this
                // dialog requests.
                if (newStatus == 5) {
                    ToastUtil.show(R.string.tip_query_restart_fail);
                } else if (newStatus == 9) {
                    ToastUtil.show(R.string.tip_query_close_fail);
                }
            }
        });
    }


    private void updateMsgBean(int newStatus) {
        // Status is stored in memory, the loader and the database, in that order, whatever the
        // listener state.
        if (msgBean == null) return;
        msgBean.setStatus(newStatus);
        QueryLoadManager.getIns(msgBean.getStudyPatientId()).updateStatus(msgBean.getId(), newStatus);

        QueryDBManager.getInstance().updateStatus(msgBean.getId(), msgBean.getStatus());

        // The toast and dismiss happen only when a listener is set; without one the status is
        // still stored but the dialog gets no feedback.
        if (listener != null) {
            if (newStatus == 9) {
                ToastUtil.show(R.string.tip_query_close_success);
                listener.closeSuccess(msgBean.getId());
                dismiss();
            } else if (newStatus == 5) {
                ToastUtil.show(R.string.tip_query_restart_success);
                listener.restartSuccess(msgBean.getId());
                dismiss();
            }
        }
    }

    /**
     * 更新质疑状态 & 回调
     *
     * @param newStatus specified
     */
    private void updateStatus(int newStatus) {
        if (msgBean == null) return;
        msgBean.setStatus(newStatus);

        QueryLoadManager.getIns(msgBean.getStudyPatientId()).updateStatus(msgBean.getId(), newStatus);
        QueryDBManager.getInstance().updateStatus(msgBean.getId(), newStatus);

        // Unlike updateMsgBean, the toast and dismiss here happen whether or not a listener is
        // set; statuses other than 1, 5 and 9 are stored silently.
        switch (newStatus) {
            case 1:// 回复
                if (listener != null)
                    listener.replySuccess(msgBean);
                ToastUtil.show(R.string.tip_query_reply_success);
                dismiss();
                break;
            case 5:// 重开
                if (listener != null)
                    listener.restartSuccess(msgBean.getId());
                ToastUtil.show(R.string.tip_query_restart_success);
                dismiss();
                break;
            case 9:// 关闭
                if (listener != null)
                    listener.closeSuccess(msgBean.getId());
                ToastUtil.show(R.string.tip_query_close_success);
                dismiss();
                break;
        }
    }

}
