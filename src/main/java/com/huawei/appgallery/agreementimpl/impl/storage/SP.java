/*
 * Singleton wrapper around one private preferences file that turns read and write failures into
 * log lines instead of exceptions. Each put, remove and clear commits synchronously on the calling
 * thread. batchEdit lets a caller stage several changes on one editor and commit them together.
 * Getters that throw, for instance when a key holds a value of another type, delete that key and
 * return the caller's default, so a type mismatch clears itself at the cost of losing the stored
 * value.
 */
package com.huawei.appgallery.agreementimpl.impl.storage;

import android.content.SharedPreferences;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.fastapp.AppEnvironment;

final class SP {
    private static final String TAG = "SP";
    private static final String SP_NAME = "model_protocl_data";
    private static final SP INSTANCE = new SP();
    /**
     * Opened in mode 0 (private) when the singleton is initialised.
     */
    private SharedPreferences mSharedPreferences = AppEnvironment.getInstance()
            .getContext()
            .getSharedPreferences(SP_NAME, 0);

    private SP() {
    }

    public static SP getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the callback on a fresh editor and commits once, so all staged changes land in one
     * write. If the callback throws, the commit is skipped and every change it staged is
     * discarded.
     */
    public void batchEdit(IBatchEdit batchEdit) {
        try {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            batchEdit.batchEdit(editor);
            // commit writes synchronously, unlike the apply used by ConsentRecordsSp.
            editor.commit();
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "batchEdit error!!,", e);
        }
    }

    public void clear() {
        try {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "clear error!!,", e);
        }
    }

    public boolean contains(String key) {
        try {
            boolean contains = mSharedPreferences.contains(key);
            return contains;
        } catch (Exception e) {
            // On failure this reports false, so checkSigningEntity then writes the site id again.
            AgreementLog.LOG.e(TAG, "contains error!!key:" + key, e);
            return false;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            boolean boolValue = mSharedPreferences.getBoolean(key, defaultValue);
            return boolValue;
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "getBoolean error!!key:" + key, e);
            // SharedPreferences throws ClassCastException when the key holds another type;
            // removing the key makes the next read return the default without an error.
            mSharedPreferences.edit().remove(key).commit();
            return defaultValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        try {
            int intValue = mSharedPreferences.getInt(key, defaultValue);
            return intValue;
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "getInt error!!key:" + key, e);
            mSharedPreferences.edit().remove(key).commit();
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            long longValue = mSharedPreferences.getLong(key, defaultValue);
            return longValue;
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "getLong error!!key:" + key, e);
            mSharedPreferences.edit().remove(key).commit();
            return defaultValue;
        }
    }

    /**
     * The default may be null, as getReportResult passes; in that case an absent key returns null.
     */
    public String getString(String key, String defaultValue) {
        try {
            String string = mSharedPreferences.getString(key, defaultValue);
            return string;
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "getString error!!key:" + key, e);
            mSharedPreferences.edit().remove(key).commit();
            return defaultValue;
        }
    }

    public void putBoolean(String key, boolean value) {
        try {
            // Each put opens its own editor and commits, so consecutive puts are separate disk
            // writes; batchEdit groups them into one.
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "putBoolean error!!key:" + key, e);
        }
    }

    public void putInt(String key, int value) {
        try {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "putInt error!!key:" + key, e);
        }
    }

    public void putLong(String key, long value) {
        try {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "putLong error!!key:" + key, e);
        }
    }

    public void putString(String key, String value) {
        try {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "putString error!!key:" + key, e);
        }
    }

    public void remove(String key) {
        try {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "remove error key:" + key, e);
        }
    }

    /**
     * Implementations only stage changes on the given editor, because SP.batchEdit does the
     * commit; the callback need not call commit or apply itself.
     */
    public interface IBatchEdit {
        void batchEdit(SharedPreferences.Editor editor);
    }
}
