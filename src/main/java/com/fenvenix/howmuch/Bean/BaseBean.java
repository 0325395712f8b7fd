/*
 * Holds an errors value of any type in a public, untyped field.
 */
package com.fenvenix.howmuch.Bean;

public class BaseBean {

    public Object errors;

    public Object getErrors() {
        return errors;
    }

    public void setErrors(Object errors) {
        this.errors = errors;
    }
}
