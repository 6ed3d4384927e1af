package com.huawei.fastapp.devtools.inspector.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Captures a request body as it is written, so the devtools can show it and report its size.
 * A gzip Content-Encoding is applied on the way, so the encoded size is reported too.
 */
public class RequestBodyHelper {
    private final NetworkEventReporter eventReporter;

    private final String requestId;

    private ByteArrayOutputStream deflatedOutput;

    private CountingOutputStream deflatingOutput;

    public RequestBodyHelper(NetworkEventReporter eventReporter, String requestId) {
        this.eventReporter = eventReporter;
        this.requestId = requestId;
    }

    /**
     * The stream the body is written to; contentEncoding "gzip" compresses it.
     */
    public OutputStream createBodySink(String contentEncoding) throws IOException {
        deflatedOutput = new ByteArrayOutputStream();
        OutputStream target = "gzip".equals(contentEncoding) ? new GZIPOutputStream(deflatedOutput) : deflatedOutput;
        deflatingOutput = new CountingOutputStream(target);
        return deflatingOutput;
    }

    /**
     * The captured body (as written, before any encoding).
     */
    public byte[] getDisplayBody() {
        if (deflatingOutput == null) {
            throw new IllegalStateException("No body found; has createBodySink been called?");
        }
        return deflatingOutput.written.toByteArray();
    }

    public boolean hasBody() {
        return deflatingOutput != null;
    }

    /**
     * Tells the reporter how much was sent.
     */
    public void reportDataSent() {
        if (hasBody()) {
            eventReporter.dataSent(requestId, deflatingOutput.written.size(), deflatedOutput.size());
        }
    }

    private static final class CountingOutputStream extends OutputStream {
        private final OutputStream target;

        private final ByteArrayOutputStream written = new ByteArrayOutputStream();

        CountingOutputStream(OutputStream target) {
            this.target = target;
        }

        @Override
        public void write(int b) throws IOException {
            written.write(b);
            target.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            written.write(b, off, len);
            target.write(b, off, len);
        }

        @Override
        public void flush() throws IOException {
            target.flush();
        }

        @Override
        public void close() throws IOException {
            target.close();
        }
    }
}
