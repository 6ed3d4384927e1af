/*
 * Mutable data holder for one task: identity (key, index, type), binary payload fields (content,
 * hash, length, size, offset), state flags, timing, an owning TaskParent, a listener and a list of
 * BinaryChunk children. Apart from equals and hashCode, every method only reads or writes a single
 * field. Identity is the key alone, so instances that share a key compare equal and hash alike
 * whatever their other fields or subclass.
 */
package com.huawei.fastapp;

import java.util.List;

public abstract class BaseTaskInfo extends ParentHolder {
    private int index;
    private TaskType type;
    private TaskListener listener;
    private int count;
    private String key;
    private byte[] hash;
    private int length;
    private byte[] content;
    private boolean visible;
    private boolean locked;
    private boolean enabled;
    /**
     * Written by setParent and read by getParent2; no other member touches it.
     */
    private TaskParent parent2;
    /**
     * startTime, endTime and offset start at 0 until set; nothing here derives endTime from
     * startTime or size.
     */
    private long startTime = 0;
    private long endTime = 0;
    private long offset = 0;
    private long size;
    private boolean cached;
    /**
     * Defaults to CompressionMethod.NONE, so getStatus returns NONE until setStatus is called.
     */
    private CompressionMethod status = CompressionMethod.NONE;
    private List<BinaryChunk> children;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setStatus(CompressionMethod status) {
        this.status = status;
    }

    /**
     * Stores the caller's list itself, so later changes made through either reference are seen by
     * both.
     */
    public void setChildren(List<BinaryChunk> list) {
        this.children = list;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Keeps the array reference without copying; content, hash and length are set independently,
     * so length need not match content.length.
     */
    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setType(TaskType type) {
        this.type = type;
    }

    public TaskParent getParent2() {
        return this.parent2;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public TaskListener getListener() {
        return this.listener;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof BaseTaskInfo)) {
            return false;
        }
        // Compares keys only, and the check is instanceof, so an instance of another subclass with
        // the same key is equal to this one.
        return getKey().equals(((BaseTaskInfo) obj).getKey());
    }

    @Override // java.lang.Object
    public int hashCode() {
        String k = getKey();
        // A null key hashes to 0; otherwise the key's own hash is used, so equal keys always give
        // equal hashes.
        return k == null ? 0 : k.hashCode();
    }

    public long getStartTime() {
        return this.startTime;
    }

    public byte[] getHash() {
        return this.hash;
    }

    public CompressionMethod getStatus() {
        return this.status;
    }

    public List<BinaryChunk> getChildren() {
        return this.children;
    }

    public int getLength() {
        return this.length;
    }

    public String getKey() {
        return this.key;
    }

    public int getCount() {
        return this.count;
    }

    public byte[] getContent() {
        return this.content;
    }

    public long getSize() {
        return this.size;
    }

    public long getOffset() {
        return this.offset;
    }

    public int getIndex() {
        return this.index;
    }

    public TaskType getType() {
        return this.type;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isCached() {
        return this.cached;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setParent(TaskParent parent) {
        this.parent2 = parent;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setHash(byte[] hash) {
        this.hash = hash;
    }
}
