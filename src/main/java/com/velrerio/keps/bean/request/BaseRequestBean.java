/*
 * Turns a request into Retrofit's byte body. Gson writes the runtime object, the static MIME_TYPE
 * is left out, and null fields such as an absent id are omitted.
 */
package com.velrerio.keps.bean.request;

import com.google.gson.Gson;

import java.nio.charset.Charset;

import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Every request carries the user id and token. The bean itself, with the fields of its subclass,
 * is the JSON body of the call.
 */
public class BaseRequestBean {

    private static final String MIME_TYPE = "application/json; charset=UTF-8";

    private Long id;
    private String token;

    /**
     * Leaves id and token null for callers that set them afterwards through the setters.
     */
    public BaseRequestBean() {
    }

    public BaseRequestBean(Long id, String token) {
        this.id = id;
        this.token = token;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The JSON body for the calls that take a TypedInput.
     */
    public TypedInput builtTypedInput() {
        return new TypedByteArray(MIME_TYPE, new Gson().toJson(this).getBytes(Charset.forName("UTF-8")));
    }

    /**
     * The same JSON as a part of a multipart body.
     */
    public TypedOutput builtTypedOutput() {
        // TypedByteArray is both a TypedInput and a TypedOutput, so this cast always holds.
        return (TypedOutput) builtTypedInput();
    }

    @Override
    public String toString() {
        return "id=" + id + ", token='" + token + '\'';
    }
}
