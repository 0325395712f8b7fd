/*
 * Stand-in for the Easemob IM SDK's EMError (hyphenate-chat): the SDK's native libraries don't load on the
 * JVM. The error codes this app reads (USER_LOGIN_ANOTHER_DEVICE) and those the stand-in answers a login or
 * a registration with, under the SDK's numbers (the same numbers the app's login screens switch on).
 */
package com.hyphenate;

public class EMError {
    public static final int GENERAL_ERROR = 1;
    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_ALREADY_EXIST = 203;
    public static final int USER_NOT_FOUND = 204;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
}
