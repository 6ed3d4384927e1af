/*
 * Packs a string key and a list of byte chunks into one byte array, which alone defines equality
 * and hashing, and parses them back lazily. create sorts the caller's list in place before
 * serializing it with DataOutputStream: the key in modified UTF-8, then the chunk count, then each
 * chunk's length followed by its bytes. The instance keeps copies of the now-sorted chunks.
 * fromBytes wraps an existing array and leaves key and chunks null until the first getter runs
 * readHeader. Because of the sort, the same chunks given in any order produce equal fingerprints.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class Fingerprint {

    /**
     * Kept as passed by fromBytes, without a copy; getFingerprint hands out a copy.
     */
    @NonNull
    private final byte[] fingerprint;

    @Nullable
    private String key;
    @Nullable
    private List<byte[]> chunks;

    private Fingerprint(@NonNull byte[] fingerprint) {
        this.fingerprint = fingerprint;
    }

    private Fingerprint(@NonNull byte[] fingerprint,
                        @NonNull String key,
                        @NonNull List<byte[]> chunks) {
        this.fingerprint = fingerprint;
        this.key = key;
        this.chunks = new ArrayList<>(chunks.size());
        for (byte[] chunk : chunks) {
            this.chunks.add(Arrays.copyOf(chunk, chunk.length));
        }
    }

    /**
     * Compares bytes as signed values, then puts the shorter array first. For example, {1,2} vs
     * {1,3} gives -1, and {1,2} vs {1,2,0} gives -1. A byte 0x80 (-128) sorts before 0x01.
     */
    private static  int compareBytes(byte[] b1, byte[] b2) {
        if (b1 == b2) {
            return 0;
        }

        if (b1 == null) {
            return -1;
        } else if (b2 == null) {
            return 1;
        }

        for (int i = 0; i < Math.min(b1.length, b2.length); i++) {
            if (b1[i] != b2[i]) {
                return (b1[i] - b2[i]);
            }
        }

        if (b1.length == b2.length) {
            return 0;
        }

        return b1.length - b2.length;
    }

    @NonNull
    static Fingerprint create(String key,
                              List<byte[]> chunks) throws IOException {
        return new Fingerprint(serialize(key, chunks), key, chunks);
    }

    @NonNull
    private static byte[] serialize(@NonNull String key, @NonNull List<byte[]> chunks) throws IOException {
        Collections.sort(chunks, (o1, o2) -> compareBytes(o1, o2));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        out.writeUTF(key);
        out.writeInt(chunks.size());

        for (byte[] chunk: chunks) {
            out.writeInt(chunk.length);
            out.write(chunk);
        }

        out.flush();
        return baos.toByteArray();
    }

    @NonNull
    static Fingerprint fromBytes(@NonNull byte[] fingerprint) {
        return new Fingerprint(fingerprint);
    }

    /**
     * Parses only once: a non-null key means create already set the fields or an earlier call
     * parsed them.
     */
    private void readHeader() throws IOException {
        if (key != null) return;

        ByteArrayInputStream bais = new ByteArrayInputStream(fingerprint);
        DataInputStream in = new DataInputStream(bais);

        this.key = in.readUTF();
        // A truncated array makes readUTF or readInt throw EOFException, which getters pass on as
        // IOException.
        int chunkCount = in.readInt();
        chunks = new ArrayList<>(chunkCount);

        for (int i = 0; i < chunkCount; i++) {
            int chunkSize = in.readInt();
            byte[] buffer = new byte[chunkSize];

            // Reading from a byte array returns fewer bytes only when the data ends early, and
            // that is reported as an unreadable fingerprint.
            if (in.read(buffer) != chunkSize) {
                throw new IllegalStateException("Could not read fingerprint");
            }

            chunks.add(buffer);
        }
    }

    @NonNull
    public byte[] getChunk(int index) throws IOException {
        readHeader();
        if (chunks == null) {
            throw new IllegalStateException();
        }
        // Returns a copy so callers cannot change the stored chunk. An index out of range throws
        // IndexOutOfBoundsException.
        return Arrays.copyOf(chunks.get(index), chunks.get(index).length);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Fingerprint that = (Fingerprint) obj;
        return Arrays.equals(fingerprint, that.fingerprint);
    }

    public int getChunkCount() throws IOException {
        readHeader();
        if (chunks == null) {
            throw new IllegalStateException();
        }
        return chunks.size();
    }

    @NonNull
    public String getKey() throws IOException {
        readHeader();
        if (key == null) {
            throw new IllegalStateException();
        }
        return key;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(fingerprint);
    }

    @NonNull
    public byte[] getFingerprint() {
        return Arrays.copyOf(fingerprint, fingerprint.length);
    }
}
