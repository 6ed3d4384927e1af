package app.storage;

import android.os.Parcel;

/**
 * Create the specified Class.
 *
 * @param <T> The specified Class
 */
public interface ParcelCreator<T> {
    /**
     * Create the specified Class.
     */
    T createFromParcel(Parcel source);
}
