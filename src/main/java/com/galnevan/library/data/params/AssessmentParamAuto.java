/*
 * Holds the inputs for one automatic tumour assessment of a patient visit. These are the T, N, M
 * and new-lesion findings, the overall result, the measuring method, the sum of longest diameters,
 * and the target lesions as AssessmentParamAutoItem entries. Fields only hold values and nothing
 * here checks or computes them. SumLd is stored as given and is not derived from Lesions.
 */
package com.galnevan.library.data.params;

import java.util.List;

public class AssessmentParamAuto {
    private int StudyPatientId;// 临床试验患者编号
    private int RowId;// 评估表行编号
    private int VisitId;// 访视表编号
    /**
     * BaseFlag, the date and the measurement fields are strings, so their format is whatever the
     * caller supplies. No parsing happens here.
     */
    private String BaseFlag;// 是否基线评估
    private String EvaluationDate;// 评估日期
    private String T;// 肿瘤原发灶病灶评估
    private String N;// 淋巴结病灶评估
    private String M;// 远处器官病灶评估
    private String Z;// 新病灶评估
    private String Result;// 评估结果
    private String TestMethod;// 测量方式
    private String SumLd;// 最长径总和
    /**
     * Starts null, not as an empty list, so readers must allow for null when no lesions were set.
     */
    private List<AssessmentParamAutoItem> Lesions;//靶病灶列表

    public int getStudyPatientId() {
        return StudyPatientId;
    }

    public void setStudyPatientId(int studyPatientId) {
        StudyPatientId = studyPatientId;
    }

    public int getRowId() {
        return RowId;
    }

    public void setRowId(int rowId) {
        RowId = rowId;
    }

    public int getVisitId() {
        return VisitId;
    }

    public void setVisitId(int visitId) {
        VisitId = visitId;
    }

    public String getBaseFlag() {
        return BaseFlag;
    }

    public void setBaseFlag(String baseFlag) {
        BaseFlag = baseFlag;
    }

    public String getEvaluationDate() {
        return EvaluationDate;
    }

    public void setEvaluationDate(String evaluationDate) {
        EvaluationDate = evaluationDate;
    }

    public String getT() {
        return T;
    }

    public void setT(String t) {
        T = t;
    }

    public String getN() {
        return N;
    }

    public void setN(String n) {
        N = n;
    }

    public String getM() {
        return M;
    }

    public void setM(String m) {
        M = m;
    }

    public String getZ() {
        return Z;
    }

    public void setZ(String z) {
        Z = z;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getTestMethod() {
        return TestMethod;
    }

    public void setTestMethod(String testMethod) {
        TestMethod = testMethod;
    }

    public String getSumLd() {
        return SumLd;
    }

    public void setSumLd(String sumLd) {
        SumLd = sumLd;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<AssessmentParamAutoItem> getLesions() {
        return Lesions;
    }

    public void setLesions(List<AssessmentParamAutoItem> lesions) {
        Lesions = lesions;
    }
}
