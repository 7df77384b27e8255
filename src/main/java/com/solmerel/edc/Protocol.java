/*
 * Server endpoint URLs for patients, patient info, visits, patient and CRF status, arm assignment,
 * events and study sites, each formed by appending a path to AppConfig.HOST_URL.
 */
package com.solmerel.edc;

import com.galnevan.library.AppConfig;

public class Protocol {

    /**
     * Static finals are computed once when the class is first loaded, so a later change to
     * AppConfig.HOST_URL does not reach these values.
     */
    public final static String GETPATIENTS = AppConfig.HOST_URL + "study/";
    public final static String GET_PATIENT_INFO = AppConfig.HOST_URL + "patient/";
    public final static String ADDVISIT = AppConfig.HOST_URL + "patient/addvisit";

    public final static String SETPATIENTSTATUSVALUE = AppConfig.HOST_URL + "patient/setstatus";

    public final static String SET_PATIENT_ARM = AppConfig.HOST_URL + "patient/setpatientarm";

    public final static String SETPATIENTCRFSTATUSVALUE = AppConfig.HOST_URL + "patient/setcrfdatastatus";

    public final static String GetSVOPDat = AppConfig.HOST_URL + "patient/svop/event/";

    public final static String GETSTUDYSITEBYID = AppConfig.HOST_URL + "study/site/";

}
