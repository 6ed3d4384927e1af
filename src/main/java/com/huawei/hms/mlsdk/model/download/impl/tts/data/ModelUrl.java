/*
 * Carries one downloadable model entry as public String fields: name, version, download address,
 * signature, size, source, language and accuracy level. The constructor sets only name and
 * version, so the other six stay null until assigned directly. Five getters read back a subset of
 * the fields, and toString renders all eight for logs. ModelUrlQueryResponse holds a list of these
 * entries in its data field.
 */
package com.huawei.hms.mlsdk.model.download.impl.tts.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.model.download.local.TextLog;

public class ModelUrl {
    @KeepOriginal
    public String downloadUrl;
    @KeepOriginal
    public String language;
    @KeepOriginal
    public String modelAccuracyLevel;
    @KeepOriginal
    public String modelName;
    /**
     * The size is stored as a String, and nothing in this class parses it into a number.
     */
    @KeepOriginal
    public String modelSize;
    @KeepOriginal
    public String modelSource;
    @KeepOriginal
    public String modelVersion;
    @KeepOriginal
    public String signature;

    /**
     * No other field is assigned here, so getDownloadUrl, getSignature and getModelAccuracyLevel
     * return null on a freshly constructed entry.
     */
    public ModelUrl(String modelName, String modelVersion) {
        this.modelName = modelName;
        this.modelVersion = modelVersion;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public String getModelAccuracyLevel() {
        return this.modelAccuracyLevel;
    }

    public String getModelName() {
        return this.modelName;
    }

    public String getModelVersion() {
        return this.modelVersion;
    }

    public String getSignature() {
        return this.signature;
    }

    @Override
    public String toString() {
        // Fields are written in a fixed order that differs from the declaration order. Each value
        // is wrapped in single quotes, so a null one prints as 'null'.
        final StringBuilder newBuilder = TextLog.newBuilder("ModelUrl{modelName='");
        newBuilder.append(this.modelName);
        final char c = '\'';
        newBuilder.append(c);
        newBuilder.append(", language='");
        newBuilder.append(this.language);
        newBuilder.append(c);
        newBuilder.append(", modelAccuracyLevel='");
        newBuilder.append(this.modelAccuracyLevel);
        newBuilder.append(c);

        newBuilder.append(", modelVersion='");
        newBuilder.append(this.modelVersion);
        newBuilder.append(c);

        newBuilder.append(", downloadUrl='");
        newBuilder.append(this.downloadUrl);
        newBuilder.append(c);
        newBuilder.append(", signature='");
        newBuilder.append(this.signature);
        newBuilder.append(c);
        newBuilder.append(", modelSource='");
        newBuilder.append(this.modelSource);
        newBuilder.append(c);
        newBuilder.append(", modelSize='");
        newBuilder.append(this.modelSize);
        newBuilder.append(c);
        newBuilder.append('}');
        return newBuilder.toString();
    }
}
