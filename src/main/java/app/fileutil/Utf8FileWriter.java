package app.fileutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Utf8FileWriter, writer to a file in the given charset
 *
 */
public class Utf8FileWriter extends OutputStreamWriter {

    /**
     * The constructor of Utf8FileWriter.
     *
     * @param file    File
     * @param charset String
     * @throws IOException
     */
    public Utf8FileWriter(File file, String charset) throws IOException {
        // An existing file is truncated. An unknown charset name throws
        // UnsupportedEncodingException.
        super(new FileOutputStream(file), charset);
    }
}
