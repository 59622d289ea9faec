/*
 * A category id and name. The drawer adapter shows getName, and the spinner adapter shows the name
 * through toString.
 */
package com.velrerio.keps.model;

public class Category {

    private int id;
    private String name;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The name, as the category spinner shows it.
     */
    @Override
    public String toString() {
        return name;
    }
}
