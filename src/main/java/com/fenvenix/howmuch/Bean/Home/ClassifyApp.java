package com.fenvenix.howmuch.Bean.Home;

import java.io.Serializable;

/**
 * A category or brand: id, name, English name (letter index), icon and first letter.
 */
public class ClassifyApp implements Serializable {
    private int _id;
    private String name;
    private String eName;
    private String icon;
    private String firstWord;

    public int get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String geteName() {
        return eName;
    }

    public String getIcon() {
        return icon;
    }

    public String getFirstWord() {
        return firstWord;
    }
}
