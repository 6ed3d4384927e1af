/*
 * A named group of AlbumFile entries with a checked flag, passed between screens as a Parcelable;
 * its file list is written and read through AlbumFile.CREATOR.
 */
package com.huawei.fastapp.album;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 相册文件夹.
 */
public class AlbumFolder implements Parcelable {
    private String name;
    /**
     * Starts empty so that addFile works on a new folder. getFiles returns this same list, so
     * changes made through it change the folder.
     */
    private ArrayList<AlbumFile> files = new ArrayList<AlbumFile>();

    private boolean checked;

    public AlbumFolder() {
    }

    protected AlbumFolder(Parcel in) {
        name = in.readString();
        // Replaces the default list with one rebuilt from the parcel; the read order of name,
        // files and checked must match writeToParcel.
        files = in.createTypedArrayList(AlbumFile.CREATOR);
        checked = in.readByte() != 0;
    }

    public static final Creator<AlbumFolder> CREATOR = new Creator<AlbumFolder>() {
        @Override
        public AlbumFolder createFromParcel(Parcel in) {
            return new AlbumFolder(in);
        }

        @Override
        public AlbumFolder[] newArray(int size) {
            return new AlbumFolder[size];
        }
    };

    /**
     * 向文件夹添加文件.
     * @param file 一个新文件.
     */
    public void addFile(AlbumFile file) {
        // Duplicates are not checked, so the same file can be added twice.
        files.add(file);
    }

    /**
     * 获取文件.
     *
     * @return 返回一个AlbumFile对象列表
     */
    public ArrayList<AlbumFile> getFiles() {
        return files;
    }

    /**
     * 获取文件夹名.
     * @return 返回文件夹名
     */
    public String getName() {
        return name;
    }

    /**
     * 获取文件夹是否被选中.
     * @return true 被选中; false 没有被选中
     */
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 设置是否选中文件夹.
     *
     * @param checked true 选中;
     *                false 不选中
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 设置文件夹名.
     *
     * @param name 文件夹名称
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Each file is written through its own writeToParcel, so AlbumFile's field order applies
        // inside the list.
        dest.writeTypedList(files);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
