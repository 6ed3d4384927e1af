// Stand-in for androidx.camera.core.impl.OptionsBundle (camera-core): an immutable Config kept sorted by option id.
package androidx.camera.core.impl;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class OptionsBundle implements Config {
    /**
     * Holds one value and priority per option id, whereas CameraX keeps one value for each
     * priority the option was set with and reads the highest.
     */
    static final class Entry {
        final Object value;

        final OptionPriority priority;

        Entry(Object value, OptionPriority priority) {
            this.value = value;
            this.priority = priority;
        }
    }

    protected final TreeMap<String, Option<?>> mIds;

    protected final TreeMap<String, Entry> mOptions;

    OptionsBundle(TreeMap<String, Option<?>> ids, TreeMap<String, Entry> options) {
        mIds = ids;
        mOptions = options;
    }

    public static OptionsBundle from(Config otherConfig) {
        if (OptionsBundle.class.equals(otherConfig.getClass())) {
            return (OptionsBundle) otherConfig;
        }
        TreeMap<String, Option<?>> ids = new TreeMap<>();
        TreeMap<String, Entry> options = new TreeMap<>();
        for (Option<?> opt : otherConfig.listOptions()) {
            ids.put(opt.getId(), opt);
            options.put(opt.getId(), new Entry(otherConfig.retrieveOption(opt), otherConfig.getOptionPriority(opt)));
        }
        return new OptionsBundle(ids, options);
    }

    public static OptionsBundle emptyBundle() {
        return new OptionsBundle(new TreeMap<String, Option<?>>(), new TreeMap<String, Entry>());
    }

    @Override
    public boolean containsOption(Option<?> id) {
        return mOptions.containsKey(id.getId());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <ValueT> ValueT retrieveOption(Option<ValueT> id) {
        Entry e = mOptions.get(id.getId());
        if (e == null) {
            throw new IllegalArgumentException("Option does not exist: " + id);
        }
        return (ValueT) e.value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <ValueT> ValueT retrieveOption(Option<ValueT> id, ValueT valueIfMissing) {
        Entry e = mOptions.get(id.getId());
        return e == null ? valueIfMissing : (ValueT) e.value;
    }

    @Override
    public void findOptions(String idSearchString, OptionMatcher matcher) {
        for (Map.Entry<String, Option<?>> entry : mIds.tailMap(idSearchString).entrySet()) {
            if (!entry.getKey().startsWith(idSearchString)) {
                break;
            }
            if (!matcher.onOptionMatched(entry.getValue())) {
                break;
            }
        }
    }

    @Override
    public Set<Option<?>> listOptions() {
        return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(mIds.values()));
    }

    @Override
    public OptionPriority getOptionPriority(Option<?> opt) {
        Entry e = mOptions.get(opt.getId());
        if (e == null) {
            throw new IllegalArgumentException("Option does not exist: " + opt);
        }
        return e.priority;
    }
}
