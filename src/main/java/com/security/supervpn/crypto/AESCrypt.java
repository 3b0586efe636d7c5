package com.security.supervpn.crypto;

import android.content.Context;
import android.util.Base64;

import com.security.supervpn.debug.DebugLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import vpn.free.fast.tunnelvpn.R;

/**
 * The API's encryption: AES-256-CBC under the SHA-256 of the key shared with the server, a random
 * IV before the cipher text, all as URL-safe Base64 without padding.
 */
public class AESCrypt {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String encrypt(Context context, String plain) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = cipher(context, Cipher.ENCRYPT_MODE, iv);
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, FLAGS);
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }

    public static String decrypt(Context context, String encrypted) {
        try {
            byte[] in = Base64.decode(encrypted, FLAGS);
            Cipher cipher = cipher(context, Cipher.DECRYPT_MODE, Arrays.copyOf(in, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }

    private static Cipher cipher(Context context, int mode, byte[] iv) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256")
                .digest(context.getString(R.string.api_key).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
