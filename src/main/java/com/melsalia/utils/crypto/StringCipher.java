/*
 * Encrypts and decrypts strings with a key and IV derived by hashing the password, producing
 * Base64 text. Any JCE or Base64 failure is thrown to the caller.
 */
package com.melsalia.utils.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC with key and IV both derived from the password text, so the same text and password
 * always give the same ciphertext (AccountStore looks rows up by it). null stays null.
 */
public class StringCipher {

    private static Cipher cipher(int mode, String password) throws Exception {
        // SHA-256 gives 32 bytes: the first 16 are the AES-128 key and the last 16 are the IV.
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest(password.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(hash, 0, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
        return cipher;
    }

    public static String encrypt(String text, String password) throws Exception {
        if (text == null) {
            return null;
        }
        // PKCS5 padding rounds up to 16-byte blocks. 5 UTF-8 bytes become 16, and 16 bytes become
        // 32 with a full pad block, giving 24 and 44 Base64 characters.
        byte[] out = cipher(Cipher.ENCRYPT_MODE, password).doFinal(text.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the result on one line with no trailing newline, so equal inputs give
        // exactly equal strings.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String password) throws Exception {
        if (text == null) {
            return null;
        }
        // The text must be decoded with the same NO_WRAP flag and the same password that encrypt
        // used.
        byte[] out = cipher(Cipher.DECRYPT_MODE, password).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }
}
