package com.solmerel.edc.http.result;

import java.io.Serializable;

/**
 * The plain response envelope (CallResult, ResultMessage, ErrorMessage) that most requests
 * return. It is BaseResultData without a typed ResultData; a ResultData the server still sends is
 * kept untyped.
 */
public class BaseResult extends BaseResultData<Object> implements Serializable {

    @Override
    public String toString() {
        return "BaseResult{" +
                "CallResult=" + CallResult +
                ", ErrorMessage='" + ErrorMessage + '\'' +
                ", ResultMessage='" + ResultMessage + '\'' +
                '}';
    }
}
