package com.huawei.fastapp;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An HMAC as the pseudo random function, by the JCA name of its algorithm (e.g. HmacSHA256; a bare digest
 * name such as SHA256 is read as its HMAC).
 */
public class HmacPrf implements PseudoRandomFunction {
    private final Mac mac;

    public HmacPrf(String algorithm) {
        try {
            mac = createMac(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("unsupported prf algorithm: " + algorithm, e);
        }
    }

    private static Mac createMac(String algorithm) throws NoSuchAlgorithmException {
        try {
            return Mac.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            return Mac.getInstance("Hmac" + algorithm.replace("-", ""));
        }
    }

    @Override
    public byte[] doFinal(byte[] input) {
        return mac.doFinal(input);
    }

    @Override
    public int getMacLength() {
        return mac.getMacLength();
    }

    @Override
    public void init(byte[] key) {
        try {
            mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException("invalid prf key", e);
        }
    }
}
