/*
 * Filled by Gson, so a reply that lacks result leaves it at 0, the same value as success.
 */
package com.velrerio.keps.bean.response;

/**
 * Every response carries a result code, 0 for success, and a message.
 */
public class BaseResponseBean {

    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
