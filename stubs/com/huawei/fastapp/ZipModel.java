// Stand-in for ZipModel of the zip4j library (net.lingala.zip4j), which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers. The callers (AbstractZipOutputStream and its
// subclasses) use it as the stream an entry's bytes are written to; this stand-in counts them.
package com.huawei.fastapp;

import java.io.OutputStream;

public class ZipModel extends OutputStream {
    private long numberOfBytesWritten;

    @Override
    public void close() {
    }

    public void closeEntry() {
        // No archive is written behind this stand-in, so an entry has nothing to finish.
    }

    public long getNumberOfBytesWritten() {
        return numberOfBytesWritten;
    }

    @Override
    public void write(int b) {
        numberOfBytesWritten++;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        numberOfBytesWritten += len;
    }

}
