// Stand-in for androidx.camera.core.impl.MultiValueSet (camera-core): an ordered set of values stored as one
// config option (e.g. camera event callbacks).
package androidx.camera.core.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class MultiValueSet<C> {
    private final Set<C> mSet = new HashSet<>();

    private final List<C> mOrder = new ArrayList<>();

    public void addAll(List<C> value) {
        for (C c : value) {
            if (mSet.add(c)) {
                mOrder.add(c);
            }
        }
    }

    public List<C> getAllItems() {
        return Collections.unmodifiableList(new ArrayList<>(mOrder));
    }

    @Override
    public abstract MultiValueSet<C> clone();
}
