/*
 * String constants that name the kinds of CRF form elements, the input controls, a few EDC field
 * ids and the random-grouping patient attribute. Callers compare element types and field ids read
 * from CrfField data against these values. EditWidget, for example, checks a child's element type
 * against CRF_LABEL and CRF_LABEL_FIELD. Several values repeat across groups: CRF_RADIO and
 * INPUT_RADIO are both "radio", and CRF_FILE and INPUT_FILE are both "file". A comparison against
 * one of these values cannot tell which group the type came from.
 */
package com.solmerel.edc.newclient.widget.base.config;

public class CrfType {
    /**
     * <p>
     * CRF表单元素种类
     * <p>
     */
    public static final String CRF_TABLE = "table";
    /**
     * Element kind for a field that holds nested child fields; GroupWidget renders such children
     * into its content container.
     */
    public static final String CRF_GROUP = "group";
    public static final String CRF_TABLE_WINDOW = "tableandwindow";
    public static final String CRF_BUTTON = "button";
    public static final String CRF_FIELD = "field";
    /**
     * 文本标签(简单标题)
     */
    public static final String CRF_LABEL = "label";
    /**
     * 备注
     */
    public static final String CRF_REMARK = "remark";

    /**
     * EditWidget treats a single child of this kind like CRF_LABEL and shows its text as a label
     * beside or below the input.
     */
    public static final String CRF_LABEL_FIELD = "labelfield";
    public static final String CRF_LINE = "line";
    public static final String CRF_RADIO = "radio";
    public static final String CRF_FILE = "file";

    /**
     * <p>
     * CRF表单输入控件
     * <p>
     */
    public static final String INPUT_TEXT_AREA = "textarea";
    public static final String INPUT_DROPDONWLIST = "dropdownlist";
    public static final String INPUT_IMAGE = "image";
    /**
     * 隐藏域
     */
    public static final String INPUT_HIDDEN = "hidden";
    public static final String INPUT_RADIO = "radio";
    public static final String INPUT_CHECKBOX = "checkbox";
    public static final String INPUT_COMBOX = "combox";
    /**
     * 文本域
     */
    public static final String INPUT_TEXT = "text";
    /**
     * 数字文本域
     */
    public static final String INPUT_NUMBER = "number";
    /**
     * 年月日控件
     */
    public static final String INPUT_YEAR_MONTH_DAY = "ymd";
    public static final String INPUT_DATE_TEXT = "datetext";
    public static final String INPUT_TIME_PICKER = "timepicker";
    public static final String INPUT_DATE_PICKER = "datepicker";
    /**
     * Same string as CRF_FILE, so an element-type check and an input-type check match the same
     * value.
     */
    public static final String INPUT_FILE = "file";


    /**
     * <p>
     * EDC字段FieldId
     * <p>
     */

    public static final String INPUT_FIELD_PROVINCE = "Province";
    public static final String INPUT_FIELD_CITY = "City";
    public static final String INPUT_FIELD_DISTRICT= "District";


    /**
     * <p>
     * 随机化分组字段PATIENT_ATTRIBUTE
     * <p>
     */

    public static final String RANDOM_GROUP = "Armcode";



}
