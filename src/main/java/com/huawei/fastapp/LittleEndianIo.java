package com.huawei.fastapp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import net.lingala.zip4j.exception.ZipException;

/**
 * Little endian reader and writer.
 */
public class LittleEndianIo {
    /**
     * Scratch buffers are reused on every call, so one instance must not be used by several
     * threads at once.
     */
    private byte[] shortBuf = new byte[2];

    private byte[] intBuf = new byte[4];

    private byte[] longBuf = new byte[8];

    /**
     * readFully
     *
     * @param in InputStream
     * @param bytesBuf bytesBuf
     * @param count count
     * @throws IOException IOException
     */
    private void readFully(InputStream in, byte[] bytesBuf, int count) throws IOException {
        // A short read throws ZipException instead of leaving the buffer partly filled.
        int len = PasswordCharsetUtils.readFully(in, bytesBuf, 0 , count);
        if (len != count) {
            throw new ZipException("Could not fill buffer");
        }
    }

    /**
     * clear Buffer
     *
     * @param buf byte[]
     */
    private void clearBuffer(byte[] buf) {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = 0;
        }
    }

    /**
     * readInt
     *
     * @param in InputStream
     * @return r
     * @throws IOException IOException
     */
    public int readInt(InputStream in) throws IOException {
        readFully(in, intBuf, 4);
        return parseInt(intBuf);
    }

    /**
     * readInt
     *
     * @param in RandomAccessFile
     * @return r
     * @throws IOException IOException
     */
    public int readInt(RandomAccessFile in) throws IOException {
        in.readFully(intBuf);
        return parseInt(intBuf);
    }

    /**
     * parseInt
     *
     * @param intBuf byte[]
     * @return r
     */
    public int parseInt(byte[] intBuf) {
        return parseIntAt(intBuf, 0);
    }

    /**
     * parseIntAt
     *
     * @param intBuf byte[]
     * @param off off
     * @return r
     */
    public int parseIntAt(byte[] intBuf, int off) {
        // Least significant byte first. The & 0xFF mask stops sign extension; for example, {0x78,
        // 0x56, 0x34, 0x12} gives 0x12345678.
        int ret = intBuf[off++] & 0xFF;
        ret |= ((intBuf[off++] & 0xFF) << 8);
        ret |= ((intBuf[off++] & 0xFF) << 16);
        ret |= ((intBuf[off] & 0xFF) << 24);
        return ret;
    }

    /**
     * readLong
     *
     * @param in InputStream
     * @return r
     * @throws IOException IOException
     */
    public long readLong(InputStream in) throws IOException {
        readFully(in, longBuf, longBuf.length);
        return parseLongAt(longBuf, 0);
    }

    /**
     * readLong
     *
     * @param in InputStream
     * @param count count
     * @return r
     * @throws IOException IOException
     */
    public long readLong(InputStream in, int count) throws IOException {
        // Clearing first zero-extends the value when count is below 8; for example, count 2 with
        // bytes 0x01 0x02 gives 0x0201 = 513.
        clearBuffer(longBuf);
        readFully(in, longBuf, count);
        return parseLongAt(longBuf, 0);
    }

    /**
     * readLong
     *
     * @param in RandomAccessFile
     * @return r
     * @throws IOException IOException
     */
    public long readLong(RandomAccessFile in) throws IOException {
        in.readFully(longBuf);
        return parseLongAt(longBuf, 0);
    }

    /**
     * readLong
     *
     * @param in RandomAccessFile
     * @param count count
     * @return r
     * @throws IOException IOException
     */
    public long readLong(RandomAccessFile in, int count) throws IOException {
        clearBuffer(longBuf);
        // count must be between 0 and 8, because that is the length of longBuf.
        in.readFully(longBuf, 0, count);
        return parseLongAt(longBuf, 0);
    }

    /**
     * parseLongAt
     *
     * @param longBuf byte[]
     * @param off off
     * @return r
     */
    public long parseLongAt(byte[] longBuf, int off) {
        // When fewer than 8 bytes remain from off, the scratch buffer is zeroed so the missing
        // high bytes read as 0. For example, {0x34, 0x12} gives 0x1234.
        if (longBuf.length - off < 8) {
            clearBuffer(this.longBuf);
        }
        System.arraycopy(longBuf, off, this.longBuf, 0, longBuf.length < 8 ? longBuf.length - off : 8);
        long ret = (long) (this.longBuf[7] & 0xFF);
        ret = (ret << 8) | ((long) (this.longBuf[6] & 0xFF));
        ret = (ret << 8) | ((long) (this.longBuf[5] & 0xFF));
        ret = (ret << 8) | ((long) (this.longBuf[4] & 0xFF));
        ret = (ret << 8) | ((long) (this.longBuf[3] & 0xFF));
        ret = (ret << 8) | ((long) (this.longBuf[2] & 0xFF));
        ret = (ret << 8) | ((long) (this.longBuf[1] & 0xFF));
        ret = (ret << 8) | ((long) (this.longBuf[0] & 0xFF));
        return ret;
    }

    /**
     * readShort
     *
     * @param in InputStream
     * @return r
     * @throws IOException IOException
     */
    public int readShort(InputStream in) throws IOException {
        // The result is unsigned, from 0 to 65535.
        readFully(in, shortBuf, shortBuf.length);
        return parseShortAt(shortBuf, 0);
    }

    /**
     * readShort
     *
     * @param in RandomAccessFile
     * @return r
     * @throws IOException IOException
     */
    public int readShort(RandomAccessFile in) throws IOException {
        in.readFully(shortBuf);
        return parseShortAt(shortBuf, 0);
    }

    /**
     * parseShortAt
     *
     * @param shortBuf byte[]
     * @param off off
     * @return r
     */
    public int parseShortAt(byte[] shortBuf, int off) {
        int ret = shortBuf[off] & 0xFF;
        ret |= ((shortBuf[off + 1] & 0xFF) << 8);
        return ret;
    }

    /**
     * writeInt
     *
     * @param out OutputStream
     * @param v int
     * @throws IOException IOException
     */
    public void writeInt(OutputStream out, int v) throws IOException {
        // Writes least significant byte first, the inverse of parseIntAt.
        putInt(intBuf, 0, v);
        out.write(intBuf);
    }

    /**
     * putInt
     *
     * @param intBuf byte[]
     * @param off off
     * @param v v
     */
    public void putInt(byte[] intBuf, int off, int v) {
        intBuf[off + 3] = (byte) (v >>> 24);
        intBuf[off + 2] = (byte) (v >>> 16);
        intBuf[off + 1] = (byte) (v >>> 8);
        intBuf[off] = (byte) (v);
    }

    /**
     * writeLong
     *
     * @param out OutputStream
     * @param v long
     * @throws IOException IOException
     */
    public void writeLong(OutputStream out, long v) throws IOException {
        putLong(longBuf, 0, v);
        out.write(longBuf);
    }

    /**
     * putLong
     *
     * @param longBuf byte[]
     * @param off off
     * @param v v
     */
    public void putLong(byte[] longBuf, int off, long v) {
        longBuf[off + 7] = (byte) (v >>> 56);
        longBuf[off + 6] = (byte) (v >>> 48);
        longBuf[off + 5] = (byte) (v >>> 40);
        longBuf[off + 4] = (byte) (v >>> 32);
        longBuf[off + 3] = (byte) (v >>> 24);
        longBuf[off + 2] = (byte) (v >>> 16);
        longBuf[off + 1] = (byte) (v >>> 8);
        longBuf[off] = (byte) (v);
    }

    /**
     * writeShort
     *
     * @param out OutputStream
     * @param v int
     * @throws IOException IOException
     */
    public void writeShort(OutputStream out, int v) throws IOException {
        putShort(shortBuf, 0, v);
        out.write(shortBuf);
    }

    /**
     * putShort
     *
     * @param shortBuf shortBuf
     * @param off off
     * @param v int
     */
    public void putShort(byte[] shortBuf, int off, int v) {
        // Only the low 16 bits are kept; for example, 0x12345 writes 0x45, 0x23.
        shortBuf[off + 1] = (byte) (v >>> 8);
        shortBuf[off] = (byte) (v);
    }
}
