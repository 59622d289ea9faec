/*
 * One request per page load. The setters let a caller reuse the bean for the next load by changing
 * only the cursor, category, tab or direction.
 */
package com.velrerio.keps.bean.request;

/**
 * Asks for one page of a timeline: page is the tab (0 New, 1 Trend, 2 All), direction an ordinal
 * of ApplicationConstant.DIRECTION and capsId the cursor for PRIOR.
 */
public class TimeLineRequestBean extends BaseRequestBean {

    private int capsId;
    private int category;
    private int page;
    private int direction;
    private int size;

    /**
     * Argument order matters here: the five trailing values are all ints, so a swapped pair still
     * compiles.
     */
    public TimeLineRequestBean(Long userId, String token, int capsId, int category, int page,
                               int direction, int size) {
        super(userId, token);
        this.capsId = capsId;
        this.category = category;
        this.page = page;
        this.direction = direction;
        this.size = size;
    }

    public void setCapsId(int capsId) {
        this.capsId = capsId;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
