/*
 * Describes one media file in the album: path, thumbnail path, MIME type, time added, location,
 * size, duration, bucket name, orientation, and checked and selectable flags for the picker UI. It
 * is passed between components as a Parcelable. Two files are equal when their paths match, and
 * sorting puts the file with the larger dateAdded first.
 */
package com.huawei.fastapp.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 相册中的媒体文件.
 */
public class AlbumFile implements Parcelable, Comparable<AlbumFile> {
    private static final String TAG = "AlbumFile";

    /**
     * Media type values grouped under MediaType; no field of this class stores them.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;

    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * 媒体类型.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
    }

    private String path;
    private String thumbnailPath;
    private String mimeType;
    private long dateAdded;

    private float latitude;
    private float longitude;

    private long size;
    private long duration;
    private String bucketName;
    private int orientation;

    /**
     * 表示是否在相册页面被选中.
     */
    private boolean checked;

    /**
     * 表示是否允许在相册页面被选择.
     */
    private boolean selectable = true;

    public AlbumFile() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field
     * needs the same change in both methods, or every later field is read from the wrong bytes.
     */
    protected AlbumFile(Parcel in) {
        path = in.readString();
        thumbnailPath = in.readString();
        mimeType = in.readString();
        dateAdded = in.readLong();
        latitude = in.readFloat();
        longitude = in.readFloat();

        size = in.readLong();
        duration = in.readLong();
        bucketName = in.readString();
        orientation = in.readInt();

        // Each boolean travels as one byte: 1 for true and 0 for false.
        checked = in.readByte() != 0;
        selectable = in.readByte() != 0;
    }

    /**
     * Rebuilds files from a Parcel, and is also used by AlbumFolder to read its typed file list.
     */
    public static final Creator<AlbumFile> CREATOR = new Creator<AlbumFile>() {
        @Override
        public AlbumFile createFromParcel(Parcel in) {
            return new AlbumFile(in);
        }

        @Override
        public AlbumFile[] newArray(int size) {
            return new AlbumFile[size];
        }
    };

    /**
     * 获取修改时间戳.
     * @return 修改时间戳
     */
    public long getDateAdded() {
        return dateAdded;
    }

    /**
     * 获取缩略图路径.
     * @return 缩略图路径
     */
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取持续时间.
     * @return 持续时间
     */
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object obj) {
        // Two files with non-null paths are equal exactly when their paths match, and no other
        // field, checked included, takes part. If either path is null, the result falls back to
        // identity, so two files without a path are equal only when they are the same object.
        if (obj != null && obj instanceof AlbumFile) {
            String path = ((AlbumFile) obj).getPath();
            if (this.path != null && path != null) {
                return this.path.equals(path);
            }
        }
        return super.equals(obj);
    }

    /**
     * 获取纬度.
     * @return 纬度
     */
    public float getLatitude() {
        return latitude;
    }

    /**
     * 获取经度.
     * @return 经度
     */
    public float getLongitude() {
        return longitude;
    }

    /**
     * 获取方向.
     * @return 方向
     */
    public int getOrientation() {
        return orientation;
    }

    @Override
    public int hashCode() {
        // Hashes the path so that it agrees with equals; a null path uses the identity hash, which
        // matches the identity fallback in equals.
        if (path != null) {
            return path.hashCode();
        } else {
            return super.hashCode();
        }
    }

    /**
     * 获取媒体文件类型.
     * @return 媒体文件类型
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * 获取路径.
     * @return 路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 获取大小.
     * @return 大小.
     */
    public long getSize() {
        return size;
    }

    /**
     * 获取存储桶名称.
     * @return 存储桶名称
     */
    public String getBucketName() {
        return bucketName;
    }

    /**
     * 获取是否选中.
     * @return true 已经选中
     * false 未选中
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * 获取用户是否能点击选中.
     * @return true 可以选中false 不可以选中
     */
    public boolean isSelectable() {
        return selectable;
    }

    /**
     * 设置修改时间戳.
     * @param dateAdded 修改时间戳
     */
    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    /**
     * 设置缩略图路径.
     * @param thumbnailPath 缩略图路径
     */
    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * 设置选中状态.
     * @param checked 位true则选中反之不选中.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 设置是否可选.
     * @param selectable 为true可点击反之不可点击.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * 设置播放时长.
     * @param duration 播放时长
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 设置纬度.
     * @param latitude 纬度
     */
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    /**
     * 设置经度.
     * @param longitude 经度
     */
    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(thumbnailPath);
        dest.writeString(mimeType);
        dest.writeLong(dateAdded);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);

        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(bucketName);
        dest.writeInt(orientation);

        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (selectable ? 1 : 0));
    }

    /**
     * 设置方向.
     * @param orientation 方向
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public int compareTo(AlbumFile another) {
        // Subtracts this file's time from the other's, so the file with the larger dateAdded sorts
        // first. For example, this=100 and another=300 give 200, a positive result that places
        // this file after the newer one.
        long compareToResult = another.getDateAdded() - this.getDateAdded();
        // The long difference can fall outside the int range, so it is clamped to
        // ±Integer.MAX_VALUE before the cast to keep its sign. For example, a difference of
        // 3,000,000,000 returns 2147483647 instead of wrapping to -1294967296.
        if (compareToResult > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else if (compareToResult < -Integer.MAX_VALUE) {
            return -Integer.MAX_VALUE;
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
        return (int) compareToResult;
    }
    /**
     * 设置媒体文件类型.
     * @param mimeType 类型
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * 设置文件路径.
     * @param path 文件路径
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 设置文件大小.
     * @param size 文件大小
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * 设置存储桶名称.
     * @param bucketName 存储桶名称
     */
    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }
}
