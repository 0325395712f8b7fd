/*
 * Joins strings, numbers and booleans in one StringBuilder through chained calls. build() returns
 * the joined text, and buildEncoded() returns it with non-ASCII characters percent-encoded as
 * UTF-8.
 */
package com.fenvenix.howmuch.Common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlBuilder {
    private StringBuilder builder = new StringBuilder();

    //对中文字符进行编码
    public String encodeNonAscii(String source) throws UnsupportedEncodingException {
        String result = "";
        for (int i = 0; i < source.length(); i++) {
            // A character counts as non-ASCII when the default charset needs more than one byte
            // for it. For example, é becomes %C3%A9, while / and ? stay as they are.
            if (("" + source.charAt(i)).getBytes().length > 1) {
                result += URLEncoder.encode("" + source.charAt(i), "utf-8");
            } else {
                result += source.charAt(i);
            }
        }
        return result;
    }

    public static UrlBuilder create() {
        return new UrlBuilder();
    }

    /**
     * 清空StringBuilder
     */
    public UrlBuilder clear() {
        // Empties the buffer so the same instance can build another string.
        builder.delete(0, builder.length());
        return this;
    }

    /**
     * 追加字符串，返回当前实例，可以链式调用append方法
     */
    public UrlBuilder append(String str) {
        builder.append(str);
        return this;
    }

    public UrlBuilder appendInt(int value) {
        builder.append(value);
        return this;
    }

    public UrlBuilder appendBoolean(boolean value) {
        builder.append(value);
        return this;
    }

    public UrlBuilder appendFloat(float value) {
        builder.append(value);
        return this;
    }

    /**
     * 调用toString方法，返回 String 实例
     */
    public String build() {
        return builder.toString();
    }

    public String buildEncoded(boolean isEncoded) {
        try {
            // Returns null only if the UTF-8 charset is unsupported.
            return encodeNonAscii(builder.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
