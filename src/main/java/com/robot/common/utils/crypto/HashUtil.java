/*
 * Encodes the input as UTF-8 before hashing, so equal strings give equal digests whatever the
 * device charset.
 */
package com.robot.common.utils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string, as lower-case hex.
 */
public class HashUtil {

    public static String hash(String value) {
        if (value == null) return null;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // %02x prints a negative byte as its unsigned value, e.g. -1 as ff, so the result is
            // always 32 characters.
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
