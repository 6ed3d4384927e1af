/*
 * Gives subclasses typed read and write helpers over one SharedPreferences object, which a
 * subclass must assign to the protected preferences field before any call. Each write opens an
 * editor, stages one change and commits it synchronously, then logs any failure instead of
 * rethrowing it. When a read finds a value of another type, it deletes that key and returns the
 * caller's default, so the next read sees a missing key instead of failing again. Serializable
 * objects are stored as strings: putSerializable serializes the object, encodes it with
 * StringCodec and passes it to putString, and getSerializable reverses these steps through
 * getString.
 */
package app.storage;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.log.codec.StringCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.Set;

/**
 * <p>SharePreference的公共基类</p>
 */
public abstract class BaseSharedPref {

    private static final String TAG = "BaseSharedPref";

    /**
     * 缓存SharedPreferences对象
     */
    protected SharedPreferences preferences;

    /**
     * 清除全部数据
     */
    public void clear() {
        // clear stages removal of every key in this file and commit applies it at once; any
        // exception, including one from an unset preferences field, is logged and swallowed.
        try {
            Editor editor = preferences.edit();
            editor.clear();
            editor.commit();
        } catch (Exception ex) {
            HiAppLogger.errorWithThrowable(TAG, "clear error!!,", ex);
        }
    }

    /**
     * 手动提交
     */
    public void commit() {
        try {
            // Opens a fresh editor and commits it with no staged change; the result of commit is
            // ignored and exceptions are only logged.
            preferences.edit().commit();
        } catch (Exception e) {
            HiAppLogger.errorWithThrowable(TAG, "commit error!!:", e);
        }
    }

    /**
     * 根据Key获取数据是否为空
     *
     * @param key key
     * @return 是否为空
     */
    public boolean contains(String key) {
        // Unlike the other readers this has no try block, so it reports true for a key of any
        // stored type and lets exceptions reach the caller.
        return preferences.contains(key);
    }

    /**
     * 获取boolean类型数据
     *
     * @param key          key
     * @param defaultVaule 默认值
     * @return boolean类型数据
     */
    public boolean getBoolean(String key, boolean defaultVaule) {
        try {
            return preferences.getBoolean(key, defaultVaule);
        } catch (ClassCastException cce) {
            // The stored value is not a boolean: the key is removed synchronously so the next read
            // gets the default; for example, a stored int 3 read here returns defaultVaule and
            // leaves the key absent.
            preferences.edit().remove(key).commit();
            return defaultVaule;
        }
    }

    /**
     * 获取int类型数据
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return int类型数据
     */
    public int getInt(String key, int defaultValue) {
        try {
            return preferences.getInt(key, defaultValue);
        } catch (ClassCastException cce) {
            // key存在非Int类型值时，会抛出类型转换异常，将其字段删除
            preferences.edit().remove(key).commit();
            return defaultValue;
        }
    }

    /**
     * 根据key获取long类型数据
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return long类型数据
     */
    public long getLong(String key, long defaultValue) {
        // Catches any Exception, wider than the ClassCastException caught by getBoolean and
        // getInt, so a failure of any kind also deletes the key before the default is returned.
        try {
            return preferences.getLong(key, defaultValue);
        } catch (Exception ce) {
            preferences.edit().remove(key).commit();
            return defaultValue;
        }
    }

    /**
     * 获取序列化后的对象
     *
     * @param key key
     * @return 序列化后的对象
     */
    public Serializable getSerializable(String key) {
        // With an empty-string default, a missing key and a stored empty string both end here as
        // null.
        String objectString = getString(key, "");
        if (TextUtils.isEmpty(objectString)) {
            return null;
        }

        // 将字符串解码为byte数组
        byte[] objBytes = StringCodec.decode(objectString);
        // A null or zero-length decode result skips deserialization and falls through to the final
        // return null.
        if (objBytes != null && objBytes.length > 0) {
            ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
            ObjectInputStream ois = null;
            try {
                // Every failure, whether a corrupt stream, a missing class or a failed cast caught
                // by the last clause, is logged at warn level and ends in null, so callers cannot
                // tell a bad value from an absent one.
                ois = new ObjectInputStream(bais);
                return (Serializable) ois.readObject();
            } catch (StreamCorruptedException e) {
                HiAppLogger.warn2(TAG, "getObject failed!!: StreamCorruptedException");
            } catch (IOException e) {
                HiAppLogger.warn2(TAG, "getObject failed!!: IOException");
            } catch (ClassNotFoundException e) {
                HiAppLogger.warn2(TAG, "getObject failed!!: ClassNotFoundException");
            } catch (Exception ex) {
                HiAppLogger.warn2(TAG, "getObject failed!!: Exception");
            }
        }
        return null;
    }

    /**
     * 获取String类型数据
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return 指定Key的String数据
     */
    public String getString(String key, String defaultValue) {
        // The default reaches the caller both when the key is absent and when the read fails; in
        // the failing case the key is deleted first.
        try {
            return preferences.getString(key, defaultValue);
        } catch (Exception ce) {
            preferences.edit().remove(key).commit();
            return defaultValue;
        }
    }

    /**
     * 获取指定Key的String数据
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return String类型集合
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        Set<String> set;
        try {
            // Any read failure deletes the key and returns defaultValue directly, skipping the
            // null check below.
            set = preferences.getStringSet(key, defaultValue);
        } catch (Exception ex) {
            preferences.edit().remove(key).commit();
            return defaultValue;
        }
        // A null read is replaced by defaultValue, so a null result from this method means
        // defaultValue was null as well.
        if (set == null) {
            set = defaultValue;
        }
        return set;
    }

    /**
     * 设置boolean参数
     *
     * @param key   key
     * @param value value
     */
    public void putBoolean(String key, boolean value) {
        // Each put commits synchronously on the calling thread; a failure is logged with the key
        // and dropped, so callers get no signal that the value was not saved.
        try {
            Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception ex) {
            HiAppLogger.warn2(TAG, "putBoolean error!!key:" + key);
        }
    }

    /**
     * 设置int参数
     *
     * @param key   key
     * @param value value
     */
    public void putInt(String key, int value) {
        try {
            Editor prefEditor = preferences.edit();
            prefEditor.putInt(key, value);
            prefEditor.commit();
        } catch (Exception ex) {
            HiAppLogger.warn2(TAG, "putInt error!!key:" + key);
        }
    }

    /**
     * 设置long参数
     *
     * @param key key
     * @param value value
     */
    public void putLong(String key, long value) {
        try {
            Editor editor = preferences.edit();
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception ex) {
            HiAppLogger.warn2(TAG, "putLong error!!key:" + key);
        }
    }

    /**
     * 保存序列化对象
     *
     * @param key key
     * @param object 序列化对象
     */
    public void putSerializable(final String key, final Serializable object) {

        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 创建对象输出流，并封装字节流
        ObjectOutputStream oos = null;
        try {
            // The object is written into the in-memory byte stream, encoded to text and stored
            // through putString; a non-serializable member raises NotSerializableException, an
            // IOException, so it is logged and nothing is stored.
            oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(object);
            // 将字节流编码成字符串
            String base64Object = StringCodec.encode(baos.toByteArray());
            putString(key, base64Object);
        } catch (IOException e) {
            HiAppLogger.warn2(TAG, "putSerializable :saveObject failed!!");
        }
    }

    /**
     * 设置String参数
     *
     * @param key   key
     * @param value value
     */
    public void putString(String key, String value) {
        // putSerializable ends here, so a failed write of an encoded object is logged with
        // putString's message rather than putSerializable's.
        try {
            Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception ex) {
            HiAppLogger.warn2(TAG, "putString error!!key:" + key);
        }
    }

    /**
     * 设置String集合参数
     *
     * @param key   key
     * @param value value
     */
    public void putStringSet(String key, Set<String> value) {
        try {
            Editor editor = preferences.edit();
            editor.putStringSet(key, value);
            editor.commit();
        } catch (Exception ex) {
            HiAppLogger.warn2(TAG, "putStringSet error!!key:" + key);
        }
    }

    /**
     * 根据Key删除SharedPreference
     *
     * @param key key
     */
    public void remove(String key) {
        try {
            Editor editor = preferences.edit();
            // Removal is committed immediately; the log uses its own tag string rather than TAG.
            editor.remove(key);
            editor.commit();
        } catch (Exception ex) {
            HiAppLogger.warn2("baseSharedPre", "remove error key:" + key);
        }
    }

}
