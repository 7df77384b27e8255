/*
 * Keeps an in-memory list of one patient's query messages and refreshes it from the server.
 * Messages are cached in a local database and read back from it when a load fails. getIns hands
 * out one shared instance per patient id, and building an instance starts the load at once. The
 * field-level refresh and status updates then edit that same list, and lookups by field data id
 * read from it. Messages whose status isDrop accepts are left out of the list.
 */
package com.solmerel.edc.modules.patient.query;

import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.data.bean.Message;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.db.QueryDBManager;
import com.solmerel.edc.http.result.ListQueryCallBack;
import com.solmerel.edc.http.taskiml.TaskQuery;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class QueryLoadManager {
    /**
     * Shared instance; it is replaced whenever getIns is asked for a patient id other than the
     * last one.
     */
    public static QueryLoadManager instance;

    /**
     * 当前患者质疑信息
     */
    private ArrayList<Message> queryCurrentPatient;
    /**
     * 记录查询过的患者ID 若切换了就刷新
     */
    private static int mPatientId;
    /**
     * True only after a non-null server response; false after a null response or an error, when
     * database rows are used instead.
     */
    boolean loadSuccess = false;
    /**
     * One-shot flag set by reloadQuery, so that clear() empties the old list only when fresh data
     * arrives and then resets the flag.
     */
    boolean clear = false;


    private QueryLoadManager(int patientId, QueryLoadCallback callback) {
        mPatientId = patientId;
        if (queryCurrentPatient==null){
            queryCurrentPatient = new ArrayList<>();
        }else queryCurrentPatient.clear();
        initQuery(patientId,callback);
    }

    /**
     * Without the clear flag, reloading would append every message a second time to the existing
     * list.
     */
    public void reloadQuery(){
        clear = true;
        initQuery(mPatientId,null);
    }

    public synchronized static QueryLoadManager getIns() {
        return getIns(mPatientId,null);
    }
    public synchronized static QueryLoadManager getIns(int patientId) {
        return getIns(patientId,null);
    }

    /**
     * The same id with an existing instance returns it and reports success at once; a new or
     * different id builds a fresh instance, which starts a load that calls back later.
     */
    public synchronized static QueryLoadManager getIns(int patientId,QueryLoadCallback callback) {
        if (mPatientId ==patientId){//单例
            if (instance==null) {
                instance = new QueryLoadManager(patientId, callback);
            }else if (callback!=null) callback.loadFinish(true);
        } else {//不同患者 创建
            instance = new QueryLoadManager(patientId, callback);
        }
        return instance;
    }

    private void initQuery(int patientId){
        initQuery(patientId,null);
    }
    /**
     * Fills the list asynchronously; loadFinish(true) follows a response even if it was null, and
     * loadFinish(false) follows an error.
     */
    private void initQuery(final int patientId, final QueryLoadCallback loadCallback){
        TaskQuery.getInstance().getQueryByPatientId(patientId, new ListQueryCallBack() {
            @Override
            public void onResponse(List<Message> response, int apiCode) {
                clear();
                if (response!=null){
                    for (Message pmq : response) {
                        // The database still receives the full response, dropped messages
                        // included.
                        if (isDrop(pmq.getStatus())) continue;
                        queryCurrentPatient.add(pmq);
                    }
                    saveList(response);
                    loadSuccess = true;
                }else {
                    loadSuccess = false;
                    List<Message> message = QueryDBManager.getInstance().getMessageByStudyPatientId(patientId);
                    queryCurrentPatient.addAll(message);
                }
                if (loadCallback!=null) loadCallback.loadFinish(true);
            }

            @Override
            public void onError(Call call, Exception e, int apiCode) {
                loadSuccess = false;
                ToastUtil.show(R.string.tip_refresh_patient_query_fail);
                clear();
                List<Message> message = QueryDBManager.getInstance().getMessageByStudyPatientId(patientId);
                queryCurrentPatient.addAll(message);
                if (loadCallback!=null) loadCallback.loadFinish(false);
            }
        });
    }

    /**
     * run() is called directly, so the save happens synchronously on the callback's thread.
     */
    private void saveList(final List<Message> res) {
        new Runnable(){
            @Override
            public void run() {
                QueryDBManager.getInstance().saveMessageData(res,1);
            }
        }.run();
    }

    /**
     * Appends matches to the caller's list without clearing it, so repeated calls add duplicates.
     */
    public void getMsgByTFieldDataId(List<Message> msgBeans,FieldItemsEntity item){
        for (Message msg : queryCurrentPatient) {
            if (msg.getFielddataId() == item.getTFieldDataId()) {
                msgBeans.add(msg);
            }
        }
    }

    public void refreshFieldMsg(int fieldDataId, final QueryLoadField loadCallback){
        TaskQuery.getInstance().getQueryByFieldDataId(fieldDataId, new ListQueryCallBack() {
            @Override
            public void onResponse(List<Message> response, int apiCode) {
                // A null response or an error both report null to the caller and leave the cache
                // untouched.
                if (response==null){
                    loadCallback.refreshFinish(null);
                    return;
                }
                saveList(response);//查询到的字段 存库
                loadCallback.refreshFinish(response);
                // The merge matches by message id: a known id is replaced in place and a new id is
                // appended. A dropped message is skipped, so its cached copy is neither updated
                // nor removed.
                for (Message msg : response) {//缓存中有么？无则存入 或 有则更新
                    if(isDrop(msg.getStatus())) continue;
                    boolean isHas = false;
                    for (int i = 0; i < queryCurrentPatient.size(); i++) {
                        if (queryCurrentPatient.get(i).getId()==msg.getId()){
                            queryCurrentPatient.set(i,msg);
                            isHas = true;
                            break;
                        }
                    }
                    if (!isHas)queryCurrentPatient.add(msg);
                }
            }

            @Override
            public void onError(Call call, Exception e, int apiCode) {
                loadCallback.refreshFinish(null);
            }
        });
    }

    private void clear(){
        if (clear) {
            queryCurrentPatient.clear();
            clear = false;
        }
    }


    /**
     * Changes only the first cached message with this id and persists it; an id that is not cached
     * does nothing.
     */
    public void updateStatus(int msgId, int status) {
        for (Message msg : queryCurrentPatient) {
            if (msg.getId() == msgId) {
                msg.setStatus(status);
                QueryDBManager.getInstance().updateMsg(msg);
                break;
            }
        }
    }

    /**
     * For example isDrop(2) is true and isDrop(1) is false; the callers use it to keep these
     * statuses out of the cache.
     */
    public static boolean isDrop(int status) {
        return status == 9 || status == 2 || status == 3;
    }

    public interface QueryLoadCallback{
        void loadFinish(boolean isSuccess);
    }

    public interface QueryLoadField{
        void refreshFinish(List<Message> response);
    }
}
