/*
 * Reply envelope with a numeric call result, error and result messages, and a PatientArmInfo
 * payload, each held in a public field with plain getters and setters.
 */
package com.solmerel.edc.http.result;

import com.galnevan.library.data.bean.PatientArmInfo;

import java.io.Serializable;

public class ResultDataArmInfo implements Serializable{

    public int CallResult;
    public String ErrorMessage;
    public String ResultMessage;
    /**
     * A concrete payload type lets Gson fill this from ResultDataArmInfo.class alone, with no
     * TypeToken, unlike the generic BaseResultData.
     */
    public PatientArmInfo ResultData;

    public int getCallResult() {
        return CallResult;
    }

    public void setCallResult(int callResult) {
        CallResult = callResult;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public String getResultMessage() {
        return ResultMessage;
    }

    public void setResultMessage(String resultMessage) {
        ResultMessage = resultMessage;
    }

    public PatientArmInfo getResultData() {
        return ResultData;
    }

    public void setResultData(PatientArmInfo resultData) {
        ResultData = resultData;
    }
}
