package com.obvomex.ObvoMex.api.model.response;

/**
 * Base of every server answer. RestContext marks a 2xx answer successful; any other answer, or a
 * failed request, carries a RestError.
 */
public class Response {
    private transient boolean success;
    private transient RestError restError;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public RestError getRestError() {
        return restError;
    }

    public void setRestError(RestError restError) {
        this.restError = restError;
    }
}
