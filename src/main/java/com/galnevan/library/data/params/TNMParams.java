/*
 * Groups the codes that describe a tumour case (ICD, disease, organ and pathology) with its T, N
 * and M categories, all as unchecked strings. toString prints every field in quotes, and a field
 * that was never set shows as 'null'.
 */
package com.galnevan.library.data.params;

public class TNMParams {
    private String ICDCode;
    private String DiseaseCode;
    private String OrganCode;
    private String PathologyCode;
    private String T;
    private String N;
    private String M;

    public String getICDCode() {
        return ICDCode;
    }

    /**
     * The parameter has the same name as the field, so this. is needed. The other setters use a
     * lowercase parameter and assign directly.
     */
    public void setICDCode(String ICDCode) {
        this.ICDCode = ICDCode;
    }

    public String getDiseaseCode() {
        return DiseaseCode;
    }

    public void setDiseaseCode(String diseaseCode) {
        DiseaseCode = diseaseCode;
    }

    public String getOrganCode() {
        return OrganCode;
    }

    public void setOrganCode(String organCode) {
        OrganCode = organCode;
    }

    public String getPathologyCode() {
        return PathologyCode;
    }

    public void setPathologyCode(String pathologyCode) {
        PathologyCode = pathologyCode;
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

    @Override
    public String toString() {
        return "TNMParams{" +
                "ICDCode='" + ICDCode + '\'' +
                ", DiseaseCode='" + DiseaseCode + '\'' +
                ", OrganCode='" + OrganCode + '\'' +
                ", PathologyCode='" + PathologyCode + '\'' +
                ", T='" + T + '\'' +
                ", N='" + N + '\'' +
                ", M='" + M + '\'' +
                '}';
    }
}
