/*
 * Filled only by Gson, so any field missing from the reply stays null.
 */
package com.velrerio.keps.bean.response;

/**
 * The session the server hands out: the user id and its token.
 */
public class AnonymousResponseBean extends BaseResponseBean {

    private Long id;
    private String token;

    public Long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
