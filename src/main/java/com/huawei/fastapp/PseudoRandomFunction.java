package com.huawei.fastapp;

/**
 * The pseudo random function of the password key derivation (PBKDF2): keyed once, then applied to each
 * round's input.
 */
public interface PseudoRandomFunction {
    byte[] doFinal(byte[] input);

    int getMacLength();

    void init(byte[] key);
}
