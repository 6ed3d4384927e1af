package com.huawei.fastapp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * An OutputStreamWriter bound to a new file stream, so the caller names the charset instead of
 * relying on the platform default.
 */
public class CharsetFileWriter extends OutputStreamWriter {
    /**
     * Constructor for CharsetFileWriter.
     * @param file The file to write to.
     * @param charsetName The name of the charset used to encode the written characters.
     * @throws IOException If the file cannot be opened or the charset is not supported.
     */
    public CharsetFileWriter(File file, String charsetName) throws IOException {
        // FileOutputStream(File) opens in overwrite mode, so any existing content of the file is
        // truncated before the first write.
        super(new FileOutputStream(file), charsetName);
    }
}
