/*
 * Plain holder of three int indexes called new, trend and all, with getters, setters and a
 * readable toString.
 */
package com.velrerio.keps.model;

public class MapModel {

    private int newIndex;
    private int trendIndex;
    private int allIndex;

    /**
     * Leaves all three indexes at zero.
     */
    public MapModel() {

    }

    public MapModel(int newIndex, int trendIndex, int allIndex) {
        this.newIndex = newIndex;
        this.trendIndex = trendIndex;
        this.allIndex = allIndex;
    }

    public int getNewIndex() {
        return newIndex;
    }

    public void setNewIndex(int newIndex) {
        this.newIndex = newIndex;
    }

    public int getTrendIndex() {
        return trendIndex;
    }

    public void setTrendIndex(int trendIndex) {
        this.trendIndex = trendIndex;
    }

    public int getAllIndex() {
        return allIndex;
    }

    public void setAllIndex(int allIndex) {
        this.allIndex = allIndex;
    }

    /**
     * For example, MapModel(1, 2, 3) prints MapModel{newIndex=1, trendIndex=2, allIndex=3}.
     */
    @Override
    public String toString() {
        return "MapModel{" +
                "newIndex=" + newIndex +
                ", trendIndex=" + trendIndex +
                ", allIndex=" + allIndex +
                '}';
    }
}
