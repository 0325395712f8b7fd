/*
 * Holds two lists of ClassifyApp, classes and topic, through plain getters and setters; each
 * setter keeps the caller's list reference, so later changes to that list show through.
 */
package com.fenvenix.howmuch.Bean.Home;

import java.util.ArrayList;

public class BigClassifyApp {
    private ArrayList<ClassifyApp> classes;
    private ArrayList<ClassifyApp> topic;

    public ArrayList<ClassifyApp> getClasses() {
        return classes;
    }

    public void setClasses(ArrayList<ClassifyApp> classes) {
        this.classes = classes;
    }

    public ArrayList<ClassifyApp> getTopic() {
        return topic;
    }

    public void setTopic(ArrayList<ClassifyApp> topic) {
        this.topic = topic;
    }
}
