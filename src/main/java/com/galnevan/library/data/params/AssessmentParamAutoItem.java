/*
 * One lesion entry in AssessmentParamAuto's Lesions list: type, number, organ location, longest
 * diameter with its unit, measuring method, exam date and a remark. Every field is a String with
 * plain get/set access and no checks, so the diameter and the date keep the caller's text form.
 */
package com.galnevan.library.data.params;

public class AssessmentParamAutoItem {
    private String LesionType;// 病灶类型
    private String LesionsNO;// 病灶编号
    private String OrganCode;// 器官解剖位置
    private String OrganName;// 器官或者淋巴结
    /**
     * The value in Ld has meaning only together with Unit, because nothing here converts between
     * units.
     */
    private String Ld;// 最长径
    private String Unit;// 测量单位
    private String Method;// 测量方法
    private String TestDate;// 检查日期
    private String Remark;// 备注

    public String getLesionType() {
        return LesionType;
    }

    public void setLesionType(String lesionType) {
        LesionType = lesionType;
    }

    public String getLesionsNO() {
        return LesionsNO;
    }

    public void setLesionsNO(String lesionsNO) {
        LesionsNO = lesionsNO;
    }

    public String getOrganCode() {
        return OrganCode;
    }

    public void setOrganCode(String organCode) {
        OrganCode = organCode;
    }

    public String getOrganName() {
        return OrganName;
    }

    public void setOrganName(String organName) {
        OrganName = organName;
    }

    public String getLd() {
        return Ld;
    }

    public void setLd(String ld) {
        Ld = ld;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getMethod() {
        return Method;
    }

    public void setMethod(String method) {
        Method = method;
    }

    public String getTestDate() {
        return TestDate;
    }

    public void setTestDate(String testDate) {
        TestDate = testDate;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
