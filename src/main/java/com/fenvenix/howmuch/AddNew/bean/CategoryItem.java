package com.fenvenix.howmuch.AddNew.bean;

/**
 * A category tab: its index and name.
 */
public class CategoryItem {
    private final int id;
    private final String name;

    public CategoryItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
