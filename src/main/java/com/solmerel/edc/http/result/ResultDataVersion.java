/*
 * Reply envelope for a VersionInfo payload that also carries permission details: a numeric
 * PermissionVal and a UserPermission string alongside the usual call result and messages, all
 * public fields with plain getters and setters.
 */
package com.solmerel.edc.http.result;

import com.solmerel.edc.modules.version.VersionInfo;

import java.io.Serializable;

public class ResultDataVersion implements Serializable{

    public int CallResult;
    public String ErrorMessage;
    public String ResultMessage;
    /**
     * Because the payload is concretely typed, Gson can build it from this class alone, without a
     * TypeToken.
     */
    public VersionInfo ResultData;
    /**
     * The permission values sit at the envelope's top level, beside ResultData rather than inside
     * it.
     */
    public int PermissionVal;
    public String UserPermission;

    public int getPermissionVal() {
        return PermissionVal;
    }

    public void setPermissionVal(int permissionVal) {
        PermissionVal = permissionVal;
    }

    public String getUserPermission() {
        return UserPermission;
    }

    public void setUserPermission(String userPermission) {
        UserPermission = userPermission;
    }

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

    public VersionInfo getResultData() {
        return ResultData;
    }

    public void setResultData(VersionInfo resultData) {
        ResultData = resultData;
    }
}
