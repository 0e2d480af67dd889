package com.robot.common.utils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the fields that the app sends to its server: AES with the key that the server
 * shares, then Base64. SecretUtils undoes it.
 */
public class CryptoUtils {

    static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    static final SecretKeySpec KEY =
            new SecretKeySpec("robot-huiyou-app".getBytes(StandardCharsets.UTF_8), "AES");

    /**
     * A null value stays null.
     */
    public static String encrypt(String plain) {
        if (plain == null) return null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
