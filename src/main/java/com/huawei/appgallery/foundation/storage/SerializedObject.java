/*
 * Stores one serializable object at a fixed file path and reads it back with Java object streams.
 * Each read or write opens fresh streams and closes them in finally. Any failure becomes a warning
 * log rather than an exception, so read then yields null and write yields false.
 */
package com.huawei.appgallery.foundation.storage;

import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 将对象序列化到本地文件及从本地文件读取
 */
public class SerializedObject<T> {
    private static final String TAG = "SerializedObject";
    /**
     * A null path makes read and write fail inside their try blocks, where the failure is caught
     * and logged.
     */
    private String filePath;

    public SerializedObject(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Substitutes the text "null" so a failure log can still be built when a null object was being
     * written.
     */
    private String getObjClass(Object object) {
        return object != null ? object.getClass().toString() : "null";
    }

    /**
     * java.io.File.lastModified returns 0 when the file does not exist or cannot be read.
     */
    public long getFileLastModified() {
        File file = new File(filePath);
        return file.lastModified();
    }

    @SuppressWarnings("unchecked")
    public T read() {
        Object obj = null;
        String log = null;
        FileInputStream fis = null;
        ObjectInputStream oi = null;
        try {
            fis = new FileInputStream(filePath);
            oi = new ObjectInputStream(fis);
            obj = oi.readObject();
            if (AppLogger.isDebugEnabled()) {
                if (obj != null) {
                    AppLogger.infoLog(TAG, "read type " + obj.getClass()
                            + " from disk sucessfully.");
                }
            }
        } catch (FileNotFoundException e) {
            // Unlike the other branches, this message leaves out the exception text.
            log = "read file FileNotFoundException";
        } catch (ClassNotFoundException e) {
            log = "read file ClassNotFoundException" + e.getMessage();
        } catch (IOException e) {
            log = "read file IOException" + e.getMessage();
        } catch (IllegalArgumentException e) {
            log = "read file IllegalArgumentException" + e.getMessage();
        } catch (Exception e) {
            log = "read file Exception: " + e.toString();
        } finally {
            // Closing the object stream also closes the stream beneath it; the second close covers
            // the case where the ObjectInputStream constructor threw and oi stayed null.
            FileHelper.closeQuietly(oi);
            FileHelper.closeQuietly(fis);
        }
        if (log != null) {
            AppLogger.warnLog(TAG, log);
        }
        // The cast is unchecked, so a file holding another type is returned here without error and
        // fails only where the caller uses it as T; after any failure this returns null.
        return (T) obj;
    }

    public boolean write(T obj) {
        boolean ret = false;
        String log = null;
        FileOutputStream fos = null;
        ObjectOutputStream oo = null;
        try {
            // Opening the output stream truncates an existing file before serialization begins, so
            // a failed write can leave an empty or partial file behind.
            fos = new FileOutputStream(filePath);
            oo = new ObjectOutputStream(fos);
            oo.writeObject(obj);
            ret = true;
            if (AppLogger.isDebugEnabled()) {
                if(obj != null) {
                    AppLogger.infoLog(TAG, "write type " + obj.getClass() + " to disk sucessfully.");
                }
            }
        } catch (FileNotFoundException e) {
            log = "write file FileNotFoundException, " + getObjClass(obj);
        } catch (IllegalArgumentException e) {
            log = "write file IllegalArgumentException, " + getObjClass(obj);
        } catch (IOException e) {
            log = "write file IOException, " + getObjClass(obj);
        } catch (Exception e) {
            log = "write file Exception, " + getObjClass(obj);
        } finally {
            FileHelper.closeQuietly(oo);
            FileHelper.closeQuietly(fos);
        }
        if (log != null) {
            AppLogger.warnLog(TAG, log);
        }
        return ret;
    }
}
