/*
 * Sent as JSON next to the picture. The test upload passes width 640 and height 480 for a 640x480
 * image, with type "jpeg" naming its format.
 */
package com.velrerio.keps.bean.request;

/**
 * The "json" part of a caps upload; the picture goes in the "file" part.
 */
public class UploadCapsRequestBean extends BaseRequestBean {

    private String type;
    private String title;
    private int width;
    private int height;
    private int category;
    private String text;

    public UploadCapsRequestBean(Long userId, String token, String type, String title, int width,
                                 int height, int category, String text) {
        super(userId, token);
        this.type = type;
        this.title = title;
        this.width = width;
        this.height = height;
        this.category = category;
        this.text = text;
    }
}
