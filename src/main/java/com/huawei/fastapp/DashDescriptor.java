/*
 * Immutable value of three strings, one required and two optional, compared field by field. equals
 * uses Util.areEqual, so two null optional fields count as equal. hashCode folds the same three
 * fields with the usual multiplier 31, so equal instances hash equally and can serve as map keys.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Util;

public final class DashDescriptor {

    @NonNull
    public final String key1;
    @Nullable
    public final String key2;
    @Nullable
    public final String key3;

    public DashDescriptor(@NonNull String key1, @Nullable String key2, @Nullable String key3) {
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class check rejects other types and null before the cast below.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        DashDescriptor other = (DashDescriptor) obj;
        return Util.areEqual(key1, other.key1)
            && Util.areEqual(key2, other.key2)
            && Util.areEqual(key3, other.key3);
    }

    @Override
    public int hashCode() {
        // key1 is null-checked despite its annotation, so a null that slips through hashes as 0
        // instead of throwing.
        int result = key1 != null ? key1.hashCode() : 0;
        result = 31 * result + (key2 != null ? key2.hashCode() : 0);
        result = 31 * result + (key3 != null ? key3.hashCode() : 0);
        return result;
    }

}
