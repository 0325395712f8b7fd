/*
 * Empty class with no fields or methods; an instance carries no data.
 */
package com.fenvenix.howmuch.Bean.Mine;

public class MyZdBean {
}
