/*
 * Holds one data query raised against a CRF field, with its reply, old and new values and display
 * names, and maps it to the _table_message table through LiteOrm annotations. Each field is bound
 * to the column named in its @Column. The Id column is the primary key but is assigned by the
 * application (AssignType.BY_MYSELF), so it must be set before a save. Sorting and equality use
 * different fields: compareTo orders by QueryTime, while equals and hashCode look only at
 * FielddataId. Values pass through plain getters and setters without checks.
 */
package com.galnevan.library.data.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * @Description : 消息列表原始类
 */



@Table("_table_message")//数据库表名
public class Message implements Serializable, Comparable {

    @Column("_closeReason")
    private String CloseReason;


    /**
     * The caller supplies the primary key and LiteOrm does not generate it, so two messages saved
     * with the same Id refer to the same row.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("_id")
    private int Id;
    @Column("_studyPatientId")
    private int StudyPatientId;
    @Column("_patientCrfDataId")
    private int PatientCrfdataId;
    @Column("_crfId")
    private int CrfId;
    @Column("_crfFieldId")
    private int CrfFieldId;
    /**
     * Stored under _iRowIndex, a separate column from IrowId under _iRowId.
     */
    @Column("_iRowIndex")
    private int RowIndex;
    @Column("_iRowId")
    private int IrowId;
    @Column("_fieldDataId")
    private int FielddataId;
    @Column("_queryContent")
    private String QueryContent;
    @Column("_senderId")
    private int SenderId;
    @Column("_queryTime")
    private String QueryTime;
    @Column("_receiverId")
    private int ReceiverId;
    @Column("_replyContent")
    private String ReplyContent;
    @Column("_replyUserId")
    private int ReplyUserId;
    @Column("_replyTime")
    private String ReplyTime;
    /**
     * The column names keep the mixed case _oldValUestr and _newValUestr exactly, and both old and
     * new values are held as strings.
     */
    @Column("_oldValUestr")
    private String Oldvaluestr;
    @Column("_newValUestr")
    private String Newvaluestr;
    @Column("_status")
    private int Status;
    @Column("_queryType")
    private int QueryType;
    @Column("_ruleId")
    private String RuleId;
    @Column("_patientName")
    private String PatientName;
    @Column("_patientNumber")
    private String PatientNumber;
    @Column("_crfName")
    private String CrfName;
    @Column("_fieldName")
    private String FieldName;
    @Column("_senderName")
    private String SenderName;
    @Column("_receiverName")
    private String ReceiverName;
    @Column("_replyUserName")
    private String ReplyUserName;
    @Column("_queryUserRole")
    private String QueryUserRole;
    /**
     * CRF is its own int column, independent of CrfId, and setting one does not update the other.
     */
    @Column("_crf")
    private int CRF;
    @Column("_queryStatusStr")
    private String QueryStatusStr;
    @Column("_queryTypeStr")
    private String QueryTypeStr;
    /**
     * Because of these initialisers, a Message built with either constructor starts with isRead 0
     * and isSend 1 until a setter changes them.
     */
    @Column("_isRead")
    private int isRead = 0;  // 0 已读    1 未读
    @Column("_isSend")
    private int isSend = 1;  // 1 是接收   2 是发送
    /**
     * Equality ignores this owner column, so copies with the same FielddataId held for different
     * users still compare equal.
     */
    @Column("_userId")
    private int userId;  //是哪个userId用户的
    @Column("_visitId")
    private int VisitId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Sets only FielddataId, the one field that equals and hashCode read, so the result works as a
     * lookup key against lists or hash sets of messages. Every other field keeps its default.
     */
    public Message(int fielddataId) {
        FielddataId = fielddataId;
    }

    /**
     * Leaves every field at its Java default, except isRead 0 and isSend 1 from their
     * initialisers.
     */
    public Message() {
    }

    public String getCloseReason() {
        return CloseReason;
    }

    public void setCloseReason(String closeReason) {
        CloseReason = closeReason;
    }

    public int getCRF() {
        return CRF;
    }

    public void setCRF(int CRF) {
        this.CRF = CRF;
    }

    public int getCrfFieldId() {
        return CrfFieldId;
    }

    public void setCrfFieldId(int crfFieldId) {
        CrfFieldId = crfFieldId;
    }

    public int getCrfId() {
        return CrfId;
    }

    public void setCrfId(int crfId) {
        CrfId = crfId;
    }

    public int getVisitId() {
        return VisitId;
    }

    public void setVisitId(int visitId) {
        VisitId = visitId;
    }

    public String getCrfName() {
        return CrfName;
    }

    public void setCrfName(String crfName) {
        CrfName = crfName;
    }

    public int getFielddataId() {
        return FielddataId;
    }

    public void setFielddataId(int fielddataId) {
        FielddataId = fielddataId;
    }

    public String getFieldName() {
        return FieldName;
    }

    public void setFieldName(String fieldName) {
        FieldName = fieldName;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getIrowId() {
        return IrowId;
    }

    public void setIrowId(int irowId) {
        IrowId = irowId;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsSend() {
        return isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }

    public String getNewvaluestr() {
        return Newvaluestr;
    }

    public void setNewvaluestr(String newvaluestr) {
        Newvaluestr = newvaluestr;
    }

    public String getOldvaluestr() {
        return Oldvaluestr;
    }

    public void setOldvaluestr(String oldvaluestr) {
        Oldvaluestr = oldvaluestr;
    }

    public int getPatientCrfdataId() {
        return PatientCrfdataId;
    }

    public void setPatientCrfdataId(int patientCrfdataId) {
        PatientCrfdataId = patientCrfdataId;
    }

    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String patientName) {
        PatientName = patientName;
    }

    public String getPatientNumber() {
        return PatientNumber;
    }

    public void setPatientNumber(String patientNumber) {
        PatientNumber = patientNumber;
    }

    public String getQueryContent() {
        return QueryContent;
    }

    public void setQueryContent(String queryContent) {
        QueryContent = queryContent;
    }

    public void setQueryStatusStr(String queryStatusStr) {
        QueryStatusStr = queryStatusStr;
    }

    public String getQueryTime() {
        return QueryTime;
    }

    public void setQueryTime(String queryTime) {
        QueryTime = queryTime;
    }

    public int getQueryType() {
        return QueryType;
    }

    public void setQueryType(int queryType) {
        QueryType = queryType;
    }

    public void setQueryTypeStr(String queryTypeStr) {
        QueryTypeStr = queryTypeStr;
    }

    public String getQueryUserRole() {
        return QueryUserRole;
    }

    public void setQueryUserRole(String queryUserRole) {
        QueryUserRole = queryUserRole;
    }

    public int getReceiverId() {
        return ReceiverId;
    }

    public void setReceiverId(int receiverId) {
        ReceiverId = receiverId;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public String getReplyContent() {
        return ReplyContent;
    }

    public void setReplyContent(String replyContent) {
        ReplyContent = replyContent;
    }

    public String getReplyTime() {
        return ReplyTime;
    }

    public void setReplyTime(String replyTime) {
        ReplyTime = replyTime;
    }

    public int getReplyUserId() {
        return ReplyUserId;
    }

    public void setReplyUserId(int replyUserId) {
        ReplyUserId = replyUserId;
    }

    public String getReplyUserName() {
        return ReplyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        ReplyUserName = replyUserName;
    }

    public int getRowIndex() {
        return RowIndex;
    }

    public void setRowIndex(int rowIndex) {
        RowIndex = rowIndex;
    }

    public String getRuleId() {
        return RuleId;
    }

    public void setRuleId(String ruleId) {
        RuleId = ruleId;
    }

    public int getSenderId() {
        return SenderId;
    }

    public void setSenderId(int senderId) {
        SenderId = senderId;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getStudyPatientId() {
        return StudyPatientId;
    }

    public void setStudyPatientId(int studyPatientId) {
        StudyPatientId = studyPatientId;
    }

    /**
     * Sorts descending by QueryTime because it compares the other message's time to this one's.
     * The strings compare lexicographically, so the order matches time order only when all times
     * share one fixed-width format. Example: if this time is "B" and the other is "A", then
     * "A".compareTo("B") is negative and this message sorts ahead of the other. A null QueryTime
     * on either side throws NullPointerException, and a non-Message argument throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return ((Message) o).getQueryTime().compareTo(this.getQueryTime());
    }

    /**
     * Two messages are equal when they have the same concrete class and share FielddataId. Id,
     * QueryTime and all other fields are ignored, so a collection treats different queries on the
     * same field data as duplicates.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        } else {
            // Because this compares getClass rather than using instanceof, a subclass instance
            // never equals a plain Message.
            if (getClass() != obj.getClass()) {
                return false;
            }
            Message o = (Message) obj;
            return this.FielddataId == o.FielddataId;
        }
    }

    /**
     * Returns FielddataId itself, which matches equals, so equal messages hash alike; for example,
     * FielddataId 42 hashes to 42.
     */
    @Override
    public int hashCode() {
        return FielddataId;
    }

    /**
     * Lists the fields in declaration order for logging, leaving out userId and VisitId.
     */
    @Override
    public String toString() {
        return "Message{" +
                "CloseReason='" + CloseReason + '\'' +
                ", Id=" + Id +
                ", StudyPatientId=" + StudyPatientId +
                ", PatientCrfdataId=" + PatientCrfdataId +
                ", CrfId=" + CrfId +
                ", CrfFieldId=" + CrfFieldId +
                ", RowIndex=" + RowIndex +
                ", IrowId=" + IrowId +
                ", FielddataId=" + FielddataId +
                ", QueryContent='" + QueryContent + '\'' +
                ", SenderId=" + SenderId +
                ", QueryTime='" + QueryTime + '\'' +
                ", ReceiverId=" + ReceiverId +
                ", ReplyContent='" + ReplyContent + '\'' +
                ", ReplyUserId=" + ReplyUserId +
                ", ReplyTime='" + ReplyTime + '\'' +
                ", Oldvaluestr='" + Oldvaluestr + '\'' +
                ", Newvaluestr='" + Newvaluestr + '\'' +
                ", Status=" + Status +
                ", QueryType=" + QueryType +
                ", RuleId='" + RuleId + '\'' +
                ", PatientName='" + PatientName + '\'' +
                ", PatientNumber='" + PatientNumber + '\'' +
                ", CrfName='" + CrfName + '\'' +
                ", FieldName='" + FieldName + '\'' +
                ", SenderName='" + SenderName + '\'' +
                ", ReceiverName='" + ReceiverName + '\'' +
                ", ReplyUserName='" + ReplyUserName + '\'' +
                ", QueryUserRole='" + QueryUserRole + '\'' +
                ", CRF=" + CRF +
                ", QueryStatusStr='" + QueryStatusStr + '\'' +
                ", QueryTypeStr='" + QueryTypeStr + '\'' +
                ", isRead=" + isRead +
                ", isSend=" + isSend +
                '}';
    }
}
