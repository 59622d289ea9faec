/*
 * Adapts Retrofit's callback pair into a simpler success/failure pair, turning both server-side
 * errors and transport errors into a RestError. Subclasses implement only the single-argument
 * success and the RestError failure.
 */
package com.velrerio.keps.services;

import com.velrerio.keps.bean.response.BaseResponseBean;
import com.velrerio.keps.constants.ApplicationConstant;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class RequestCallback<T> implements Callback<T> {
    @Override
    public void success(T baseResponseBean, Response response) {
        // A non-zero result from the server is reported as a failure
        BaseResponseBean baseResponse = (BaseResponseBean) baseResponseBean;
        RestError restError;
        if(baseResponse.getResult() != 0){
            restError = new RestError(baseResponse.getResult(),baseResponse.getMessage());
            failure(restError);
        } else {
            success(baseResponseBean);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        RestError restError;
        // An HTTP error that has a response keeps its status, such as 404, as the code; a network
        // failure with no response falls back to DEFAULT_ERROR_CODE.
        if(error != null && error.getResponse() != null) {
            restError = new RestError(error.getResponse().getStatus(), "");
        } else {
            restError = new RestError(ApplicationConstant.DEFAULT_ERROR_CODE, "");
        }
        failure(restError);
    }

    public abstract void success(T t);

    public abstract void failure(RestError restError);
}
