package com.robot.common.utils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Decrypts what CryptoUtils encrypted, such as the mobile that the server sends back.
 */
public class SecretUtils {

    /**
     * A null value stays null; a value that is not in the encrypted form comes back unchanged.
     */
    public static String decrypt(String secret) {
        if (secret == null) return null;
        try {
            Cipher cipher = Cipher.getInstance(CryptoUtils.TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, CryptoUtils.KEY);
            return new String(cipher.doFinal(Base64.getDecoder().decode(secret)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return secret;
        }
    }
}
