/*
 * Request payload carrying an owner id, a caps id and a size as nullable Long values, plus the
 * base bean's user id and token.
 */
package com.velrerio.keps.bean.request;

public class PersonDetailRequestBean extends BaseRequestBean{

    /**
     * Package-private with no defaults; each stays null if the caller passes null.
     */
    Long owner;
    Long capsId;
    Long size;

    public PersonDetailRequestBean(Long userId, String token,Long owner,Long capsId,Long size) {
        super(userId, token);
        this.owner = owner;
        this.capsId = capsId;
        this.size = size;
    }

    public Long getOwner() {
        return owner;
    }

    public void setOwner(Long owner) {
        this.owner = owner;
    }

    public Long getCapsId() {
        return capsId;
    }

    public void setCapsId(Long capsId) {
        this.capsId = capsId;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }


}
