/*
 * Subclasses the support FileProvider without adding or overriding anything, so all of its
 * behaviour is inherited.
 */
package com.fenvenix.howmuch;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {
}
