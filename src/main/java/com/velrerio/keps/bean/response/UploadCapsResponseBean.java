package com.velrerio.keps.bean.response;

/**
 * Represents upload caps.
 */
public class UploadCapsResponseBean extends BaseResponseBean {

}
