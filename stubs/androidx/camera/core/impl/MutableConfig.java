// Stand-in for androidx.camera.core.impl.MutableConfig (camera-core): a Config that options can be put into.
package androidx.camera.core.impl;

public interface MutableConfig extends Config {
    <ValueT> void insertOption(Option<ValueT> opt, ValueT value);

    <ValueT> void insertOption(Option<ValueT> opt, OptionPriority priority, ValueT value);

    <ValueT> ValueT removeOption(Option<ValueT> opt);
}
