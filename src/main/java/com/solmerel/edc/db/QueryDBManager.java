/*
 * Stores and queries Message rows in the local database, stamping each saved message with the
 * current user id from RunDataIns. Incoming lists go through saveMessageData, which keeps the read
 * flag of messages already stored before replacing them, so reloading messages does not reset what
 * the user has read. The other methods change single columns by _id, filter by user, status or
 * study patient, and delete by _id.
 */
package com.solmerel.edc.db;

import com.galnevan.library.base.BaseManager;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.Message;
import com.galnevan.library.data.bean.StudyPatient;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;

import java.util.List;

public class QueryDBManager extends BaseManager {

    private static QueryDBManager mManager;

    public static QueryDBManager getInstance() {
        if (mManager == null) {
            mManager = new QueryDBManager();
        }
        return mManager;
    }

    private QueryDBManager() {
        super(Message.class);
    }

    /**
     * For example, message 7 stored with isRead 1 and arriving with isRead 0 is saved with 1,
     * while a message not yet stored keeps its incoming value. Each message costs one lookup query
     * before the batch save, and a null list writes nothing.
     */
    public void saveMessageData(List<Message> list, int isSend){
        if(list == null){
            return;
        }
        for(Message message : list){
            int read = isRead(message.getId());
            if(read != -1){
                message.setIsRead(read);
            }
            message.setIsSend(isSend);
            message.setUserId(RunDataIns.INS.getIns().getUserId());
        }
        //插入或替换数据
        getManager().save(list);
    }

    /**
     * Counts the current user's unread messages (_isRead 0) by loading the matching rows and
     * taking the list size.
     */
    public int findMsgNotRead() {
        QueryBuilder qb = getQuery()
                .whereEquals("_userId", RunDataIns.INS.getIns().getUserId())
                .whereAppendAnd()
                .whereEquals("_isRead", 0);
        return getManager().query(qb).size();

    }

    public Message findMessageById(int id){
        QueryBuilder qb = getQuery().whereEquals("_id",id);
        List<Message> list = getManager().query(qb);
        if(list == null || list.size() == 0){
            return null;
        }
        return list.get(0);
    }

    /**
     * Returns -1 to mark a message that is not stored, and saveMessageData then keeps the incoming
     * read flag.
     */
    private int isRead(int id){
        Message message = findMessageById(id);
        if(message == null){
            return -1;
        }
        return message.getIsRead();
    }

    /**
     * Sets only _isRead to b for the one message; the other columns stay as stored.
     */
    public void updateMessageRead(int id,int b){
        ColumnsValue cv = new ColumnsValue(new String[]{"_isRead"},
                new Object[]{b});
        WhereBuilder wb = getWhere().equals("_id", id);
        getManager().update(wb, cv, null);
    }

    /**
     * A full-row save that inserts or replaces by id, unlike the single-column updates around it.
     */
    public void updateMsg(Message message){
        getManager().save(message);
    }

    public  void updateStatus(int id, int status){
        ColumnsValue cv = new ColumnsValue(new String[]{"_status"},
                new Object[]{status});
        WhereBuilder wb = getWhere().equals("_id", id);
        getManager().update(wb, cv, null);
    }

    public Message getMsgById(int id) {
        QueryBuilder qb = getQuery().whereEquals("_id",id);
        List<Message> list = getManager().query(qb);
        if(list == null || list.isEmpty()){
            return null;
        }
        return list.get(0);
    }

    public List<Message> getMessageByStudyPatientId(int studyPatientId) {
        QueryBuilder qb = getQuery().whereEquals("_studyPatientId",studyPatientId);
        List<Message> list = getManager().query(qb);
        return list;
    }

    public List<Message> getMessageByStudyId(int studyId) {
        // Collects the id of every patient in the study, then fetches all their messages with one
        // IN query on _studyPatientId.
        List<StudyPatient> patientList = PatientManager.getInstance().getPatientsByStudyId(studyId);
        Integer[] patientsId = new Integer[patientList.size()];
        for(int i=0;i<patientList.size();i++){
            patientsId[i] = patientList.get(i).getId();
        }
        QueryBuilder qb = getQuery().whereIn("_studyPatientId",patientsId);
        List<Message> list = getManager().query(qb);
        return list;
    }

    public List<Message> getMessageByStudyId(Integer[] studyPatientId) {
        QueryBuilder qb = getQuery().whereIn("_studyPatientId",studyPatientId);
        List<Message> list = getManager().query(qb);
        return list;
    }

    /**
     * The status argument picks the stored _status to match: 1 gives 0, 2 gives 1, 3 gives 9, 4
     * gives 3 and 5 gives 2, while 0 or any other value adds no filter and returns all of userId's
     * messages. For example, status 3 returns the user's messages whose _status is 9.
     */
    public List<Message> getMessageByFourStatus(int userId, int status) {
        QueryBuilder qb = getQuery()
                .whereEquals("_userId",userId);
        switch (status){
            case 0:
                break;
            case 1:
                qb.whereAppendAnd().whereEquals("_status",0);
                break;
            case 2:
                qb.whereAppendAnd().whereEquals("_status",1);
                break;
            case 3:
                qb.whereAppendAnd().whereEquals("_status",9);
                break;
            case 4:
                qb.whereAppendAnd().whereEquals("_status",3);
                break;
            case 5:
                qb.whereAppendAnd().whereEquals("_status",2);
                break;
            default:
                break;
        }
        List<Message> list = getManager().query(qb);
        return list;
    }

    public void deleteMessage(int id) {
        WhereBuilder wb = getWhere().equals("_id", id);
        getManager().delete(wb);
    }
}
