/*
 * Holds the fields of a TTS model query as public fields and renders them for logging. The
 * constructor fills five of the six fields. modelSource is never set by it and keeps its default
 * of "tts". toString builds a single line through TextLog.newBuilder, quoting the string fields
 * and leaving the two ints bare.
 */
package com.huawei.hms.mlsdk.model.download.impl.tts.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.model.download.local.TextLog;

public class ModelQueryRequest {
    @KeepOriginal
    public String language;
    @KeepOriginal
    public int modelLevel;
    @KeepOriginal
    public String modelName;
    @KeepOriginal
    public String modelSource = "tts";
    @KeepOriginal
    public int status;
    @KeepOriginal
    public String modelAccuracyLevel;

    public ModelQueryRequest(String modelName, String language, String modelAccuracyLevel, int modelLevel, int status) {
        this.modelName = modelName;
        this.language = language;
        this.modelAccuracyLevel = modelAccuracyLevel;
        this.modelLevel = modelLevel;
        this.status = status;
    }

    @Override
    public String toString() {
        // Null strings print as the text null. For example, name "m", language null, accuracy
        // "high", level 1 and status 0 give ModelQueryRequest{modelName='m', language='null',
        // modelSource='tts', modelAccuracyLevel='high', modelLevel=1, status=0}.
        final StringBuilder newBuilder = TextLog.newBuilder("ModelQueryRequest{modelName='");
        newBuilder.append(this.modelName);
        final char c = '\'';
        newBuilder.append(c);
        newBuilder.append(", language='");
        newBuilder.append(this.language);
        newBuilder.append(c);
        newBuilder.append(", modelSource='");
        newBuilder.append(this.modelSource);
        newBuilder.append(c);
        newBuilder.append(", modelAccuracyLevel='");
        newBuilder.append(this.modelAccuracyLevel);
        newBuilder.append(c);
        newBuilder.append(", modelLevel=");
        newBuilder.append(this.modelLevel);
        newBuilder.append(", status=");
        newBuilder.append(this.status);
        newBuilder.append('}');
        return newBuilder.toString();
    }
}
