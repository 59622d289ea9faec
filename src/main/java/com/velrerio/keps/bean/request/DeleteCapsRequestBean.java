/*
 * Request payload naming the caps item to delete.
 */
package com.velrerio.keps.bean.request;

public class DeleteCapsRequestBean extends BaseRequestBean {

    private int capsId;

    /**
     * Leaves user id and token to the base class's no-argument constructor.
     */
    public DeleteCapsRequestBean(int capsId) {
        this.capsId = capsId;
    }

    public DeleteCapsRequestBean(Long userId, String token, int capsId) {
        super(userId, token);
        this.capsId = capsId;
    }

    public int getCapsId() {
        return capsId;
    }

    public void setCapsId(int capsId) {
        this.capsId = capsId;
    }
}
