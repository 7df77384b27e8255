package com.solmerel.edc.data.rxupload.task;

/**
 * A CRF id and a visit id pair; a photo matches only when both are equal.
 */
public class InActiveId {
    private int CrfId;
    private int VisitId;

    public InActiveId(int CrfId, int VisitId) {
        this.CrfId = CrfId;
        this.VisitId = VisitId;
    }

    public int getCrfId() {
        return CrfId;
    }

    public int getVisitId() {
        return VisitId;
    }
}
