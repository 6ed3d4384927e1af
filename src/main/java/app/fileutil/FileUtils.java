/*
 * Packs files into a zip stream, and reads UTF-8 text back out of a zip or a plain file, or writes
 * a string to a file through Utf8FileWriter. zipFile adds each regular file directly inside a
 * directory as a flat entry and skips subdirectories. readTxtFromZip walks the entries with a
 * ZipInputStream and counts non-directory entries against MAX_FILE_COUNT. For each entry it
 * allows, readZipEntry reopens the archive as a ZipFile and appends that entry's text to a
 * StringBuffer the two methods share. Caught errors go to a_2.i, so callers get partial or empty
 * text, or false, instead of an exception.
 */
package app.fileutil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.huawei.appmarket.sdk.log.a_2;
import com.huawei.appmarket.sdk.b.g.b_2;

/**
 * FileUtils, use for zipping files, writing text to a file or reading text from a file or zip
 *
 */
public class FileUtils {
    /**
     * Log tag
     */
    private static final String TAG = "FileUtils";

    /**
     * MAX_FILE_COUNT, number of files read from a zip
     */
    public static final long MAX_FILE_COUNT = 1L;

    /**
     * MAX_ZIP_SIZE, size is 3M
     */
    public static final long MAX_ZIP_SIZE = 3 * 1024 * 1024;

    /**
     * zipFile, writes a file, or the files directly inside a directory, to the zip stream
     *
     * @param resFile file or directory to zip
     * @param zipout zip output stream
     * @param rootPath name of a file in the directory to skip
     * @throws IOException
     */
    public static void zipFile(File resFile, ZipOutputStream zipout, String rootPath) throws IOException {
        // Only a directory's immediate children are handled; the continue below drops
        // subdirectories, so the recursive call only ever receives plain files.
        if (resFile.isDirectory()) {
            // listFiles returns null when the directory cannot be listed, and then nothing is
            // written.
            File[] fileList = resFile.listFiles();
            if (fileList != null) {
                for (File resfileTemp : fileList) {
                    if (resfileTemp.exists()) {
                        if (resfileTemp.isDirectory()) {
                            continue;
                        } else if (!resfileTemp.getName().equals(rootPath)) {
                            // The recursive call passes "" because rootPath is only checked in the
                            // directory branch, so the call goes straight to the copy branch.
                            zipFile(resfileTemp, zipout, "");
                        }
                    }
                }
            }
        } else {
            BufferedInputStream buffIn = null;
            FileInputStream streamIn = null;
            byte buffer[] = new byte[1024 * 1024];
            try {
                streamIn = new FileInputStream(resFile);
                buffIn = new BufferedInputStream(streamIn, 1024 * 1024);
                // The entry is named by the file name alone, with no parent path, so the archive
                // is flat.
                ZipEntry entry = new ZipEntry(resFile.getName());
                zipout.putNextEntry(entry);
                int temp = 0;

                while ((temp = buffIn.read(buffer)) != -1) {
                    zipout.write(buffer, 0, temp);
                }
                zipout.flush();
                // Closing the entry lets the caller's next putNextEntry start a new one; zipout
                // itself stays open because the caller owns it.
                zipout.closeEntry();
            } catch (Exception exp) {
                a_2.i(TAG, "zipFile, Exception:");
            } finally {
                b_2.a(buffIn);
                b_2.a(streamIn);
            }
        }
    }

    /**
     * readTxtFromZip, read txt from zip file
     *
     * @param resFile zip file
     * @return text of the first file in the zip
     */
    public static String readTxtFromZip(File resFile) {
        FileInputStream streamIn = null;
        BufferedInputStream bufferInputStream = null;
        ZipInputStream zipStream = null;
        // A StringBuffer is used because readZipEntry appends to this same buffer for every entry
        // it reads.
        StringBuffer fileSb = new StringBuffer();
        try {
            streamIn = new FileInputStream(resFile);
            bufferInputStream = new BufferedInputStream(streamIn, 1024 * 1024);
            zipStream = new ZipInputStream(bufferInputStream);

            // for counting file numbers
            int mCount = 0;
            ZipEntry entry;
            // Directory entries are not counted. With MAX_FILE_COUNT at 1, the first file entry
            // raises mCount from 0 to 1 and is read, and the second file entry hits the break.
            while ((entry = zipStream.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    if (mCount < MAX_FILE_COUNT) {
                        ++mCount;
                    } else {
                        a_2.i(TAG, "Too many files to unzip.");
                        break;
                    }

                    // readZipEntry reads the entry through its own ZipFile on the same path, not
                    // from zipStream, and receives null for the resources it fills in itself.
                    readZipEntry(resFile, fileSb, entry, null, null, null, null);
                }
            }
        } catch (FileNotFoundException e) {
            a_2.i(TAG, "readTxtFromZip FileNotFoundException! file not found!");
        } catch (ZipException e) {
            a_2.i(TAG, "readTxtFromZip ZipException! file not found!");
        } catch (IOException e) {
            a_2.i(TAG, "readTxtFromZip IOException! ");
        } catch (Exception e) {
            a_2.i(TAG, "readTxtFromZip Exception! ");
        } finally {
            b_2.a(zipStream);
            b_2.a(bufferInputStream);
            b_2.a(streamIn);
        }
        return fileSb.toString();
    }

    /**
     * writeTxtToFile, use for writing text to a file
     *
     * @param content text to write
     * @param resFile target file
     * @return true if the text was written
     */
    public static boolean writeTxtToFile(String content, File resFile) {
        BufferedWriter writer = null;
        BufferedReader bufferCount = null;
        try {
            bufferCount = new BufferedReader(new StringReader(content));
            // Utf8FileWriter opens a FileOutputStream, which creates or truncates resFile, and
            // encodes the text as UTF-8.
            writer = new BufferedWriter(new Utf8FileWriter(resFile, "UTF-8"));
            // Transfer chars from StringReader to File using values[] array.
            char[] values = new char[1024];
            int len = -1;
            while ((len = bufferCount.read(values)) != -1) {
                writer.write(values, 0, len);
            }
        } catch (IOException e) {
            a_2.i(TAG, "writeTxtToFile IOException! ");
            // The finally block still runs before false is returned.
            return false;
        } finally {
            // The casts choose which b_2.a overload receives writer: first as Flushable, then,
            // after bufferCount, as Closeable.
            b_2.a((Flushable) writer);
            b_2.a(bufferCount);
            b_2.a((Closeable) writer);
        }
        return true;
    }

    /**
     * readTxtFromFile, use for reading text from a file
     *
     * @param resFile file to read
     * @return text of the file
     */
    public static String readTxtFromFile(File resFile) {
        FileInputStream streamIn = null;
        StringBuilder sb = new StringBuilder(256);
        BufferedReader reader = null;
        try {
            streamIn = new FileInputStream(resFile);
            reader = new BufferedReader(new InputStreamReader(streamIn, Charset.forName("UTF-8")));

            int intReadChar = ' ';
            // Each pass reads one char and then the rest of that line, and adds "\n". For
            // "ab\ncd", the passes append "a" + "b" + "\n" and then "c" + "d" + "\n", giving
            // "ab\ncd\n", so the result always ends with a newline.
            while ((intReadChar = reader.read()) != -1) {
                sb.append((char) intReadChar);
                String line = reader.readLine();
                if (line != null) {
                    sb.append(line);
                }
                sb.append("\n");
            }
        } catch (FileNotFoundException e) {
            a_2.i(TAG, "readTxtFromFile FileNotFoundException! file not found!");
        } catch (IOException e) {
            a_2.i(TAG, "readTxtFromFile IOException! ");
        } finally {
            b_2.a(reader);
            b_2.a(streamIn);
        }
        // If the file is missing, the builder is still empty and "" is returned.
        return sb.toString();
    }

    /**
     * Appends the text of one entry to fileSb by opening resFile as a ZipFile. The resource
     * parameters arrive as null and are assigned here so that the finally block can hand each one
     * to b_2.a.
     */
    private static void readZipEntry(File resFile, StringBuffer fileSb, ZipEntry entry, ZipFile zipFile,
                                     InputStream tempInStream, InputStreamReader tempReader, BufferedReader readCount) {
        try {
            ZipFile file = new ZipFile(resFile);
            zipFile = file;
            tempInStream = file.getInputStream(entry);
            tempReader = new InputStreamReader(tempInStream, Charset.forName("UTF-8"));
            readCount = new BufferedReader(tempReader);

            int intReadChar = ' ';
            while ((intReadChar = readCount.read()) != -1) {
                // MAX_ZIP_SIZE is 3 * 1024 * 1024 = 3145728 chars. The length is tested before
                // each line, so the buffer can pass the limit by one line. Once it does, the text
                // from all earlier entries is deleted as well, and the caller gets "".
                if (fileSb.length() > MAX_ZIP_SIZE) {
                    fileSb.delete(0, fileSb.length());
                    a_2.i(TAG, "File being unzipped is too big.");
                    break;
                }
                // The line is rebuilt the same way as in readTxtFromFile: the first char, then the
                // rest from readLine, then "\n".
                fileSb.append((char) intReadChar);
                String line = readCount.readLine();
                if (line != null) {
                    fileSb.append(line);
                }
                fileSb.append("\n");
            }
        } catch (ZipException e) {
            a_2.i(TAG, "readTxtFromZip ZipException! file not found!");
        } catch (IOException e) {
            a_2.i(TAG, "readTxtFromZip IOException! ");
        } finally {
            // Each resource is passed to b_2.a on its own, whichever of them were opened before a
            // failure.
            b_2.a(readCount);
            b_2.a(tempInStream);
            b_2.a(tempReader);
            b_2.a(zipFile);
        }
    }
}
