/*
 * Read by Gson, so last is null when the reply omits it.
 */
package com.velrerio.keps.bean.response;

/**
 * The newest app version the server knows, as "major.minor.patch".
 */
public class CheckVersionResponseBean extends BaseResponseBean {

    private String last;

    public String getLast() {
        return last;
    }
}
