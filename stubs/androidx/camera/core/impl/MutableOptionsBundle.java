// Stand-in for androidx.camera.core.impl.MutableOptionsBundle (camera-core): an OptionsBundle options can be put
// into; a higher-priority (ALWAYS_OVERRIDE < REQUIRED < OPTIONAL) existing value is kept.
package androidx.camera.core.impl;

import java.util.TreeMap;

public final class MutableOptionsBundle extends OptionsBundle implements MutableConfig {
    private MutableOptionsBundle(TreeMap<String, Option<?>> ids, TreeMap<String, Entry> options) {
        super(ids, options);
    }

    public static MutableOptionsBundle create() {
        return new MutableOptionsBundle(new TreeMap<String, Option<?>>(), new TreeMap<String, Entry>());
    }

    public static MutableOptionsBundle from(Config otherConfig) {
        MutableOptionsBundle bundle = create();
        for (Option<?> opt : otherConfig.listOptions()) {
            bundle.put(opt, otherConfig.getOptionPriority(opt), otherConfig.retrieveOption(opt));
        }
        return bundle;
    }

    /**
     * Keeps one value per id and silently drops a lower-priority insert, whereas CameraX keeps a
     * value for each priority and can throw on conflicting values.
     */
    private void put(Option<?> opt, OptionPriority priority, Object value) {
        Entry existing = mOptions.get(opt.getId());
        if (existing != null && existing.priority.ordinal() < priority.ordinal()) {
            return;
        }
        mIds.put(opt.getId(), opt);
        mOptions.put(opt.getId(), new Entry(value, priority));
    }

    @Override
    public <ValueT> void insertOption(Option<ValueT> opt, ValueT value) {
        put(opt, OptionPriority.OPTIONAL, value);
    }

    @Override
    public <ValueT> void insertOption(Option<ValueT> opt, OptionPriority priority, ValueT value) {
        put(opt, priority, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <ValueT> ValueT removeOption(Option<ValueT> opt) {
        mIds.remove(opt.getId());
        Entry e = mOptions.remove(opt.getId());
        return e == null ? null : (ValueT) e.value;
    }
}
