/*
 * Declares the server's HTTP API for Retrofit: each method POSTs a prebuilt body to one path and
 * hands the parsed reply to an asynchronous Callback instead of returning it. ServiceApi turns
 * this interface into a working client through the shared RestAdapterProvider adapter, and callers
 * reach it through ServicesApiProvider. Most bodies are ready-made TypedInput payloads, so the
 * caller serializes request beans itself; the upload endpoint takes a multipart body instead.
 */
package com.velrerio.keps.services;

import com.velrerio.keps.bean.response.AnonymousResponseBean;
import com.velrerio.keps.bean.response.BaseResponseBean;
import com.velrerio.keps.bean.response.CapsLikeListResponseBean;
import com.velrerio.keps.bean.response.CategoryResponseBean;
import com.velrerio.keps.bean.response.CheckVersionResponseBean;
import com.velrerio.keps.bean.response.CommentListResponseBean;
import com.velrerio.keps.bean.response.CommentResponseBean;
import com.velrerio.keps.bean.response.DeleteCapsResponseBean;
import com.velrerio.keps.bean.response.LikeResponseBean;
import com.velrerio.keps.bean.response.PersonDetailResponseBean;
import com.velrerio.keps.bean.response.SocialRegisterResponseBean;
import com.velrerio.keps.bean.response.TimeLineResponseBean;
import com.velrerio.keps.bean.response.UploadCapsResponseBean;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedInput;

/**
 * With a void return and a trailing Callback, Retrofit runs each request off the calling thread
 * and reports the result through the callback.
 */
public interface KepsServices {

    /**
     * Used by ServicesCall.callAnonymousService, which passes the request bean's builtTypedInput
     * and stores the returned id and token.
     */
    @POST("/register/anonymous")
    void registerAnonymous(@Body TypedInput anonymousRequestBean,
                           Callback<AnonymousResponseBean> anonymousResponseBeanCallback);

    @POST("/register/social")
    void registerSocial(@Body TypedInput socialRegisterRequestBean,
                        Callback<SocialRegisterResponseBean> socialRegisterResponseBeanCallback);

    @POST("/people/categories")
    void getCategoryList(@Body TypedInput postBodyRequest,
                         Callback<CategoryResponseBean> callback);

    @POST("/people/detail")
    void personDetail(@Body TypedInput postBodyRequest,
                      Callback<PersonDetailResponseBean> callback);

    @POST("/people/version")
    void checkVersion(@Body TypedInput postBodyRequest,
                      Callback<CheckVersionResponseBean> callback);

    /**
     * Multipart rather than TypedInput, so the caller assembles the file and field parts itself.
     */
    @POST("/file/upload")
    void uploadCaps(@Body MultipartTypedOutput uploadCapsRequestBodyRequest,
                      Callback<UploadCapsResponseBean> callback);

    /**
     * Only the base reply type is parsed here, the type that RequestCallback reads result and
     * message from.
     */
    @POST("/people/update/apn")
    void updateApn(@Body TypedInput postBodyRequest,
                      Callback<BaseResponseBean> callback);

    @POST("/people/caps")
    void getTimeLine(@Body TypedInput postBodyRequest,
                     Callback<TimeLineResponseBean> callback);

    @POST("/people/caps/like")
    void likeCaps(@Body TypedInput postBodyRequest,
                     Callback<LikeResponseBean> callback);

    @POST("/people/caps/comment")
    void commentCaps(@Body TypedInput postBodyRequest,
                     Callback<CommentResponseBean> callback);


    @POST("/people/caps/comment/list")
    void getUserComments(@Body TypedInput postBodyRequest,
                     Callback<CommentListResponseBean> callback);


    @POST("/people/caps/like/list")
    void getUserLikes(@Body TypedInput postBodyRequest,
                     Callback<CapsLikeListResponseBean> callback);

    @POST("/people/caps/delete")
    void deleteCaps(@Body TypedInput postBodyRequest,
                         Callback<DeleteCapsResponseBean> callback);


}
