/*
 * An immutable pair of code and message, built when a call fails and handed to
 * RequestCallback.failure.
 */
package com.velrerio.keps.services;

/**
 * A failed call: the server's non-zero result or the HTTP status, or -1 without a response.
 */
public class RestError {

    private int errorCode;
    private String message;

    public RestError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
