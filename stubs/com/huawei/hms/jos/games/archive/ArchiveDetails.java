// Stands in for the maker's game services kit (com.huawei.hms.jos.games.archive): ArchiveDetails, the content of a saved game.
package com.huawei.hms.jos.games.archive;

import android.os.Parcelable;

import java.io.IOException;

public abstract class ArchiveDetails implements Parcelable {
    public abstract byte[] get() throws IOException;

    public abstract void set(byte[] bytes);

    public abstract boolean update(int dstOffset, byte[] bytes, int srcOffset, int byteLength);
}
