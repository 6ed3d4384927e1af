package com.huawei.fastapp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Zip helpers: the password's bytes for key derivation, and reading a stream until a buffer is full.
 */
public class PasswordCharsetUtils {
    /**
     * The UTF-8 bytes of the password (one byte per char if encoding fails).
     */
    public static byte[] encodeToBytes(char[] password) {
        try {
            ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(password));
            byte[] bytes = new byte[buffer.limit()];
            buffer.get(bytes);
            return bytes;
        } catch (RuntimeException e) {
            byte[] bytes = new byte[password.length];
            for (int i = 0; i < password.length; i++) {
                bytes[i] = (byte) password[i];
            }
            return bytes;
        }
    }

    /**
     * Reads until {@code length} bytes are in {@code buffer} from {@code offset} or the stream ends.
     *
     * @return the number of bytes read, or -1 when the stream had ended before any byte
     */
    public static int readFully(Object stream, byte[] buffer, int offset, int length) throws IOException {
        if (offset < 0 || length < 0 || offset + length > buffer.length) {
            throw new IllegalArgumentException("invalid offset or length: " + offset + ", " + length);
        }
        if (length == 0) {
            return 0;
        }
        InputStream in = (InputStream) stream;
        int total = 0;
        while (total != length) {
            int read = in.read(buffer, offset + total, length - total);
            if (read == -1) {
                return total == 0 ? -1 : total;
            }
            total += read;
        }
        return total;
    }
}
