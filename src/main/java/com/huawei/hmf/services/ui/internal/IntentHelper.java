/*
 * Wraps an Intent so that reading a typed extra does not throw. Each typed getter catches any
 * exception, for instance one from unparcelling the extras, and falls back to null or a default.
 * The methods that act on the Intent itself, getExtras, getFlags, getAction and removeExtra, are
 * passed through without this guard.
 */
package com.huawei.hmf.services.ui.internal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public final class IntentHelper {
    private final Intent intent;

    private IntentHelper(Intent intent) {
        this.intent = intent;
    }

    /**
     * A null Intent is accepted. The guarded getters then return their fallback, and the unguarded
     * methods throw NullPointerException.
     */
    public static IntentHelper of(Intent from) {
        return new IntentHelper(from);
    }

    /**
     * On an exception this returns false whatever defValue is, while the other getters with a
     * default return that default.
     */
    public boolean getBoolean(String name, boolean defValue) {
        try {
            return intent.getBooleanExtra(name, defValue);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns null both when the extra is absent and when reading fails, so callers cannot tell
     * the two cases apart.
     */
    public Bundle getBundle(String name) {
        try {
            return intent.getBundleExtra(name);
        } catch (Exception ex) {
            return null;
        }
    }

    public CharSequence getCharSequence(String name) {
        try {
            return intent.getCharSequenceExtra(name);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Not guarded: an exception here reaches the caller.
     */
    public Bundle getExtras() {
        return intent.getExtras();
    }

    public float getFloat(String name, float defVal) {
        try {
            return intent.getFloatExtra(name, defVal);
        } catch (Exception ex) {
            return defVal;
        }
    }

    public int getFlags() {
        return intent.getFlags();
    }

    public int getInt(String name, int defValue) {
        try {
            return intent.getIntExtra(name, defValue);
        } catch (Exception ex) {
            return defValue;
        }
    }

    public <T extends Parcelable> ArrayList<T> getParcelableArrayList(String name) {
        try {
            return intent.getParcelableArrayListExtra(name);
        } catch (Exception ex) {
            return null;
        }
    }

    public Parcelable[] getParcelableArray(String name) {
        try {
            return intent.getParcelableArrayExtra(name);
        } catch (Exception ex) {
            return null;
        }
    }

    public long getLong(String name, long defValue) {
        try {
            return intent.getLongExtra(name, defValue);
        } catch (Exception ex) {
            return defValue;
        }
    }

    /**
     * The parameter is the extra's key. The result is cast to T unchecked, so a wrong T fails only
     * where the caller uses the value.
     */
    public <T extends Parcelable> T getParcelable(String packageName) {
        try {
            return intent.getParcelableExtra(packageName);
        } catch (Exception ex) {
            return null;
        }
    }

    public Intent getIntent() {
        return intent;
    }

    public Serializable getSerializable(String name) {
        try {
            return intent.getSerializableExtra(name);
        } catch (Exception ex) {
            return null;
        }
    }

    public String getString(String name) {
        try {
            return intent.getStringExtra(name);
        } catch (Exception ex) {
            return null;
        }
    }

    public void removeExtra(String name) {
        intent.removeExtra(name);
    }

    public String getAction() {
        return intent.getAction();
    }
}
