package com.huawei.fastapp;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * utility for io stream handling
 *
 */
public class TextStreamUtils {
    private static final String tag = "IoUtils";

    /**
     * closeQuietly
     *
     * @param closeable Closeable
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is ignored and an IOException from close is discarded.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // do nothing
            }
        }
    }

    /**
     * copyChars
     *
     * @param reader Reader
     * @param writer Writer
     * @param buffer char[]
     * @throws IOException IOException
     */
    public static void copyChars(Reader reader, Writer writer, char[] buffer) throws IOException {
        // Reads until end of stream, in chunks of at most buffer.length chars. Neither side is
        // closed here.
        for (int n; (n = reader.read(buffer)) != -1; ) {
            writer.write(buffer, 0, n);
        }
    }

    /**
     * readStream
     *
     * @param is InputStream
     * @return String
     */
    public static String readStream(InputStream is) {
        try {
            // On IOException this logs and returns "", the same result as an empty stream.
            return readStreamWithCharset(is, "UTF-8");
        } catch (IOException e) {
            LogDispatcher.error(tag, "IOException when read from InputStream.");
            return "";
        }
    }

    /**
     * readStreamWithCharset
     *
     * @param is InputStream
     * @param charset charset name
     * @return String
     * @throws IOException IOException
     */
    public static String readStreamWithCharset(InputStream is, String charset) throws IOException {
        // Up to 4096 chars are copied per read.
        final char[] buffer = new char[4096];
        StringWriter out = null;
        Reader in = null;

        try {
            in = new InputStreamReader(is, charset);
            out = new StringWriter();
            copyChars(in, out, buffer);
            return out.toString();
        } finally {
            TextStreamUtils.closeQuietly(out);
            // Closing the reader also closes the InputStream passed in.
            TextStreamUtils.closeQuietly(in);
        }
    }
}
