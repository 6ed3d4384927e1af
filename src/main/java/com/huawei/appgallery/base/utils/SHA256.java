package com.huawei.appgallery.base.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class encapsulate the operation of SHA-256 algorithm.
 */
public abstract class SHA256 {

    private static final String TAG = "SHA256";

    /**
     * Calculate the digest of a string value.
     *
     * @param value input string, null is allowed.
     * @return digest of string value, non null return.
     */
    @NonNull
    public static byte[] digest(@Nullable String value) {
        if (value == null) {
            return new byte[0];
        }
        // The bytes, and so the digest, depend on the platform default charset. Use an overload
        // with an explicit charset when digests must match across platforms.
        return digest(value.getBytes(Charset.defaultCharset()));
    }

    /**
     * Calculate the digest of a string value.
     *
     * @param value       input string, null is allowed.
     * @param charsetName specified charset name, non null.
     * @return digest of string value, non null return.
     * @throws UnsupportedEncodingException charset name does not exist.
     */
    @NonNull
    public static byte[] digest(@Nullable String value, @NonNull String charsetName)
            throws UnsupportedEncodingException {
        if (value == null) {
            return new byte[0];
        }
        // A null value returns earlier, so a null charsetName is only rejected when there is text
        // to encode.
        if (charsetName == null) {
            throw new NullPointerException("charsetName must not be null.");
        }
        return digest(value.getBytes(charsetName));
    }

    /**
     * Calculate the digest of a string value.
     *
     * @param value   input string, null is allowed.
     * @param charset specified charset, non null.
     * @return digest of string value, non null return.
     */
    @NonNull
    public static byte[] digest(@Nullable String value, @NonNull Charset charset) {
        if (value == null) {
            return new byte[0];
        }
        if (charset == null) {
            throw new NullPointerException("charset must not be null.");
        }
        return digest(value.getBytes(charset));
    }

    /**
     * Calculate the digest of a byte array.
     *
     * @param value input byte array.
     * @return digest of byte array, non null return.
     */
    public static byte[] digest(byte[] value) {
        if (value == null) {
            return new byte[0];
        }
        // The result stays empty if SHA-256 is unavailable, so an empty array means either null
        // input or that failure; a successful SHA-256 digest is always 32 bytes.
        byte[] digest = new byte[0];
        try {
            // A new digester is created on every call, so concurrent callers share no digest
            // state.
            MessageDigest digester = MessageDigest.getInstance("SHA-256");
            byte[] result = digester.digest(value);
            if (result != null) {
                digest = result;
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException: 'SHA-256'");
        }
        return digest;
    }

}
