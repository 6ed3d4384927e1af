/*
 * Mutable holder for a list of file headers and an end record. Both start as empty non-null
 * objects, but the setters accept any value, including null.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.model.FileHeader;

public class ZipModelContainer {
    private List<FileHeader> fileHeaders = new ArrayList<>();
    private ParamInfo endRecord = new ParamInfo();

    public ParamInfo getEndRecord() {
        return this.endRecord;
    }

    public List<FileHeader> getFileHeaders() {
        // Returns the held list itself, so callers' changes affect this container.
        return this.fileHeaders;
    }

    public void setEndRecord(ParamInfo endRecord) {
        this.endRecord = endRecord;
    }

    public void setFileHeaders(List<FileHeader> fileHeaders) {
        this.fileHeaders = fileHeaders;
    }
}
