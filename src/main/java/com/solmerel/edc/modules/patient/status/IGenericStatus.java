package com.solmerel.edc.modules.patient.status;

/**
 * Receives a status label: the text to show and the colour resource to show it in.
 * CrfInfo.getStatus and PatientInfo.getStatus hand their result to it.
 */
public interface IGenericStatus {
    void setStatusValue(String text, int colorRes);
}
