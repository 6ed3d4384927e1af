package com.huawei.fastapp;

/**
 * Fields of a ZIP end-of-central-directory record.
 */
public class EndOfCentralDirectoryRecord extends ParentHolder {

    /**
     * Disk numbers only differ from zero for split archives.
     */
    private int diskNumber;
    private int diskWithCentralDirectory;
    /**
     * Size and offset are long because ZIP stores them as unsigned 32-bit values. For example,
     * 0xFFFFFFFF = 4294967295 exceeds the int range.
     */
    private long centralDirectorySize;
    private long centralDirectoryOffset;
    private int totalEntriesWithCentralDirectory;
    private int totalEntries;
    private String comment;
    /**
     * Entry count on this disk only, while totalEntries counts the whole archive.
     */
    private int entriesOnDisk;

    public EndOfCentralDirectoryRecord() {
        // Starts empty, and setComment ignores null, so getComment never returns null.
        this.comment = "";
        setParent(ArchiveModel.END_OF_CENTRAL_DIRECTORY);
    }

    /**
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @return the diskNumber
     */
    public int getDiskNumber() {
        return diskNumber;
    }

    /**
     * @return the diskWithCentralDirectory
     */
    public int getDiskWithCentralDirectory() {
        return diskWithCentralDirectory;
    }

    /**
     * @return the centralDirectorySize
     */
    public long getCentralDirectorySize() {
        return centralDirectorySize;
    }

    /**
     * @return the centralDirectoryOffset
     */
    public long getCentralDirectoryOffset() {
        return centralDirectoryOffset;
    }

    /**
     * @return the totalEntriesWithCentralDirectory
     */
    public int getTotalEntriesWithCentralDirectory() {
        return totalEntriesWithCentralDirectory;
    }

    /**
     * @return the totalEntries
     */
    public int getTotalEntries() {
        return totalEntries;
    }

    /**
     * @param comment the comment to set
     */
    public void setComment(String comment) {
        // A null argument keeps the previous comment.
        if (comment != null) {
            this.comment = comment;
        }
    }

    /**
     * @param diskNumber the diskNumber to set
     */
    public void setDiskNumber(int diskNumber) {
        this.diskNumber = diskNumber;
    }

    /**
     * @param diskWithCentralDirectory the diskWithCentralDirectory to set
     */
    public void setDiskWithCentralDirectory(int diskWithCentralDirectory) {
        this.diskWithCentralDirectory = diskWithCentralDirectory;
    }

    /**
     * @param centralDirectorySize the centralDirectorySize to set
     */
    public void setCentralDirectorySize(long centralDirectorySize) {
        this.centralDirectorySize = centralDirectorySize;
    }

    /**
     * @param centralDirectoryOffset the centralDirectoryOffset to set
     */
    public void setCentralDirectoryOffset(long centralDirectoryOffset) {
        this.centralDirectoryOffset = centralDirectoryOffset;
    }

    /**
     * @param totalEntriesWithCentralDirectory the totalEntriesWithCentralDirectory to set
     */
    public void setTotalEntriesWithCentralDirectory(int totalEntriesWithCentralDirectory) {
        this.totalEntriesWithCentralDirectory = totalEntriesWithCentralDirectory;
    }

    /**
     * @param totalEntries the totalEntries to set
     */
    public void setTotalEntries(int totalEntries) {
        this.totalEntries = totalEntries;
    }

    /**
     * @return the entriesOnDisk
     */
    public int getEntriesOnDisk() {
        return entriesOnDisk;
    }

    /**
     * @param entriesOnDisk the entriesOnDisk to set
     */
    public void setEntriesOnDisk(int entriesOnDisk) {
        this.entriesOnDisk = entriesOnDisk;
    }
}
