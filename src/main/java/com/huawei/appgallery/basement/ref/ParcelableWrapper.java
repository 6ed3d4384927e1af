/*
 * Makes an object passable through a Parcel within the same process by writing only its ObjectPool
 * id. create stores the object in the pool and also keeps a direct reference to it. A copy rebuilt
 * from a Parcel holds just the id and fetches the object from the pool on its first get. After
 * release removes the pool entry, copies that have not yet fetched the object get null.
 */
package com.huawei.appgallery.basement.ref;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * Parcelable包装，只序列化对象池中的key，对象本身保存在对象池中
 */
public class ParcelableWrapper<T> implements Parcelable
{
    private Long id;
    public ParcelableWrapper()
    {

    }

    protected ParcelableWrapper(Parcel in)
    {
        id = in.readLong();
    }

    private ParcelableWrapper(Long id, T object)
    {
        this.id = id;
        this.object = object;
    }

    @Nullable
    public static <T> ParcelableWrapper<T> create(@Nullable T object)
    {
        if(object == null)
        {
            return null;
        }
        // Each call stores a new pool entry, so wrapping the same object twice yields two
        // different ids.
        Long id = ObjectPool.getInstance().put(object);
        return new ParcelableWrapper<>(id,object);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    private transient T object;
    @Nullable
    public T get()
    {
        if(object == null)
        {
            object = ObjectPool.getInstance().get(id);
        }
        return object;
    }

    /**
     * 从对象池删除对象
     */
    @SuppressWarnings("unused")
    public void release()
    {
        ObjectPool.getInstance().remove(id);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(id);
    }

    public static final Creator<ParcelableWrapper> CREATOR = new Creator<ParcelableWrapper>()
    {
        @Override
        public ParcelableWrapper createFromParcel(Parcel in)
        {
            return new ParcelableWrapper(in);
        }

        @Override
        public ParcelableWrapper[] newArray(int size)
        {
            return new ParcelableWrapper[size];
        }
    };
}
