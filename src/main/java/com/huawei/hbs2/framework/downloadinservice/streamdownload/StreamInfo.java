/*
 * Pairs a stream hash with its StreamPackageInfo, both replaceable through setters; the download
 * code treats a missing package info as single-thread mode.
 */
package com.huawei.hbs2.framework.downloadinservice.streamdownload;

/**
 * StreamInfo
 *
 */
 
public class StreamInfo {
    private String hash;
    private StreamPackageInfo packageInfo;
    
    public StreamInfo(String h, StreamPackageInfo pf) {
        hash = h; packageInfo = pf;
    }
    
    public String getHash() {
        return hash;
    }
    
    public StreamPackageInfo getPackageInfo() {
        return packageInfo;
    }
    
    public void setHash(String h) {
        hash = h;
    }
    
    public void setPackageInfo(StreamPackageInfo pf) {
        packageInfo = pf;
    }
}
