/*
 * Stand-in for the Easemob IM SDK's HyphenateException (hyphenate-chat): the SDK's native libraries don't
 * load on the JVM. Thrown by EMMessage.getStringAttribute for an attribute the message doesn't carry.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
