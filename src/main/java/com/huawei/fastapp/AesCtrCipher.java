/*
 * Wraps a JCE AES/CTR/NoPadding cipher so a caller can start at any byte position of the stream
 * and process data in pieces of any length. The constructor turns that byte position into a block
 * counter placed in the IV and runs the remainder through skip. process then XORs keystream bytes
 * still held in keyStream, counted by pendingBytes, before passing the rest to the cipher. Calls
 * must therefore come in stream order.
 */
package com.huawei.fastapp;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCtrCipher {

    /**
     * Zero-filled array of blockSize bytes, used only as cipher input when process refills
     * keyStream.
     */
    private final byte[] counter;
    private final byte[] keyStream;
    private final Cipher cipher;
    private final int blockSize;
    /**
     * Number of keystream bytes at the tail of keyStream not used yet; process reads them from
     * index blockSize - pendingBytes upward.
     */
    private int pendingBytes;


    /**
     * Initializes the cipher
     */
    public AesCtrCipher(int mode, byte[] key, long nonceLo, long nonceHi) {
        try {
            cipher = Cipher.getInstance("AES/CTR/NoPadding");
            blockSize = cipher.getBlockSize();
            counter = new byte[blockSize];
            keyStream = new byte[blockSize];
            // nonceHi is read as a byte offset: with a 16-byte block and nonceHi 35, counterLo is
            // 2 and processedBytes is 3.
            long counterLo = nonceHi / blockSize;
            int processedBytes = (int) (nonceHi % blockSize);
            String algorithm = cipher.getAlgorithm();
            // The key algorithm is the part of the transformation before the first slash, AES
            // here, and the IV carries nonceLo followed by counterLo.
            cipher.init(mode,
                new SecretKeySpec(key, Util.split(algorithm, "/")[0]),
                new IvParameterSpec(buildIv(nonceLo, counterLo)));
            if (processedBytes != 0) {
                // Runs the leftover offset bytes through a scratch array so the next process call
                // starts at the requested byte position.
                skip(new byte[processedBytes], 0, processedBytes);
            }
        } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException
                | NoSuchPaddingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the initialization vector for the cipher from a lower/higher counter value.
     */
    private byte[] buildIv(long counterLo, long counterHi) {
        // Both longs are written big-endian, the ByteBuffer default, so the first argument fills
        // bytes 0 to 7 of the 16-byte IV.
        return ByteBuffer.allocate(16)
            .putLong(counterLo)
            .putLong(counterHi)
            .array();
    }

    /**
     * Handle updateCipher exceptions.
     */
    private int updateCipher(byte[] in, int inOffset, int len, byte[] out, int outOffset) {
        try {
            return cipher.update(in, inOffset, len, out, outOffset);
        } catch (ShortBufferException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Processes {@code length} bytes from {@code in}, starting at {@code inOffset}. The processed bytes
     * are either written to {@code out}, starting at {@code outOffset}, or modified in-place if
     * {@code out == in && outOffset == inOffset}.
     */
    public void process(byte[] in, int inOffset, int length, byte[] out, int outOffset) {
        // Keystream left from the previous call is used first, one byte per step; if it covers the
        // whole request, the method returns without touching the cipher.
        while (pendingBytes > 0) {
            out[outOffset++] = (byte) (in[inOffset++] ^ keyStream[blockSize - pendingBytes--]);
            if (--length == 0) {
                return;
            }
        }
        // The cipher may keep back a trailing partial block and report fewer bytes than it was
        // given; the code below handles those bytes.
        int processed = updateCipher(in, inOffset, length, out, outOffset);
        if (length == processed) {
            return;
        }
        // The shortfall must be smaller than one block, otherwise checkState throws.
        int leftover = length - processed;
        Assertions.checkState(leftover < blockSize);
        outOffset += processed;
        pendingBytes = blockSize - leftover;
        int written = updateCipher(counter, 0, pendingBytes, keyStream, 0);
        Assertions.checkState(written == blockSize);
        for (int i = 0; i < leftover; ++i) {
            out[outOffset + i] = keyStream[i];
        }
    }

    /**
     * Skips {@code length} bytes from {@code in}, starting at {@code inOffset}.
     */
    public void skip(byte[] in, int inOffset, int length) {
        process(in, inOffset, length, in, inOffset);
    }
}
