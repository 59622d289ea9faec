package com.velrerio.keps.bean.response;

/**
 * Represents response for comment service.
 */
public class CommentResponseBean extends BaseResponseBean {

}
