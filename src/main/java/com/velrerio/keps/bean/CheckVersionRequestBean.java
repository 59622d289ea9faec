/*
 * Gson writes it together with the inherited id and token, so the body looks like
 * {"id":5,"token":"t","version":"1.2.0"}.
 */
package com.velrerio.keps.bean;

import com.velrerio.keps.bean.request.BaseRequestBean;

/**
 * Sends the installed app version with the session.
 */
public class CheckVersionRequestBean extends BaseRequestBean {

    private String version;

    public CheckVersionRequestBean(Long userId, String token, String version) {
        super(userId, token);
        this.version = version;
    }
}
