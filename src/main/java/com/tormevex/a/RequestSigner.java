package com.tormevex.a;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs a request: the token is the MD5 (hex) of the key, the signed value and the salt.
 */
public class RequestSigner {

    public static String sign(Context context, String key, String value, String salt) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((key + value + salt).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
