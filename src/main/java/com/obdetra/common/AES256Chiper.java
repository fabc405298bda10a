package com.obdetra.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the portal's sign-in token: AES-256 in CBC mode with PKCS5 padding over Base64 text.
 * The key is the one the portal shares with the app, and its first 16 bytes are the IV.
 */
public class AES256Chiper {
    private static final String secretKey = "momscafe-portal-shared-key-0001!";

    public static String Decode(String str) throws Exception {
        byte[] keyData = secretKey.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyData, "AES"), new IvParameterSpec(keyData, 0, 16));
        byte[] decrypted = cipher.doFinal(Base64.decode(str, Base64.DEFAULT));
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
