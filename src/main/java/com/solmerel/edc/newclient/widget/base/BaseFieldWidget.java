/*
 * Abstract base view for one CRF form field: it binds a field definition and its section, keeps
 * the field's value and text in a FieldItemsEntity, and handles the field's query messages.
 * setData finds the section's matching entity or creates and appends one, so every write lands in
 * the section's own data, and then loads the field's query messages into msgList. User edits go
 * through setFieldItemsValue/Text, which log the previous value and notify the FieldValueListener.
 * A long press or an icon tap opens query dialogs; their results come back through the
 * QueryListener callbacks, which update msgList and redraw the icon. The actionRelated* methods
 * apply another field's value to show, hide, enable or disable this one.
 */
package com.solmerel.edc.newclient.widget.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.AppCache;
import com.galnevan.library.data.IDataSourceRefreshListener;
import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.FieldItemChangeLog;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.data.bean.Message;
import com.galnevan.library.data.bean.RelatedActionField;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.db.QueryDBManager;
import com.solmerel.edc.db.group.AuthManager;
import com.solmerel.edc.http.result.ListQueryCallBack;
import com.solmerel.edc.http.taskiml.TaskQuery;
import com.solmerel.edc.modules.patient.query.QueryLoadManager;
import com.solmerel.edc.modules.patient.query.view.IParamsBuilder;
import com.solmerel.edc.modules.patient.query.view.QueryListener;
import com.solmerel.edc.modules.patient.query.view.QueryParamsBuilder;
import com.solmerel.edc.modules.patient.query.view.QueryShow;
import com.solmerel.edc.newclient.draw.FieldTools;
import com.solmerel.edc.newclient.related.FieldValueListener;
import com.solmerel.edc.newclient.widget.base.iml.IFieldWidget;
import com.solmerel.edc.newclient.widget.field.radio.RadioWidget;
import com.solmerel.edc.tools.DateUtils;
import com.solmerel.edc.views.widgets.QueryAnim;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import sydelio.crabyter.view.alertview.AlertView;
import sydelio.crabyter.view.alertview.OnAlertItemClickListener;
import sydelio.crabyter.view.bubbleactions.BubbleActions;
import sydelio.crabyter.view.bubbleactions.Callback;

/**
 * 保存值，值一定要放到mFieldItemsEntity中
 */
public abstract class BaseFieldWidget extends LinearLayout implements QueryListener,
        IFieldWidget, IDataSourceRefreshListener {
    /**
     * Neither view is assigned in this class. setTitle and the three icon methods check for null,
     * so a subclass that leaves them null just shows no title or query icon.
     */
    protected TextView bTitleView;
    protected ImageView bQueryImg;
    protected Context bContext;
    protected CrfField mCrfField;
    protected CrfSection mCrfSection;
    /**
     * Stays null until setData runs. After that it is the same instance that sits in
     * mCrfSection.getFieldItems(), so values written here are the section's data.
     */
    private FieldItemsEntity mFieldItemsEntity;
    /**
     * One instance is reused for the widget's whole life. addChangeLog puts this same object back
     * into the entity, so an old value and an old text recorded at different times end up on one
     * entry.
     */
    FieldItemChangeLog changeLog = new FieldItemChangeLog();
    protected FieldValueListener valueListener;
    /**
     * Query messages for this field. QueryLoadManager fills it in place, and the callbacks below
     * edit it. getMsgList returns this live list, not a copy.
     */
    private List<Message> msgList = new ArrayList<>();
    /**
     * Set to true just before a query dialog opens and reset by onDismissListener. While it is
     * true, taps on the query icon are ignored.
     */
    private boolean isDialogShowing = false;

    public BaseFieldWidget(Context context) {
        this(context, null);
    }

    /**
     * The long-press listener is set before initView. initView is called from this base
     * constructor, so subclass field initializers have not yet run when it executes.
     */
    public BaseFieldWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bContext = context;
        setOnLongClickListener(v -> {
            onClickLong(v);
            return true;
        });
        initView(context);
    }

    protected abstract void initView(Context context);

    public void setTitle(String title) {
        if (title != null && bTitleView != null) {
            bTitleView.setText(title);
        }
    }

    @Override
    public void setData(CrfField crfField, CrfSection crfSection) {
        this.mCrfField = crfField;
        this.mCrfSection = crfSection;
        initFieldItemsEntity();
        // Status 1 is what actionType stores when it disables the field, so a saved disabled state
        // is restored here when the widget is rebuilt.
        if (mFieldItemsEntity.getStatus() == 1)
            setEnables(this, false);

        // The alias is shown when it is non-empty; otherwise the raw field name is used.
        if (TextUtils.isEmpty(crfField.getAlias()))
            setTitle(crfField.getFieldName());
        else
            setTitle(crfField.getAlias());
        if (crfField.getSettings() != null && crfField.getSettings().isNotDisplay())
            setVisibility(View.GONE);
        initQueryView();
    }

    /**
     * An existing entity must match both fieldId and studyCrfFieldId; the first match wins. When
     * none matches, a new entity is created and given the section's row id. It is appended to the
     * section's list, which is created if absent. Null text and value become "", and defaults are
     * applied only to this new entity, so saved values are never replaced by defaults.
     */
    private void initFieldItemsEntity() {
        if (mCrfSection.getFieldItems() != null) {
            for (FieldItemsEntity temp : mCrfSection.getFieldItems()) {
                if (temp.getFieldId().equals(mCrfField.getFieldId()) &&
                        temp.getStudyCrfFieldId() == mCrfField.getStudyCrfFieldId()) {
                    mFieldItemsEntity = temp;
                    break;
                }
            }
        }
        if (mFieldItemsEntity == null) {
            mFieldItemsEntity = FieldTools.createFieldItem(mCrfField);
            // 设值rowId
            mFieldItemsEntity.setIRowId(mCrfSection.getRowId());
            // mFieldItemsEntity的内容与mCrfSection.getFieldItems()关联
            if (mCrfSection.getFieldItems() != null)
                mCrfSection.getFieldItems().add(mFieldItemsEntity);
            else {
                List<FieldItemsEntity> temp = new ArrayList<>();
                temp.add(mFieldItemsEntity);
                mCrfSection.setFieldItems(temp);
            }
            if (mFieldItemsEntity.getText() == null)
                mFieldItemsEntity.setText("");
            if (mFieldItemsEntity.getValue() == null)
                mFieldItemsEntity.setValue("");
            //第一次设置默认值
            FieldTools.setDefaultValue(mCrfField, mFieldItemsEntity);
        }

        // Any exception from registering the refresh listener is swallowed, so setData goes on to
        // titles and queries.
        try {
            mFieldItemsEntity.setDataSourceRefreshListener(this);
        } catch (Exception e) {
        }
    }

    /**
     * The data source writes text and value directly, with no change-log entry and no
     * valueListener call.
     */
    @Override
    public void onRefresh(String text, String value) {
        if (mFieldItemsEntity != null) {
            mFieldItemsEntity.setText(text);
            mFieldItemsEntity.setValue(value);
        }
    }

    // 设置值，这样设不激活监听
    public void setValueNoActiveListener(String value) {
        // A change is logged only when the old value is non-empty and differs. For example, "" to
        // "5" logs nothing, but "5" to "6" records old value "5". The valueListener is not
        // notified.
        if (mFieldItemsEntity != null) {
            String old = mFieldItemsEntity.getValue();
            if (!TextUtils.isEmpty(old) && !old.equals(value)) {
                changeLog.setOldValue(old);
                addChangeLog();
            }
            mFieldItemsEntity.setValue(value);
        }
    }

    protected void setTextNoActiveListener(String value) {
        // Text counterpart of setValueNoActiveListener: it logs the old text under the same rule
        // and also skips the listener.
        if (mFieldItemsEntity != null) {
            String old = mFieldItemsEntity.getText();
            if (!TextUtils.isEmpty(old) && !old.equals(value)) {
                changeLog.setOldText(old);
                addChangeLog();
            }
            mFieldItemsEntity.setText(value);
        }
    }

    // 用户操作的值, 子类，请在值改变的时候调用此方法，不能在构造函数调用.
    protected void setFieldItemsValue(String value) {
        // The entity is updated before onValueChange, so a listener that reads getValue() already
        // sees the new value.
        if (mFieldItemsEntity != null) {
            String old = mFieldItemsEntity.getValue();
            if (!TextUtils.isEmpty(old) && !old.equals(value)) {
                changeLog.setOldValue(old);
                addChangeLog();
            }
            mFieldItemsEntity.setValue(value);
            if (valueListener != null)
                valueListener.onValueChange(value);
        }
    }

    protected void setFieldItemsText(String value) {
        // Text counterpart of setFieldItemsValue; after storing the text it fires onTextChange.
        if (mFieldItemsEntity != null) {
            String old = mFieldItemsEntity.getText();
            if (!TextUtils.isEmpty(old) && !old.equals(value)) {
                changeLog.setOldText(old);
                addChangeLog();
            }
            mFieldItemsEntity.setText(value);
            if (valueListener != null)
                valueListener.onTextChange(value);
        }
    }

    private void addChangeLog() {
        // The entity keeps at most one change-log entry: an existing list is cleared, or a new one
        // is attached, and then the shared changeLog is added.
        List<FieldItemChangeLog> logs = mFieldItemsEntity.getChangeLogs();
        if (logs != null)
            logs.clear();
        else {
            logs = new ArrayList<>();
            mFieldItemsEntity.setChangeLogs(logs);
        }
        logs.add(changeLog);
    }

    @Override
    public FieldItemsEntity getFieldItemsEntity() {
        return mFieldItemsEntity;
    }

    @Override
    public void setValue(String value) {
        // Goes through the user-edit path, so external setters also log the change and notify the
        // valueListener.
        setFieldItemsValue(value);
    }

    @Override
    public String getValue() {
        // Returns null before setData has run.
        if (mFieldItemsEntity != null)
            return mFieldItemsEntity.getValue();
        return null;
    }

    @Override
    public CrfField getCrfField() {
        return mCrfField;
    }

    @Override
    public CrfSection getCrfSection() {
        return mCrfSection;
    }

    private void initQueryView() {
        // A field-data id of 0 skips loading messages, so msgList stays empty and the icon is left
        // alone.
        if (mFieldItemsEntity.getTFieldDataId() == 0)
            return;
        // The manager for this patient fills msgList in place with the messages linked to this
        // entity.
        QueryLoadManager.getIns(
                mCrfSection.getStudyPatientId()
        ).getMsgByTFieldDataId(msgList, mFieldItemsEntity);
        FieldTools.showTargetImg(this, msgList);
    }

    @Override
    public void onClickLong(View v) {
        // Query actions need the cached CRF query flag; without it the user only sees a toast.
        if (!AppCache.getIns().getCrfStatusQuery()) {
            ToastUtil.show(R.string.tip_author_fail_status);
            return;
        }
        // The bubble menu is created now but only filled and shown in animationEnd, when the
        // attention animation finishes.
        BubbleActions actions = BubbleActions.on(v);
        AnimatorSet set = QueryAnim.getAnim(this);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationEnd(actions);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void animationEnd(BubbleActions actions) {
        // num counts the actions added. With send permission only and no messages, num ends at 1
        // and only the write action appears. With no permissions at all, a toast is shown instead
        // of an empty menu.
        int num = 0;
        if (AuthManager.getIns().checkAuthSend(false)) {
            actions.addAction(bContext.getString(R.string.query_write), R.drawable.query_write, new Callback() {
                @Override
                public void doAction() {
                    showDialogQuery(null);
                }
            });
            num++;
        }

        // Reply and close are offered only when the field already has messages.
        if (!msgList.isEmpty()) {
            if (AuthManager.getIns().checkAuthReply(false)) {
                actions.addAction(bContext.getString(R.string.query_reply_action), R.drawable.query_view, new Callback() {
                    @Override
                    public void doAction() {
                        showDialogSelect(false);
                    }
                });
                num++;
            }
            if (AuthManager.getIns().checkAuthClose(false)) {
                actions.addAction(bContext.getString(R.string.query_close), R.drawable.close_query, new Callback() {
                    @Override
                    public void doAction() {
                        showDialogSelect(true);
                    }
                });
                num++;
            }
        }

        if (num != 0) {
            actions.withIndicator(R.drawable.bg_transparent).show();
        } else {
            ToastUtil.show("没有操作质疑的权限");
        }
    }

    private void showImage(int resourceId) {
        // Each call replaces the click listener. Taps are ignored while the icon is invisible or a
        // dialog is open.
        bQueryImg.setVisibility(View.VISIBLE);
        bQueryImg.setImageResource(resourceId);
        bQueryImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getVisibility() == View.INVISIBLE)
                    return;
                if (isDialogShowing)
                    return;
                onClickQueryImg();
            }
        });
    }

    public void removeQueryView() {
        // Hides the icon only when it is currently visible; an INVISIBLE icon keeps that state.
        if (bQueryImg != null &&
                bQueryImg.getVisibility() == View.VISIBLE)
            bQueryImg.setVisibility(View.GONE);
    }

    public void showIconOrange(int msgId) {
        // Each show* method picks one drawable, and each checks for a null icon view because
        // showImage uses bQueryImg directly.
        if (bQueryImg != null)
            showImage(R.drawable.query_mark_orange);
    }

    public void showIconGreen(int msgId) {
        if (bQueryImg != null)
            showImage(R.drawable.query_mark_green);
    }

    public void showFailedTargetImg(int msgId) {
        if (bQueryImg != null)
            showImage(R.drawable.failed_alert);
    }

    @Override
    public void setVisibility(int gone) {
        super.setVisibility(gone);
    }

    private boolean filterOnlyReply() {
        // The result is true only when every message has status 1 (the status replySuccess sets)
        // and the user has only-reply permission. An empty list counts as all replied, so an
        // only-reply user tapping the icon with no messages gets the toast instead of a new-query
        // dialog.
        boolean replyAll = true;
        for (Message msg : msgList) {
            if (msg.getStatus() != 1) {
                replyAll = false;
                break;
            }
        }
        boolean onlyReply = AuthManager.getIns().checkAuthOnlyReply();
        return replyAll && onlyReply;
    }

    @Override
    public void onClickQueryImg() {
        if (filterOnlyReply()) {
            ToastUtil.show(R.string.tip_query_all_replyed);
            return;
        }

        // 0 messages opens a blank query, 1 opens that message, and 2 or more open a picker first.
        int size = msgList.size();
        if (size == 0) {
            showDialogQuery(null);
        } else if (size == 1) {
            showDialogQuery(msgList.get(0));
        } else {
            showDialogSelect(false);
        }
    }

    private void showDialogSelect(boolean isClose) {
        int size = msgList.size();
        // With exactly one message the picker is skipped for both view and close, and that message
        // opens directly.
        if (size == 1) {
            showDialogQuery(msgList.get(0));
            return;
        }

        String title;
        String message;
        if (isClose) {
            title = bContext.getString(R.string.query_close);
            message = bContext.getString(R.string.query_close_select);
        } else {
            title = bContext.getString(R.string.query_view);
            message = bContext.getString(R.string.query_view_select);
        }

        String[] data = new String[size];

        // Each picker row reads "<id> <sender name>". Row i maps to msgList index i.
        for (int i = 0; i < size; i++) {
            Message bean = msgList.get(i);
            data[i] = new StringBuffer()
                    .append(bean.getId()).append(" ")
                    .append(bean.getSenderName())
                    .toString();
        }

        new AlertView(title, message, bContext.getString(R.string.cancel), null,
                data, bContext, AlertView.Style.Alert, new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // A position of -1 maps to no message, so nothing opens.
                if (position != -1)
                    showDialogQuery(msgList.get(position));
            }

        }, 0).setCancelable(true).show();
    }

    /**
     * Kept in a field so every dialog shown from showDialogQuery uses the same listener.
     */
    private DialogInterface.OnDismissListener onDismissListener = dialog -> isDialogShowing = false;

    // nullable
    private void showDialogQuery(Message msgBean) {
        // A null msgBean opens the dialog for a new query; otherwise it opens for that message.
        // Passing this as listener sends dialog results to the callbacks below.
        IParamsBuilder builder = new QueryParamsBuilder(bContext);
        if (msgBean != null)
            builder.msgBean(msgBean);
        builder.crfId(mCrfSection.getCrfId())
                .visitId(mCrfSection.getVisitId())
                .listener(this)
                .fieldDataId(mFieldItemsEntity.getTFieldDataId());
        // Set before the dialog is shown, so a quick second tap on the icon cannot open another
        // dialog.
        isDialogShowing = true;
        QueryShow.showQueryDialog(bContext, builder.getDialog(), onDismissListener);
    }

    public List<Message> getMsgList() {
        return msgList;
    }

    @Override
    public void replySuccess(Message msg) {
        // Marks the icon green and sets the matching message to status 1, which filterOnlyReply
        // later checks.
        if (bQueryImg != null)
            bQueryImg.setImageResource(R.drawable.query_mark_green);
        for (Message m : msgList) {
            if (msg.getId() == m.getId()) {
                m.setStatus(1);
                break;
            }
        }
    }

    @Override
    public void restartSuccess(int oldMsgId) {
        // The first message with this id is set to status 5, then the whole list is passed back to
        // FieldTools.showTargetImg.
        for (Message m : msgList) {
            if (oldMsgId == m.getId()) {
                m.setStatus(5);
                break;
            }
        }
        FieldTools.showTargetImg(this, msgList);
    }

    @Override
    public void sendSuccess(int msgId, String content) {
        // Reloads the field's messages. A non-null result replaces msgList, with dropped statuses
        // filtered out. A null result puts a locally built copy of the sent message at the front
        // and shows the orange icon.
        QueryLoadManager.getIns(
                mCrfSection.getStudyPatientId()
        ).refreshFieldMsg(mFieldItemsEntity.getTFieldDataId(), new QueryLoadManager.QueryLoadField() {
            @Override
            public void refreshFinish(List<Message> newMsg) {
                if (newMsg != null) {
                    addMsg(true, newMsg);
                    FieldTools.showTargetImg(BaseFieldWidget.this, msgList);
                } else {
                    msgList.add(0, createMsg(msgId, content));
                    showIconOrange(1000);
                }
            }
        });
    }

    private Message createMsg(int id, String content) {
        // Builds the message from the section, the entity's field-data id, the current time and
        // the logged-in user, with isSend 1 and status 0.
        Message temp = new Message();
        temp.setId(id);
        temp.setCrfId(mCrfSection.getCrfId());
        temp.setFielddataId(mFieldItemsEntity.getTFieldDataId());
        temp.setQueryContent(content);
        temp.setQueryTime(DateUtils.getTimeStr(new Date()));
        temp.setSenderId(RunDataIns.INS.getIns().getUserId());
        temp.setSenderName(RunDataIns.INS.getIns().getUser().getRealName());
        temp.setIsSend(1);
        temp.setStatus(0);
        return temp;
    }

    @Override
    public void undoSuccesss(int oldMsgId) {
        // Undo and close are handled the same way: the message is removed locally and from the
        // database.
        removeMsgById(oldMsgId);
    }

    @Override
    public void closeSuccess(int oldMsgId) {
        removeMsgById(oldMsgId);
    }

    private void removeMsgById(int id) {
        // The database row is deleted before the list is searched, even when msgList holds no
        // message with this id. Only the first match is removed from the list.
        QueryDBManager.getInstance().deleteMessage(id);
        for (int i = 0; i < msgList.size(); i++) {
            if (msgList.get(i).getId() == id) {
                msgList.remove(i);
                break;
            }
        }
        FieldTools.showTargetImg(this, msgList);
    }

    private void addMsg(boolean refresh, List<Message> msg) {
        // A null list changes nothing. With refresh, the old messages are cleared first, and any
        // message whose status QueryLoadManager.isDrop reports is skipped.
        if (msg == null) return;
        if (refresh)
            msgList.clear();
        for (Message m : msg) {
            if (QueryLoadManager.isDrop(m.getStatus()))
                continue;
            msgList.add(m);
        }
    }

    private void updateThis() {
        if (mFieldItemsEntity != null)
            TaskQuery.getInstance().getQueryByFieldDataId(
                    mFieldItemsEntity.getTFieldDataId(), new ListQueryCallBack() {
                        @Override
                        public void onResponse(List<Message> response, int id) {
                            if (response != null)
                                addMsg(true, response);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }
                    }
            );
    }

    public void setFieldValueListener(FieldValueListener valueListener) {
        // A new listener at once receives the current non-empty value, so related fields pick up a
        // saved state without a user edit. The text is not replayed.
        this.valueListener = valueListener;
        if (mFieldItemsEntity != null
                && !TextUtils.isEmpty(mFieldItemsEntity.getValue())
                && valueListener != null) {
            valueListener.onValueChange(mFieldItemsEntity.getValue());
        }
    }

    /************
     *关联的字段
     **********/

    public void actionRelatedField(String value) {
        // Exact match on the comma-separated action values. With actionValue "1,3", a value of "3"
        // calls actionType(type, true), while "2", an empty value or an empty actionValue call it
        // with false.
        RelatedActionField action = mCrfField.getRelatedActionField();
        if (com.galnevan.library.utils.TextUtils.isEmpty(value)) {
            actionType(action.getActionType(), false);
        } else {
            String actionValue = action.getActionValue();
            if (TextUtils.isEmpty(actionValue)) {
                actionType(action.getActionType(), false);
            } else {
                String[] variw = actionValue.split(",");
                boolean hide = true;
                for (String temp : variw) {
                    if (temp.equals(value)) {
                        actionType(action.getActionType(), true);
                        hide = false;
                        break;
                    }
                }
                if (hide) {
                    actionType(action.getActionType(), false);
                }
            }
        }
    }

    public void actionRelatedFieldHide() {
        // Applies the rule's action with check false, whatever the current value is.
        RelatedActionField action = mCrfField.getRelatedActionField();
        actionType(action.getActionType(), false);
    }

    public void actionRelatedCheckBoxHide(String value) {
        // Substring matching in both directions. When the whole actionValue matches, nothing is
        // applied. For "A,B", a value of "C" matches no part and applies false, while "B" is
        // contained in "A,B" and changes nothing. A rule without a comma applies false whenever
        // the whole-string test fails.
        RelatedActionField action = mCrfField.getRelatedActionField();
        if (com.galnevan.library.utils.TextUtils.isEmpty(value)) {
            actionType(action.getActionType(), false);
        } else {
            if (action.getActionValue().contains(value) || value.contains(action.getActionValue())) {
            } else {
                if (action.getActionValue().contains(",")) {
                    String[] variw = action.getActionValue().split(",");
                    boolean hide = false;
                    for (int i = 0; i < variw.length; i++) {
                        if (variw[i].contains(value) || value.contains(variw[i])) {
                            hide = true;
                        }
                    }
                    if (!hide) {
                        actionType(action.getActionType(), hide);
                    }
                } else {
                    actionType(action.getActionType(), false);
                }
            }
        }
    }

    public void actionRelatedCheckBox(String value) {
        // Like actionRelatedCheckBoxHide, but a match applies true. Because it uses substrings, a
        // value of "1" also matches an actionValue "10,20". With commas, actionType(true) runs
        // once for each matching part.
        RelatedActionField action = mCrfField.getRelatedActionField();
        if (com.galnevan.library.utils.TextUtils.isEmpty(value)) {
            actionType(action.getActionType(), false);
        } else {
            if (action.getActionValue().contains(value) || value.contains(action.getActionValue())) {
                actionType(action.getActionType(), true);
            } else {
                if (action.getActionValue().contains(",")) {
                    String[] variw = action.getActionValue().split(",");
                    boolean hide = false;
                    for (int i = 0; i < variw.length; i++) {
                        if (variw[i].contains(value) || value.contains(variw[i])) {
                            actionType(action.getActionType(), true);
                            hide = true;
                        }
                    }
                    if (!hide) {
                        actionType(action.getActionType(), hide);
                    }
                } else {
                    actionType(action.getActionType(), false);
                }
            }
        }
    }

    protected void actionType(String type, boolean check) {
        // Does nothing when CrfInfo reports the CRF as locked. The status codes written here are 0
        // active, 1 disabled and 2 hidden. For example, "enable" with check false stores 1 and
        // disables every child, and "show" with check false sets GONE, stores 2 and makes a
        // RadioWidget refresh. An unknown type does nothing.
        if (!CrfInfo.getNotLocked())
            return;
        switch (type) {
            case "enable":
                setItemStatus(check ? 0 : 1);
                setEnables(this, check);
                break;
            case "disable":
                setItemStatus(check ? 1 : 0);
                setEnables(this, !check);
                break;
            case "show":
                setVisibility(check ? View.VISIBLE : View.GONE);
                setItemStatus(check ? 0 : 2);
                if ((!check) && (this instanceof RadioWidget)) {
                    ((RadioWidget) this).onRefresh();
                }
                break;
            case "hide":
                setVisibility(check ? View.GONE : View.VISIBLE);
                setItemStatus(check ? 2 : 0);
                break;
        }
    }

    private void setItemStatus(int status) {
        // Stores the state in the entity, so it is saved with the section and restored by setData.
        if (mFieldItemsEntity == null)
            return;
        mFieldItemsEntity.setStatus(status);
    }

    private void setEnables(View widget, boolean b) {
        // Walks the whole view tree below widget. Any exception is printed, which stops the walk
        // but does not reach the caller.
        widget.setEnabled(b);
        try {
            if (widget instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) widget;
                for (int i = 0; i < group.getChildCount(); i++) {
                    setEnables(group.getChildAt(i), b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
