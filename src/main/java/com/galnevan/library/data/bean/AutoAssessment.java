/*
 * Plain holder for one assessment result: date, person, score, grade and result, each kept as a
 * String with no parsing or checks, so callers convert the score or date themselves. It does not
 * implement Serializable, so Java serialization of an object that holds one throws
 * NotSerializableException.
 */
package com.galnevan.library.data.bean;

public class AutoAssessment {
    //T:2012-08-21 15:00:23.243 考核日期
    //N:张三  被考核人
    //M:80.0 考核分数
    //Z:一等奖 考核结果的等级
    //Result:考核结果
    private String T;
    private String N;
    private String M;
    private String Z;
    private String Result;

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

    @Override
    public String toString() {
        // Each value is wrapped in quotes, so a null field prints as 'null'.
        return "AutoAssessment{" +
                "T='" + T + '\'' +
                ", N='" + N + '\'' +
                ", M='" + M + '\'' +
                ", Z='" + Z + '\'' +
                ", Result='" + Result + '\'' +
                '}';
    }
}
