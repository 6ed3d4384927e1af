/*
 * Stores one object per file path using Java serialization. write replaces the file's contents
 * with the serialized object. read deserializes it back and casts it to T, returning null on any
 * failure.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化到文件
 */
public class ObjectFileStore<T> {
    private static final String TAG = "SerializedObject";
    private String path;

    public ObjectFileStore(String path) {
        this.path = path;
    }

    /**
     * java.io.File.lastModified returns 0 when the file does not exist.
     */
    public long lastModified2 () {
        return new File(path).lastModified();
    }

    /**
     * 读取方法
     */
    @SuppressWarnings("unchecked")
    public T read() {
        FileInputStream fileInputStream = null;
        ObjectInputStream in = null;
        // Stays null unless reading succeeds, so a missing file or unreadable data makes read
        // return null.
        Object obj = null;
        try {
            fileInputStream = new FileInputStream(path);
            in = new ObjectInputStream(fileInputStream);
            obj = in.readObject();
        } catch (IOException e) {
            FastLogUtils.e(TAG, "read file error ");
        } catch (Exception e) {
            FastLogUtils.e(TAG, "read file error ");
        } finally {
            StreamUtils.closeQuietly(fileInputStream);
            StreamUtils.closeQuietly(in);
        }
        // Unchecked cast: a stored object of another type fails only where the caller uses it as
        // T.
        return (T) obj;
    }

    /**
     * 写文件方法
     *
     * @param t 持久化的对象
     */
    public boolean write(T t) {
        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;
        try {
            // Opening without append mode truncates any earlier contents of the file.
            fileOut = new FileOutputStream(path);
            out = new ObjectOutputStream(fileOut);
            out.writeObject(t);
        } catch (IOException e) {
            FastLogUtils.e(TAG, "read file error ");
            // Returns false when opening or writing fails; other exceptions are not caught here.
            return false;
        } finally {
            StreamUtils.closeQuietly(fileOut);
            StreamUtils.closeQuietly(out);
        }
        return true;
    }
}
