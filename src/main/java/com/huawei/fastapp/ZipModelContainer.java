package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds entry headers and the end record. Both start non-null, and the setters store whatever
 * reference they are given.
 */
public class ZipModelContainer {
    private List<ZipParameters2> fileHeaders = new ArrayList<>();
    private ParamInfo endRecord = new ParamInfo();

    public ParamInfo getEndRecord() {
        return this.endRecord;
    }

    public List<ZipParameters2> getFileHeaders() {
        return this.fileHeaders;
    }

    public void setEndRecord(ParamInfo endRecord) {
        this.endRecord = endRecord;
    }

    public void setFileHeaders(List<ZipParameters2> fileHeaders) {
        this.fileHeaders = fileHeaders;
    }
}
