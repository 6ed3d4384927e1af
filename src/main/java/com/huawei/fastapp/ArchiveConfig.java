/*
 * Holds the mutable state of one zip archive as plain fields. These include the
 * end-of-central-directory and zip64 records, the central directory and local file header lists,
 * offset, position, total size, the backing File, and the encrypted, split and valid flags. Other
 * code fills it through setters and reads it back through getters, and no method checks or derives
 * one field from another. Every reference field except zipFile starts non-null, so getters return
 * usable objects until a setter stores null.
 */
package com.huawei.fastapp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArchiveConfig implements Cloneable {
    private ParamHolder endOfCentralDirectory;

    private ZipModelContainer digitalSignature;

    private List<CentralDirectoryHeader> centralDirectoryHeaders;

    private EndOfCentralDirectoryRecord zip64EndRecord;

    private List<LocalFileHeader> localFileHeaders = new ArrayList<>();
    private long offset;

    private File zipFile;

    private boolean encrypted;

    private boolean splitArchive;

    /**
     * Creates a fresh instance for each of these six holders, so two ArchiveConfig objects never
     * share them at construction. Setters later store whatever reference is passed, without
     * copying it.
     */
    public ArchiveConfig() {
        this.endOfCentralDirectory = new ParamHolder();
        this.centralDirectoryHeaders = new ArrayList<>();
        this.digitalSignature = new ZipModelContainer();
        this.zip64EndRecord = new EndOfCentralDirectoryRecord();
        this.encryption = new FrameStats();
        this.aesParams = new SampleMetadata();
    }
    private long totalSize;

    private FrameStats encryption;

    private SampleMetadata aesParams;

    private boolean valid = false;

    /**
     * Starts at -1 and keeps that value until setPosition is called, while offset and totalSize
     * start at 0 and valid starts false.
     */
    private long position = -1;


    public void setPosition(long position) {
        this.position = position;
    }


    public ParamHolder getEndOfCentralDirectory() {
        return endOfCentralDirectory;
    }
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setEncryption(FrameStats encryption) {
        this.encryption = encryption;
    }

    public void setEndOfCentralDirectory(ParamHolder endOfCentralDirectory) {
        this.endOfCentralDirectory = endOfCentralDirectory;
    }


    public void setAesParams(SampleMetadata aesParams) {
        this.aesParams = aesParams;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setDigitalSignature(ZipModelContainer digitalSignature) {
        this.digitalSignature = digitalSignature;
    }

    public void setZipFile(File zipFile) {
        this.zipFile = zipFile;
    }

    /**
     * Object.clone makes a shallow copy: the clone gets the same list and holder references, so
     * adding a header through one object's list shows up in the other's.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public ZipModelContainer getDigitalSignature() {
        return digitalSignature;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove headers change this
     * object's state directly; the same holds for getLocalFileHeaders.
     */
    public List<CentralDirectoryHeader> getCentralDirectoryHeaders() {
        return centralDirectoryHeaders;
    }

    public void setCentralDirectoryHeaders(List<CentralDirectoryHeader> centralDirectoryHeaders) {
        this.centralDirectoryHeaders = centralDirectoryHeaders;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public EndOfCentralDirectoryRecord getZip64EndRecord() {
        return zip64EndRecord;
    }

    public void setZip64EndRecord(EndOfCentralDirectoryRecord zip64EndRecord) {
        this.zip64EndRecord = zip64EndRecord;
    }

    public List<LocalFileHeader> getLocalFileHeaders() {
        return localFileHeaders;
    }

    public void setLocalFileHeaders(List<LocalFileHeader> localFileHeaders) {
        this.localFileHeaders = localFileHeaders;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setSplitArchive(boolean splitArchive) {
        this.splitArchive = splitArchive;
    }

    public long getPosition() {
        return position;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public FrameStats getEncryption() {
        return encryption;
    }

    public SampleMetadata getAesParams() {
        return aesParams;
    }

    public File getZipFile() {
        return zipFile;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isSplitArchive() {
        return splitArchive;
    }

    public boolean isValid() {
        return valid;
    }

}
