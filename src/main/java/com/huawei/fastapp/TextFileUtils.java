/*
 * Reads and writes UTF-8 text files and extracts text from a zip archive within fixed limits.
 * readTxtFromZip walks the entries with a ZipInputStream and skips directories. For the first file
 * entry it has readTxtFromZipEntry reopen the archive as a ZipFile and read that entry; a second
 * file entry ends the walk. Line reads append "\n" after each line they collect. I/O errors are
 * logged rather than thrown, so callers get empty or partial text, or false.
 */
package com.huawei.fastapp;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * File Util
 *
 */
public class TextFileUtils {

    /**
     * The max file bytes size to unzip
     */
    public static final long MAX_UNZIP_SIZE = 3 * 1024 * 1024;

    /**
     * unable unzip more than 1 file
     */
    public static final long MAX_UNZIP_FILES = 1;

    private static final String TAG = "FileUtils";

    /**
     * read text from Zip Entry
     *
     * @param zipFile     the zip file to read
     * @param stringBuffer the string buffer to save data
     * @param mZipEntry   zip entry
     * @param zipFile2    zip file
     * @param ins         input stream
     * @param inst        inputStreamReader
     * @param br          BufferedReader
     */
    private static void readTxtFromZipEntry(File zipFile, StringBuffer stringBuffer, ZipEntry mZipEntry, ZipFile zipFile2, InputStream ins, InputStreamReader inst,
                                            BufferedReader br) {
        // The zipFile2, ins, inst and br parameters are reassigned below and closed in finally;
        // the values passed in are not used.
        int ch;
        String readLine;
        try {
            // The entry is looked up by name in a newly opened ZipFile, separate from the caller's
            // ZipInputStream.
            zipFile2 = new ZipFile(zipFile);
            ins = zipFile2.getInputStream(mZipEntry);
            inst = new InputStreamReader(ins, Charset.forName("UTF-8"));
            br = new BufferedReader(inst);
            // Reads one char, then the rest of the line with readLineBounded, and appends "\n". For
            // example, "ab" with no final newline becomes "ab\n".
            while (-1 != (ch = br.read())) {
                // The limit counts chars, not bytes (3 * 1024 * 1024 = 3145728). When the buffer
                // already exceeds it as another line begins, everything gathered so far is
                // discarded, so an oversized entry gives empty text rather than a truncated
                // prefix.
                if (stringBuffer.length() > MAX_UNZIP_SIZE) {
                    stringBuffer.delete(0, stringBuffer.length());
                    AppLogger.verboseLog(TAG, "File being unzipped is too big.");
                    break;
                }
                stringBuffer.append((char) ch);
                // Passing the remaining room caps how far one long line can overshoot:
                // readLineBounded returns after at most that many chars plus one.
                readLine = readLineBounded(br, MAX_UNZIP_SIZE - stringBuffer.length());
                if (readLine != null) {
                    stringBuffer.append(readLine);
                }
                stringBuffer.append("\n");
            }
        } catch (ZipException e) {
            AppLogger.verboseLog(TAG, "readTxtFromZip ZipException! file not found!");
        } catch (IOException e) {
            AppLogger.verboseLog(TAG, "readTxtFromZip IOException! ");
        } finally {
            FileHelper.closeQuietly(br);
            FileHelper.closeQuietly(ins);
            FileHelper.closeQuietly(inst);
            FileHelper.closeQuietly(zipFile2);
        }
    }

    /**
     * Reads up to the next "\n", "\r" or "\r\n" and returns the line without it, stopping early
     * once more than maxChars chars are collected. It returns null only at end of input when
     * nothing was read. For "ab\r\ncd" it returns "ab", and the next read starts at 'c'.
     */
    private static String readLineBounded(BufferedReader br, long maxChars) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = br.read()) != -1) {
            if (c == '\n') {
                return line.toString();
            }
            if (c == '\r') {
                // mark(1) lets a char that follows a lone "\r" be pushed back with reset, while
                // the "\n" of a "\r\n" pair is consumed.
                br.mark(1);
                if (br.read() != '\n') {
                    br.reset();
                }
                return line.toString();
            }
            line.append((char) c);
            // With maxChars of 0 or less, the line ends after its first char.
            if (line.length() > maxChars) {
                return line.toString();
            }
        }
        return line.length() == 0 ? null : line.toString();
    }

    /**
     * write text to file
     *
     * @param text String
     * @param file File
     * @return true if text write to file success, else return false
     */
    public static boolean writeTxtToFile(String text, File file) {
        // text must be non-null, since StringReader rejects null. Returns false only when an
        // IOException is caught.
        BufferedReader r = null;
        BufferedWriter writer = null;
        int ch;
        try {
            r = new BufferedReader(new StringReader(text));
            writer = new BufferedWriter(new CharsetFileWriter(file, "UTF-8"));
            char[] buffer = new char[1024];
            // read returns how many chars it filled, which can be fewer than 1024 for the last
            // chunk.
            while (-1 != (ch = r.read(buffer))) {
                writer.write(buffer, 0, ch);
            }
        } catch (IOException // NOSONAR
            e) {
            AppLogger.verboseLog(TAG, "writeTxtToFile IOException! ");
            return false;
        } finally {
            // The flush runs before the close on both the success and the failure path.
            FileHelper.flushQuietly(writer);
            FileHelper.closeQuietly(r);
            FileHelper.closeQuietly(writer);
        }

        return true;
    }

    /**
     * read text from xml
     *
     * @param file the file to read
     * @return text
     */
    public static String readTxtFromFile(File file) {
        // Unbounded, unlike the zip path. For example, "a\r\nb" becomes "a\nb\n". A missing or
        // unreadable file gives an empty string or the text read so far.
        int ch;
        StringBuilder sb = new StringBuilder(256);
        InputStream in = null;
        BufferedReader r = null;
        try {
            in = new FileInputStream(file);
            r = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")));
            while (-1 != (ch = r.read())) {
                sb.append((char) ch);
                String readline = r.readLine();
                if (readline != null) {
                    sb.append(readline);
                }
                sb.append("\n");
            }
        } catch (FileNotFoundException e) {
            AppLogger.verboseLog(TAG, "readTxtFromFile FileNotFoundException! file not found!");
        } catch (IOException e) {
            AppLogger.verboseLog(TAG, "readTxtFromFile IOException! ");
        } finally {
            FileHelper.closeQuietly(r);
            FileHelper.closeQuietly(in);
        }
        return sb.toString();
    }

    /**
     * read text from Zip file
     *
     * @param file the zip file to read
     * @return text
     */
    public static String readTxtFromZip(File file) {
        // Returns "" when the file is missing, is not a readable zip, holds no file entries, or
        // its first file entry is oversized.
        StringBuffer stringBuffer = new StringBuffer();

        BufferedInputStream bis = null;
        ZipInputStream zin = null;
        FileInputStream fileInputStream = null;
        InputStream ins = null;
        InputStreamReader inst = null;
        ZipFile zipFile2 = null;
        BufferedReader br = null;
        try {
            fileInputStream = new FileInputStream(file);
            // buffer the file input with a 1 MB buffer
            bis = new BufferedInputStream(fileInputStream, 1024*1024);
            zin = new ZipInputStream(bis);
            ZipEntry mZipEntry;
            long unZippedCount = 0L;
            // For entries "docs/", "a.txt" and "b.txt", the directory is skipped, a.txt is read,
            // and b.txt triggers the log and ends the walk.
            while ((mZipEntry = zin.getNextEntry()) != null) {
                if (!mZipEntry.isDirectory()) {
                    if (unZippedCount >= MAX_UNZIP_FILES) {
                        AppLogger.verboseLog(TAG, "Too many files to unzip.");
                        break;
                    }
                    unZippedCount++;
                    // Null stream and reader locals are passed in; readTxtFromZipEntry opens and
                    // closes its own.
                    readTxtFromZipEntry(file, stringBuffer, mZipEntry, zipFile2, ins, inst, br);
                }
            }
        } catch (FileNotFoundException e) {
            AppLogger.verboseLog(TAG, "readTxtFromZip FileNotFoundException! file not found!");
        } catch (ZipException e) {
            AppLogger.verboseLog(TAG, "readTxtFromZip ZipException! file not found!");
        } catch (IOException e) {
            AppLogger.verboseLog(TAG, "readTxtFromZip IOException! ");
        } catch (Exception e) {
            //Other exception
            AppLogger.verboseLog(TAG, "readTxtFromZip Exception! ");
        } finally {
            FileHelper.closeQuietly(zin);
            FileHelper.closeQuietly(bis);
            FileHelper.closeQuietly(fileInputStream);
        }
        return stringBuffer.toString();
    }
}
