// Stand-in for androidx.camera.core.impl.Config (camera-core): a typed option map; Option ids are strings.
package androidx.camera.core.impl;

import java.util.Set;

public interface Config {
    boolean containsOption(Option<?> id);

    <ValueT> ValueT retrieveOption(Option<ValueT> id);

    <ValueT> ValueT retrieveOption(Option<ValueT> id, ValueT valueIfMissing);

    void findOptions(String idSearchString, OptionMatcher matcher);

    Set<Option<?>> listOptions();

    OptionPriority getOptionPriority(Option<?> opt);

    enum OptionPriority {
        ALWAYS_OVERRIDE,
        REQUIRED,
        OPTIONAL
    }

    interface OptionMatcher {
        boolean onOptionMatched(Option<?> option);
    }

    final class Option<T> {
        private final String mId;

        private final Class<T> mValueClass;

        private final Object mToken;

        private Option(String id, Class<T> valueClass, Object token) {
            mId = id;
            mValueClass = valueClass;
            mToken = token;
        }

        public static <T> Option<T> create(String id, Class<?> valueClass) {
            return create(id, valueClass, null);
        }

        @SuppressWarnings("unchecked")
        public static <T> Option<T> create(String id, Class<?> valueClass, Object token) {
            return new Option<>(id, (Class<T>) valueClass, token);
        }

        public String getId() {
            return mId;
        }

        public Class<T> getValueClass() {
            return mValueClass;
        }

        public Object getToken() {
            return mToken;
        }

        /**
         * Options with the same id are equal here whatever their value class or token, whereas
         * CameraX compares the id, value class and token.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof Option && mId.equals(((Option<?>) o).mId);
        }

        @Override
        public int hashCode() {
            return mId.hashCode();
        }

        @Override
        public String toString() {
            return "Option{id=" + mId + "}";
        }
    }
}
