/*
 * Built by the constructor or by Gson. userId is stored but has no getter, while the adapter reads
 * the name, text, date and ofid.
 */
package com.velrerio.keps.model;

/**
 * A comment on a caps: the commenter's name, user id and Facebook id, the date in milliseconds and
 * the text.
 */
public class Comment {

    private String name;
    private Long userId;
    /**
     * A primitive long, so a reply without a date gives 0 rather than null.
     */
    private long date;
    private String comment;
    private Long ofid;

    public Comment(String name, Long userId, long date, String comment, Long ofid) {
        this.name = name;
        this.userId = userId;
        this.date = date;
        this.comment = comment;
        this.ofid = ofid;
    }

    public String getName() {
        return name;
    }

    public long getDate() {
        return date;
    }

    public String getComment() {
        return comment;
    }

    public Long getOfid() {
        return ofid;
    }
}
