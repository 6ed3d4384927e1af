/*
 * Holds a saved model's file name and the hash recorded for it.
 */
package com.huawei.hms.mlsdk.model.download.local;

public class ModelFileInfo {
    public String fileName;

    public String fileHash;

    public ModelFileInfo(String fileName, String fileHash) {
        this.fileName = fileName;
        this.fileHash = fileHash;
    }
}
