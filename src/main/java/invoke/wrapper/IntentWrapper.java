/*
 * Wraps an Android Intent, exposing its action, package and flags, and stores untyped extras by
 * routing each value to a typed putExtra overload. The wrapper either creates a new Intent or
 * shares one given to it, and unwrap returns that same instance, so every setter acts on the
 * caller's Intent.
 */
package invoke.wrapper;

import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

import remote.core.invoke.InvokeTypes;

public class IntentWrapper implements InvokeTypes.Wrapper<Intent> {
    private final Intent intent;

    public IntentWrapper() {
        this.intent = new Intent();
    }

    public void setAction(String action) {
        this.intent.setAction(action);
    }

    public void setPackage(String packageName) {
        this.intent.setPackage(packageName);
    }

    public Intent getIntent() {
        return intent;
    }

    public String getPackage() {
        return intent.getPackage();
    }

    @Override
    public Intent unwrap() {
        return getIntent();
    }

    public String getAction() {
        return intent.getAction();
    }

    public int getFlags() {
        return intent.getFlags();
    }

    public IntentWrapper(Intent intent) {
        this.intent = intent;
    }

    public void setFlags(int flags) {
        this.intent.setFlags(flags);
    }

    public Object getExtra(String key) {
        // getExtras returns null when no extras exist, so this guard yields null for any key
        // instead of a NullPointerException.
        if (intent.getExtras() == null) {
            return null;
        }
        return intent.getExtras().get(key);
    }

    public void putExtra(String key, Object value) {
        // Null values are ignored, leaving any earlier extra under the key in place.
        if (value == null) return;
        // String is checked before CharSequence, and Parcelable and byte[] before Serializable, so
        // the more specific overload wins. A value matching no branch is not stored.
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            // The explicit unboxing makes Java pick the int overload, because a boxed Integer
            // would match the Serializable overload first.
            intent.putExtra(key, (int) (Integer) value);
        } else if (value instanceof Short) {
            intent.putExtra(key, (Short) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (Long) value);
        } else if (value instanceof Float) {
            intent.putExtra(key, (Float) value);
        } else if (value instanceof Double) {
            intent.putExtra(key, (Double) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else if (value instanceof CharSequence) {
            intent.putExtra(key, (CharSequence) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else if (value instanceof byte[]) {
            intent.putExtra(key, (byte[]) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        }
    }

    public void putExtras(Map<String, Object> values) {
        if (values == null) return;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            putExtra(entry.getKey(), entry.getValue());
        }
    }
}
