/*
 * Carries the server's error_msg text, or a message RestContext builds from a status line or an
 * exception.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.SerializedName;

public class RestError {
    @SerializedName("error_msg")
    private String errorMsg;

    public RestError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
