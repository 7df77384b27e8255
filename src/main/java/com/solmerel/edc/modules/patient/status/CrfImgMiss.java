package com.solmerel.edc.modules.patient.status;

/**
 * Told when the "image missing" mark of a CRF changes: parentPos is the top-level CRF node,
 * childPos its child in the patient's CRF tree.
 */
public interface CrfImgMiss {
    void changeCrfImgMiss(int parentPos, int childPos, boolean isImgMiss);
}
