package com.velrerio.keps.bean.response;

/**
 * Represents response for delete caps service.
 */
public class DeleteCapsResponseBean extends BaseResponseBean {

}
