/*
 * Holds the data bytes, offset and split flag of an archive entry's local file header. The
 * constructor sets its parent to the local-file-header archive model.
 */
package com.huawei.fastapp;

public class LocalFileHeader extends BaseTaskInfo {

    // 文件数据
    private byte[] data;

    // header偏移量
    private long offset2;

    private boolean split;

    public LocalFileHeader() {
        this.setParent(ArchiveModel.LOCAL_FILE_HEADER);
    }

    public byte[] getData() {
        return this.data;
    }

    public long getOffset2() {
        return this.offset2;
    }

    public boolean isSplit() {
        return this.split;
    }

    /**
     * Stores the array reference as given, without copying it.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public void setOffset2(long offset2) {
        this.offset2 = offset2;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }
}
