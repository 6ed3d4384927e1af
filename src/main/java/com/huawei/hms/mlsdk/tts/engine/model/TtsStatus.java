/*
 * Carries the retCode and retMsg strings that parseResult reads from JSON.
 */
package com.huawei.hms.mlsdk.tts.engine.model;

public final class TtsStatus {
    public String retCode;

    public String retMsg;
}
