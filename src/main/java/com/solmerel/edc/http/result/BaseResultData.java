/*
 * Generic reply envelope: a numeric call result, error and result messages, and a payload of type
 * E, each a public field with plain accessors.
 */
package com.solmerel.edc.http.result;

import java.io.Serializable;

public class BaseResultData<E>  implements Serializable{

    public int CallResult;
    public String ErrorMessage;
    public String ResultMessage;
    /**
     * A parser needs the full parameterized type, such as a TypeToken, to build this field as E,
     * because E is erased at runtime.
     */
    public E ResultData;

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

    public E getResultData() {
        return ResultData;
    }

    public void setResultData(E resultData) {
        ResultData = resultData;
    }
}
