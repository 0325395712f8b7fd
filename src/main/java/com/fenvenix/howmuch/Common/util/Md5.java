package com.fenvenix.howmuch.Common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

    /**
     * Hashes the text's bytes in the platform default charset, so non-ASCII input can hash
     * differently where that charset differs.
     */
    public static String md5(String text, boolean fullEncrypt) throws NoSuchAlgorithmException {
        //获得MD5摘要算法的 MessageDigest 对象
        MessageDigest mdInst = MessageDigest.getInstance("MD5");
        //使用指定的字节更新摘要
        mdInst.update(text.getBytes());
        //获得密文
        byte[] md = mdInst.digest();
        //把密文转换成十六进制的字符串形式
        return toHex(md, fullEncrypt);
    }

    private static String toHex(byte[] bytes, boolean fullEncrypt) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {

            int bt = bytes[i];
            if (bt < 0) {
                // Maps a signed byte such as -1 to its unsigned value, 255, which prints as ff.
                bt += 256;
            }
            if (bt < 16) {
                // Pads values below 16 with a leading zero so that each byte gives exactly two hex
                // digits.
                sb.append("0");

            }
            sb.append(Integer.toHexString(bt));
        }

        // Without fullEncrypt, the result is characters 8 to 23 of the 32: 16 hex digits covering
        // digest bytes 4 to 11.
        return fullEncrypt ? sb.toString() : sb.toString().substring(8, 24);
    }
}
