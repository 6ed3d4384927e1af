package com.huawei.fastapp.app.bean;

/**
 * The result of a package transfer/install step as the loader receives it: the result code and
 * message, and for a stream package the source type, the package and its hash or its two
 * certificates; whether the result is to be handled on the main thread.
 */
public final class DialogResult {
    private final int code;

    private final String message;

    private int sourceType;

    private String packageName;

    private String hash;

    private String certificate;

    private String secondCertificate;

    private final boolean callbackInMainThread;

    private DialogResult(int code, String message, boolean callbackInMainThread) {
        this.code = code;
        this.message = message;
        this.callbackInMainThread = callbackInMainThread;
    }

    public static DialogResult create(int code, String message, boolean callbackInMainThread) {
        return new DialogResult(code, message, callbackInMainThread);
    }

    public static DialogResult create(int code, String message, int sourceType, String packageName, String hash,
        boolean callbackInMainThread) {
        DialogResult result = new DialogResult(code, message, callbackInMainThread);
        result.sourceType = sourceType;
        result.packageName = packageName;
        result.hash = hash;
        return result;
    }

    public static DialogResult create(int code, String message, int sourceType, String packageName,
        String certificate, String secondCertificate, boolean callbackInMainThread) {
        DialogResult result = new DialogResult(code, message, callbackInMainThread);
        result.sourceType = sourceType;
        result.packageName = packageName;
        result.certificate = certificate;
        result.secondCertificate = secondCertificate;
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getHash() {
        return hash;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getSecondCertificate() {
        return secondCertificate;
    }

    public boolean isCallbackInMainThread() {
        return callbackInMainThread;
    }
}
