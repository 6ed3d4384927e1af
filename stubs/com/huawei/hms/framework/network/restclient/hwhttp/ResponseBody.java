// Stands in for the maker's older network kit (com.huawei.hms.framework.network.restclient): hwhttp.ResponseBody, the bytes of a reply.
package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ResponseBody implements Closeable {
    private final byte[] content;

    private final String contentType;

    public ResponseBody(byte[] content, String contentType) {
        this.content = content == null ? new byte[0] : content;
        this.contentType = contentType;
    }

    public byte[] bytes() {
        return content;
    }

    public String string() {
        return new String(content, StandardCharsets.UTF_8);
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(content);
    }

    public long getContentLength() {
        return content.length;
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    public void close() {
    }
}
