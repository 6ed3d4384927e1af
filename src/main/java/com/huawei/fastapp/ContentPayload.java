package com.huawei.fastapp;

/**
 * ContentPayload holds a name, encoding, data, max length and extra bytes.
 */
public class ContentPayload {

    /**
     * Content name.
     */
    protected String name = null;

    /**
     * Content encoding.
     */
    protected String encoding = "UTF-8";

    /**
     * Content body data.
     */
    protected byte[] data = null;

    /**
     * Content max length, default 1000.
     */
    protected int maxLength = 1000;

    /**
     * Content extra byte data.
     */
    protected byte[] extra = null;

    /**
     * Only this constructor keeps the defaults of UTF-8 encoding and max length 1000.
     */
    public ContentPayload() {
    }

    /**
     * Construct func.
     *
     * @param name name
     * @param encoding encoding
     * @param data byte data
     * @param maxLength MaxLength
     */
    public ContentPayload(String name, String encoding, byte[] data, int maxLength) {
        // extra is set to null, so getExtra() returns null until setExtra is called.
        this(name, encoding, data, maxLength, null);
    }

    /**
     * Construct func.
     *
     * @param name name
     * @param encoding encoding
     * @param data byte data
     * @param maxLength MaxLength
     * @param extra extra data
     */
    public ContentPayload(String name, String encoding, byte[] data, int maxLength, byte[] extra) {
        // Every value is stored as given, with no null or range check. A null encoding or a
        // negative maxLength is kept as is.
        this.name = name;
        this.encoding = encoding;
        // The arrays are kept by reference, not copied, so later changes by the caller show
        // through getData() and getExtra().
        this.data = data;
        // This class never checks maxLength against the length of data.
        this.maxLength = maxLength;
        this.extra = extra;
    }

    /**
     * get extra.
     *
     * @return extra
     */
    public byte[] getExtra() {
        return extra;
    }

    /**
     * get name.
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * get Encoding.
     *
     * @return Encoding
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * get MaxLength.
     *
     * @return MaxLength
     */
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * get data.
     *
     * @return data
     */
    public byte[] getData() {
        return data;
    }

    /**
     * set Extra.
     *
     * @param extra data
     */
    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    /**
     * Set name.
     *
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set encoding.
     *
     * @param encoding encoding
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Set max length.
     *
     * @param maxLength maxLength
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Set data.
     *
     * @param data data
     */
    public void setData(byte[] data) {
        this.data = data;
    }
}
