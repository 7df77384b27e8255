/*
 * Sends patient requests through BasicUtil from a lazily created singleton: listing, deleting,
 * creating, status changes, code generation and arm assignment. Objects are serialized to JSON
 * with the shared Gson instance. A site id of 0 selects a different request in both listing and
 * code generation.
 */
package com.solmerel.edc.http.taskiml;

import com.galnevan.library.data.bean.PatientArmInfo;
import com.galnevan.library.data.params.PatientCreationInfo;
import com.galnevan.library.data.params.PatientStatusInfo;
import com.galnevan.library.utils.GsonUtil;
import com.solmerel.edc.http.BasicUtil;
import com.solmerel.edc.http.TaskId;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.ListPatientCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.result.ResultDataArmInfo;

public class TaskPatient {

    private static TaskPatient ins;
    private TaskPatient(){}

    public static TaskPatient getInstance(){
        if (ins==null){
            ins=new TaskPatient();
        }
        return ins;
    }

    /**
     * Request id 16 is used when siteId is 0 and 17 otherwise. The same three strings, study id
     * twice and then site id, are sent either way.
     */
    public void getPatients(int studyId, int siteId, ListPatientCallBack callBack) {
        int id = 16;
        if (siteId != 0) {
            id = 17;
        }
        BasicUtil.get(id, callBack, String.valueOf(studyId), String.valueOf(studyId), String.valueOf(siteId));
    }

    public void deletePatient(int studyPatientId, MCallBack<BaseResult> callBack) {
        BasicUtil.delete(TaskId.PATIENT_DELETE, callBack, String.valueOf(studyPatientId));
    }

    /**
     * With siteId 0, only the study id is sent, to GET_NEW_PATIENTCODE2; otherwise study and site
     * ids go to GET_NEW_PATIENTCODE.
     */
    public void getNewPatientCode(int studyId, int siteId, MCallBack<BaseResult> callBack) {
        if (siteId == 0) {
            BasicUtil.get(TaskId.GET_NEW_PATIENTCODE2, callBack, String.valueOf(studyId));
        } else {
            BasicUtil.get(TaskId.GET_NEW_PATIENTCODE, callBack, String.valueOf(studyId), String.valueOf(siteId));
        }
    }

    public void addPatient(PatientCreationInfo creationInfo, MCallBack<BaseResult> callBack) {
        BasicUtil.postJson(TaskId.ADD_PATIENT, GsonUtil.getGson().toJson(creationInfo), callBack);
    }

    public void setPatientStatus(PatientStatusInfo statusInfo, MCallBack<BaseResult> callBack) {
        BasicUtil.postJson(TaskId.PATIENT_STATUS, GsonUtil.getGson().toJson(statusInfo), callBack);
    }

    /**
     * The typed callback receives a ResultDataArmInfo result.
     */
    public void randomGroup(PatientArmInfo armInfo, MCallBack<ResultDataArmInfo> callBack) {
        BasicUtil.postJson(TaskId.PATIENT_INGROUP_ARM, GsonUtil.getGson().toJson(armInfo), callBack);
    }

}
