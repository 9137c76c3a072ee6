/*
 * Symmetric encryption helpers that use one fixed key and IV in both directions, so a value
 * decrypts only with these same constants. Each call builds a fresh cipher. Any failure in
 * encoding, decoding or padding yields an empty string instead of an exception, so a caller cannot
 * tell a failure from empty input.
 */
package com.ixnebex.lyc.jufeng.game.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的敏感值和加密接口 (encryptionPost) 的报文: AES/CBC/PKCS5Padding, 结果为 Base64 文本.
 * 空串进空串出; 解不开的返回空串.
 */
public class AESUtils {
    private static final byte[] KEY = "jufeng.gamebox.k".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "jufeng.gamebox.v".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A new Cipher is made per call because an instance carries state between init and doFinal.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
