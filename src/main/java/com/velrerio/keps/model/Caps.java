/*
 * A record of one caps, filled by Gson. Only the like count and the liked flag have setters, so a
 * like can be shown on a caps already on screen without fetching it again.
 */
package com.velrerio.keps.model;

/**
 * One caps as the server lists it: its owner's name and Facebook id, the like and comment counts,
 * whether the asking user liked it (1) or not (0), and the date in milliseconds.
 */
public class Caps {

    private int id;
    private String title;
    private String oname;
    private Long oFid;
    private Long owner;
    private int likes;
    private int comments;
    private int isLiked;
    private long date;
    private int width;
    private int height;
    private int category;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getOname() {
        return oname;
    }

    public Long getoFid() {
        return oFid;
    }

    public Long getOwner() {
        return owner;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComments() {
        return comments;
    }

    public int getIsLiked() {
        return isLiked;
    }

    /**
     * Does not change likes, so a caller that toggles a like updates both fields.
     */
    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public long getDate() {
        return date;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCategory() {
        return category;
    }
}
