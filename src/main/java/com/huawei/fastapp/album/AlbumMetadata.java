package com.huawei.fastapp.album;

/**
 * The type Album metadata.
 */
public class AlbumMetadata {
    /**
     * Plain mutable holder. Setters store values without checks, and unset fields stay null, 0 or
     * false.
     */
    private String title;
    private String author;
    private String description;
    private String fileName;
    private String codec;
    /**
     * bitrate is stored as given. Nothing here checks its sign or its consistency with sizeBytes.
     */
    private long bitrate;
    /**
     * sizeBytes is kept separately from any file on disk. Nothing here reads or updates it from
     * fileName.
     */
    private long sizeBytes;
    private boolean favorite;
    /**
     * createTime and modifyTime are independent. Nothing here keeps modifyTime at or after
     * createTime.
     */
    private long createTime;
    private long modifyTime;
    /**
     * resolution is free text, and nothing here parses or checks its format.
     */
    private String resolution;

    /**
     * Gets file name.
     *
     * @return the file name
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Gets codec.
     *
     * @return the codec
     */
    public String getCodec() {
        return codec;
    }

    /**
     * Gets bitrate.
     *
     * @return the bitrate
     */
    public long getBitrate() {
        return bitrate;
    }

    /**
     * Gets size bytes.
     *
     * @return the size bytes
     */
    public long getSizeBytes() {
        return sizeBytes;
    }

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets modify time.
     *
     * @return the modify time
     */
    public long getModifyTime() {
        return modifyTime;
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets resolution.
     *
     * @return the resolution
     */
    public String getResolution() {
        return resolution;
    }

    /**
     * Gets create time.
     *
     * @return the create time
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * Gets author.
     *
     * @return the author
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Is favorite boolean.
     *
     * @return the boolean
     */
    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Sets file name.
     *
     * @param fileName the file name
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Sets codec.
     *
     * @param codec the codec
     */
    public void setCodec(String codec) {
        this.codec = codec;
    }

    /**
     * Sets bitrate.
     *
     * @param bitrate the bitrate
     */
    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * Sets size bytes.
     *
     * @param sizeBytes the size bytes
     */
    public void setSizeBytes(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    /**
     * Sets favorite.
     *
     * @param favorite the favorite
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Sets description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets modify time.
     *
     * @param modifyTime the modify time
     */
    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets resolution.
     *
     * @param resolution the resolution
     */
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * Sets create time.
     *
     * @param createTime the create time
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Sets author.
     *
     * @param author the author
     */
    public void setAuthor(String author) {
        this.author = author;
    }
}
