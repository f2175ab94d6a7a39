/*
 * Hex digests of strings: SHA-1 over ISO-8859-1 bytes and MD5 over default-charset bytes, both
 * returned as lowercase hex.
 */
package com.eldelin.fuugo.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Digests {
    
    public static String sha1Hex(String pass) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 maps each char to one byte, so pass.length() equals the byte count.
        md.update(pass.getBytes("iso-8859-1"), 0, pass.length());
        byte[] sha1hash = md.digest();

        StringBuffer hash = new StringBuffer();
        int i = 0;
        while (i < sha1hash.length) {
            // Each byte yields two digits: the inner loop emits the high nibble, then the low one,
            // and then advances i. The & 0x0f drops the sign bits a negative byte gets when
            // widened, so 0xA7 gives "a7", and 20 bytes give 40 characters.
            int value = sha1hash[i] >>> 4 & 0x0f;
            int append = 0;
            while (true) {
                if (value >= 0 && value <= 9) {
                    hash.append((char) ('0' + value));
                } else {
                    hash.append((char) ('a' + value - 10));
                }
                value = sha1hash[i] & 0x0f;
                if (append > 0) {
                    i++;
                    break;
                }
                append++;
            }
        }
        return hash.toString();
    }

    public static String md5Hex(String message) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] digested = digest.digest(message.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digested.length; ++i) {
                // OR-ing with 0x100 forces three hex digits, so 0x0f becomes "10f", and substring
                // keeps "0f" with its leading zero.
                sb.append(Integer.toHexString((digested[i] & 0xFF) | 0x100).substring(1, 3));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException ignore) {
        }
        // Returns an empty string if MD5 is unavailable.
        return result;
    }
    
}
