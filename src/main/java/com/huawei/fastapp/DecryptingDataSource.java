/*
 * ExoPlayer DataSource decorator that reads bytes from an upstream source and passes each chunk
 * through an AesCtrCipher built in Cipher.DECRYPT_MODE. open must run before read: it opens
 * upstream first and then creates the cipher. close drops the cipher before closing upstream, and
 * the listener, header and URI calls go straight to upstream.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Wraps a {@link DataSource} to decrypt the read bytes.
 */
public final class DecryptingDataSource implements DataSource {

    private final byte[] key;
    private final DataSource upstream;
    @Nullable
    private AesCtrCipher decryptor;

    /**
     * @param key      The key used to decrypt the data.
     * @param upstream The {@link DataSource} from which the encrypted bytes are read.
     */
    public DecryptingDataSource(byte[] key, DataSource upstream) {
        this.upstream = upstream;
        this.key = key;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Override
    public void close() throws IOException {
        decryptor = null;
        upstream.close();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    @Nullable
    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        long bytesToRead = upstream.open(dataSpec);
        long keyHashFiledName = StringHashUtil.hashString(dataSpec.key);
        // A new cipher replaces any earlier one on every open and is given the key, the hash of
        // dataSpec.key and the absolute start position of this read.
        decryptor = new AesCtrCipher(Cipher.DECRYPT_MODE, key, keyHashFiledName, dataSpec.absoluteStreamPosition);
        return bytesToRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // A zero-length request returns 0 without touching upstream or the cipher, and end of
        // input (-1) is passed through without decrypting.
        if (readLength == 0) {
            return 0;
        }
        int read = upstream.read(buffer, offset, readLength);
        if (read == -1) {
            return -1;
        }
        // Only the bytes upstream actually filled, from offset up to read, are handed to the
        // decryptor, which is null unless open has run since the last close.
        decryptor.skip(buffer, offset, read);
        return read;
    }

}
