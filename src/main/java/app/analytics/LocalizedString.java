/*
 * Carries an analytics key, an optional value and a Context as an immutable object made through
 * the nested Builder, which takes the key either as text or from a string resource. Resolved
 * resource strings go into a static map shared by all builders, so a resource id is looked up from
 * a Context only once unless its text comes back empty.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class LocalizedString {

    public Context getContext() {
        return context;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public static class Builder {
        private Context context;
        private String key;
        private String value;

        public Builder(Context context, int resId) {
            this.context = context;
            resolveKey(resId);
        }

        public Builder(Context context, String key) {
            this.context = context;
            setKey(key);
        }

        private void resolveKey(int resId) {
            // Keyed by resource id alone, so the first text resolved for an id is returned later
            // even if another Context's resources would give different text.
            String key = stringCache.get(resId);
            if (TextUtils.isEmpty(key)) {
                setKey(context.getString(resId));
                stringCache.put(resId, this.key);
            } else {
                setKey(key);
            }
        }

        private void setKey(String key) {
            this.key = key;
        }

        public final Builder setValue(String value) {
            this.value = value;
            return this;
        }

        /**
         * Resolves the text now, with the builder's Context; a later setValue call replaces it.
         */
        public final Builder setValueRes(int resId) {
            return setValue(context.getString(resId));
        }

        public LocalizedString build() {
            return new LocalizedString(context, key, value);
        }
    }

    private static Map<Integer, String> stringCache = new HashMap<>();
    private Context context;
    private String key;
    private String value;

    private LocalizedString(Context context, String key, String value) {
        this.context = context;
        this.key = key;
        this.value = value;
    }
}
