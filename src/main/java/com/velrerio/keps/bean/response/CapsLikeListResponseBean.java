package com.velrerio.keps.bean.response;

/**
 * Represents the likes of a caps.
 */
public class CapsLikeListResponseBean extends BaseResponseBean {

}
