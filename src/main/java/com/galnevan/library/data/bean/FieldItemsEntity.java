/*
 * Carries one form field's stored value and display text, together with its table, row and field
 * identifiers, status codes, attachments and change history. Most members are plain accessors. The
 * exception is refreshData, which writes Text and Value together and then notifies a listener
 * registered through setDataSourceRefreshListener. That listener is transient, so Java
 * serialization and Gson's defaults both drop it, and it must be set again on any copy rebuilt
 * from serialized data. Int fields read 0 and references read null until assigned.
 */
package com.galnevan.library.data.bean;

import com.galnevan.library.data.IDataSourceRefreshListener;

import java.io.Serializable;
import java.util.List;

/**
 * 表单中的字段对象
 */
public class FieldItemsEntity implements Serializable {
    /**
     * 所属表单ID
     */
    private String TableId;
    /**
     * 所属表单行ID
     */
    private int TableRowId;
    /**
     * FieldId and TableId are Strings while the other identifiers here are ints, so comparisons
     * across them need a conversion.
     */
    private String FieldId;
    private String FieldName;
    /**
     * CRC字段的唯一编码，通过该值可以实现与数据字典的数据关联
     */
    private String FieldCode;
    /**
     * Crf中与数据字典字段关联的ID
     */
    private int StudyCrfFieldId;
    /**
     * 存储数据的Value值
     */
    private String Value;
    /**
     * Value值对应的文本
     */
    private String Text;
    /**
     * 数据状态(未录入或录入)
     */
    private int Status;
    /**
     * 针对该字段项创建的质疑状态
     */
    private int QueryStatus;
    /**
     * 当前输入的数据是否为敏感数据
     */
    private boolean IsEncrypted;
    /**
     * 附件文件信息对象
     */
    private List<AttachedFile> Files;
    /**
     * 在数据字典中定义的字段类型
     */
    private int FieldKind;
    /**
     * 用于对应数据库的数据，区分修改和新建
     */
    private int TFieldDataId;
    /**
     * 系统内唯一ID
     */
    private int IRowId;
    /**
     * 字段值的变更日志信息
     */
    private List<FieldItemChangeLog> ChangeLogs;

    public String getTableId() {
        return TableId;
    }

    public void setTableId(String tableId) {
        TableId = tableId;
    }

    public int getTableRowId() {
        return TableRowId;
    }

    public void setTableRowId(int tableRowId) {
        TableRowId = tableRowId;
    }

    public String getFieldId() {
        return FieldId;
    }

    public void setFieldId(String fieldId) {
        FieldId = fieldId;
    }

    public String getFieldName() {
        return FieldName;
    }

    public void setFieldName(String fieldName) {
        FieldName = fieldName;
    }

    public String getFieldCode() {
        return FieldCode;
    }

    public void setFieldCode(String fieldCode) {
        FieldCode = fieldCode;
    }

    public int getStudyCrfFieldId() {
        return StudyCrfFieldId;
    }

    public void setStudyCrfFieldId(int studyCrfFieldId) {
        StudyCrfFieldId = studyCrfFieldId;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getQueryStatus() {
        return QueryStatus;
    }

    public void setQueryStatus(int queryStatus) {
        QueryStatus = queryStatus;
    }

    public boolean isEncrypted() {
        return IsEncrypted;
    }

    /**
     * The setter is named setIsEncrypted while the getter is isEncrypted; callers must use these
     * exact names.
     */
    public void setIsEncrypted(boolean encrypted) {
        IsEncrypted = encrypted;
    }

    public List<AttachedFile> getFiles() {
        return Files;
    }

    public void setFiles(List<AttachedFile> files) {
        Files = files;
    }

    public int getFieldKind() {
        return FieldKind;
    }

    public void setFieldKind(int fieldKind) {
        FieldKind = fieldKind;
    }

    public int getTFieldDataId() {
        return TFieldDataId;
    }

    public void setTFieldDataId(int TFieldDataId) {
        this.TFieldDataId = TFieldDataId;
    }

    public int getIRowId() {
        return IRowId;
    }

    public void setIRowId(int IRowId) {
        this.IRowId = IRowId;
    }

    public List<FieldItemChangeLog> getChangeLogs() {
        return ChangeLogs;
    }

    public void setChangeLogs(List<FieldItemChangeLog> ChangeLogs) {
        this.ChangeLogs = ChangeLogs;
    }

    /**
     * Concatenates every data field except the listener, including the Files and ChangeLogs lists
     * through their own toString, so the output grows with the number of attachments and log
     * entries.
     */
    @Override
    public String toString() {
        return "FieldItemsEntity{" +
                ", TableId='" + TableId + '\'' +
                ", TableRowId=" + TableRowId +
                ", FieldId='" + FieldId + '\'' +
                ", FieldName='" + FieldName + '\'' +
                ", FieldCode='" + FieldCode + '\'' +
                ", StudyCrfFieldId=" + StudyCrfFieldId +
                ", Value='" + Value + '\'' +
                ", Text='" + Text + '\'' +
                ", Status=" + Status +
                ", QueryStatus=" + QueryStatus +
                ", IsEncrypted=" + IsEncrypted +
                ", Files=" + Files +
                ", FieldKind=" + FieldKind +
                ", TFieldDataId=" + TFieldDataId +
                ", IRowId=" + IRowId +
                ", ChangeLogs=" + ChangeLogs +
                '}';
    }

    /**
     * Transient, so Java serialization and Gson's default exclusion both skip it; it is null after
     * deserialization.
     */
    private transient IDataSourceRefreshListener iDataSourceRefreshListener;

    /**
     * Sets Text before Value and only then calls the listener, so the callback already sees both
     * new values on this object. With no listener set, the fields still update silently.
     */
    public void refreshData(String text, String value) {
        Text = text;
        Value = value;
        // The null check covers both the default state and any object restored from serialized
        // form.
        if (iDataSourceRefreshListener != null) {
            iDataSourceRefreshListener.onRefresh(text, value);
        }
    }

    /**
     * Replaces any earlier listener, since only one is held; passing null stops further
     * notifications.
     */
    public void setDataSourceRefreshListener(IDataSourceRefreshListener listener) {
        this.iDataSourceRefreshListener = listener;
    }

}
