/*
 * Saves one object of type T to a fixed file path with Java serialization and reads it back. read
 * returns null and write returns false when an Exception is caught, after logging it, so callers
 * check the result instead of catching; Errors and other non-Exception throwables are rethrown
 * once the streams are closed. On every path the object stream is closed before the file stream
 * beneath it. getFileLastModified reports the file's modification time, which java.io.File gives
 * as 0 when the file does not exist.
 */
package com.huawei.appgallery.datastorage;

import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializedObject<T> {

    private static final String TAG = "SerializedObject";

    /**
     * Fixed at construction; every read and write targets this same file.
     */
    private String filePath;


    public SerializedObject(String path) {
        this.filePath = path;
    }


    /**
     * Close failures are logged and swallowed, so a cleanup error never replaces the result of
     * read or write.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                DataStorageLog.LOG.e(TAG, "Closeable exception", e);
            }
        }
    }

    private String getObjClass(Object obj) {
        // Lets the write error logs name the type of obj even when obj is null.
        return obj != null ? obj.getClass().toString() : "null";
    }

    public long getFileLastModified() {
        File file = new File(this.filePath);
        return file.lastModified();
    }


    public T read() {
        T t = null;
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = new FileInputStream(this.filePath);
            objectInputStream = new ObjectInputStream(fileInputStream);
            // The cast to T is unchecked after erasure, so a stored object of another type is not
            // detected here and only fails where the caller uses it as T.
            t = (T) objectInputStream.readObject();
            // If the file holds a serialized null, t.getClass() throws NullPointerException, which
            // the Exception branch catches, so read still returns null.
            DataStorageLog.LOG.d(TAG, new StringBuilder("read type ").append(t.getClass()).append(" from disk sucessfully.").toString());
            close(objectInputStream);
            close(fileInputStream);
            return t;
        } catch (FileNotFoundException e) {
            DataStorageLog.LOG.e(TAG, "read file FileNotFoundException");
            close(objectInputStream);
            close(fileInputStream);
            return t;
        } catch (ClassNotFoundException e) {
            DataStorageLog.LOG.e(TAG, new StringBuilder("read file ClassNotFoundException").append(e.getMessage()).toString());
            close(objectInputStream);
            close(fileInputStream);
            return t;
        } catch (IOException e) {
            DataStorageLog.LOG.e(TAG, new StringBuilder("read file IOException").append(e.getMessage()).toString());
            close(objectInputStream);
            close(fileInputStream);
            return t;
        } catch (IllegalArgumentException e) {
            DataStorageLog.LOG.e(TAG, new StringBuilder("read file IllegalArgumentException").append(e.getMessage()).toString());
            close(objectInputStream);
            close(fileInputStream);
            return t;
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "read file Exception", e);
            close(objectInputStream);
            close(fileInputStream);
            return t;
        } catch (Throwable throwable) {
            close(objectInputStream);
            close(fileInputStream);
            throw throwable;
        }
    }

    public boolean write(T obj) {
        boolean writeOk = false;
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objOutStream = null;
        try {
            // Opening the stream creates the file or truncates the existing one, so the new object
            // replaces whatever was stored before.
            fileOutputStream = new FileOutputStream(this.filePath);
            objOutStream = new ObjectOutputStream(fileOutputStream);
            // A non-serializable obj makes writeObject throw NotSerializableException, an
            // IOException, so write returns false.
            objOutStream.writeObject(obj);
            // Set before the success log, so a null obj, written successfully, still returns true
            // even though obj.getClass() then throws into the Exception branch.
            writeOk = true;
            DataStorageLog.LOG.d(TAG, new StringBuilder("write type ").append(obj.getClass()).append(" to disk sucessfully.").toString());
            close(objOutStream);
            close(fileOutputStream);
        } catch (FileNotFoundException e) {
            DataStorageLog.LOG.e(TAG, new StringBuilder("write file FileNotFoundException, ").append(getObjClass(obj)).toString());
            close(objOutStream);
            close(fileOutputStream);
        } catch (IllegalArgumentException e) {
            DataStorageLog.LOG.e(TAG, new StringBuilder("write file IllegalArgumentException, ").append(getObjClass(obj)).toString());
            close(objOutStream);
            close(fileOutputStream);
        } catch (IOException e) {
            DataStorageLog.LOG.e(TAG, new StringBuilder("write file IOException, ").append(getObjClass(obj)).toString());
            close(objOutStream);
            close(fileOutputStream);
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, new StringBuilder("write file Exception, ").append(getObjClass(obj)).toString());
            close(objOutStream);
            close(fileOutputStream);
        } catch (Throwable throwable) {
            close(objOutStream);
            close(fileOutputStream);
            throw throwable;
        }
        return writeOk;
    }
}
