// Stand-in for androidx.camera.core.ExtendableBuilder (camera-core): a builder whose options can be extended
// through its MutableConfig.
package androidx.camera.core;

import androidx.camera.core.impl.MutableConfig;

public interface ExtendableBuilder<T> {
    MutableConfig getMutableConfig();

    T build();
}
