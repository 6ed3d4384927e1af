/*
 * Holds five stream references, a raw error stream, a raw input stream, a data output stream and
 * two reader layers, each set and read on its own. Nothing here creates, links or closes them, so
 * keeping reader and readerStream consistent, and closing them, rests with whoever sets them.
 */
package com.huawei.fastapp;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShellProcess {
    private InputStream errorStream;

    private InputStream inputStream;

    private DataOutputStream outputStream;

    /**
     * Not derived from readerStream; the two are independent fields even if one wraps the other.
     */
    private BufferedReader reader;

    private InputStreamReader readerStream;

    public InputStream getErrorStream() {
        return this.errorStream;
    }

    public InputStream getInputStream() {
        return this.inputStream;
    }

    public DataOutputStream getOutputStream() {
        return this.outputStream;
    }

    public BufferedReader getReader() {
        return this.reader;
    }

    public InputStreamReader getReaderStream() {
        return this.readerStream;
    }

    public void setErrorStream(InputStream paramInputStream) {
        this.errorStream = paramInputStream;
    }

    public void setInputStream(InputStream paramInputStream) {
        this.inputStream = paramInputStream;
    }

    public void setOutputStream(DataOutputStream paramDataOutputStream) {
        this.outputStream = paramDataOutputStream;
    }

    public void setReader(BufferedReader paramBufferedReader) {
        this.reader = paramBufferedReader;
    }

    public void setReaderStream(InputStreamReader paramInputStreamReader) {
        this.readerStream = paramInputStreamReader;
    }
}
