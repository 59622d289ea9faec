package com.velrerio.keps.bean.response;

/**
 * Represents like caps response.
 */
public class LikeResponseBean extends BaseResponseBean {

}
