/*
 * Mutable result of a version check: a numeric code plus term and privacy version data, a service
 * country, a message and two extra user and country fields. It can be built empty, from a code,
 * from a code and message, or as a copy of another instance, and it is otherwise filled through
 * setters. toString prints each field under the label VersionCheckResultBean.
 */
package com.huawei.fastapp;

public class VersionCheckResult {

    /**
     * Named codes 0 to 6; setCode and the constructors accept any int, not only these.
     */
    public static final int CODE_0 = 0;

    public static final int CODE_1 = 1;

    public static final int CODE_2 = 2;

    public static final int CODE_3 = 3;

    public static final int CODE_4 = 4;

    public static final int CODE_5 = 5;

    public static final int CODE_6 = 6;

    /**
     * Stays 0, equal to CODE_0, when the no-argument or copy-from-null constructor is used.
     */
    private int code;

    private String termNewVersion;

    /**
     * Branch ids are plain ints and default to 0 when never set.
     */
    private int termNewBranchId;

    private String privacyNewVersion;

    private int privacyNewBranchId;

    private String serviceCountry;

    /**
     * Set only by the two-argument constructor, the copy constructor or setMsg.
     */
    private String msg;

    private String extraCurrentUser;

    private String extraCurrentServiceCountry;

    public VersionCheckResult() {
    }

    public VersionCheckResult(int code) {
        this.code = code;
    }

    public VersionCheckResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public VersionCheckResult(VersionCheckResult versionCheckResultBean) {
        // A null source gives the same state as the no-argument constructor: code 0, branch ids 0
        // and null strings.
        if (versionCheckResultBean != null) {
            // Strings are copied by reference, which is harmless because String is immutable.
            this.code = versionCheckResultBean.getCode();
            this.termNewVersion = versionCheckResultBean.getTermNewVersion();
            this.termNewBranchId = versionCheckResultBean.getTermNewBranchId();
            this.privacyNewVersion = versionCheckResultBean.getPrivacyNewVersion();
            this.privacyNewBranchId = versionCheckResultBean.getPrivacyNewBranchId();
            this.msg = versionCheckResultBean.getMsg();
            this.extraCurrentUser = versionCheckResultBean.getExtraCurrentUser();
            this.extraCurrentServiceCountry = versionCheckResultBean.getExtraCurrentServiceCountry();
        }
    }

    public int getCode() {
        return code;
    }

    public String getExtraCurrentServiceCountry() {
        return extraCurrentServiceCountry;
    }

    public String getExtraCurrentUser() {
        return extraCurrentUser;
    }

    public String getMsg() {
        return msg;
    }

    public int getPrivacyNewBranchId() {
        return privacyNewBranchId;
    }

    public String getPrivacyNewVersion() {
        return privacyNewVersion;
    }

    public String getServiceCountry() {
        return serviceCountry;
    }

    public int getTermNewBranchId() {
        return termNewBranchId;
    }

    public String getTermNewVersion() {
        return termNewVersion;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExtraCurrentServiceCountry(String extraCurrentServiceCountry) {
        this.extraCurrentServiceCountry = extraCurrentServiceCountry;
    }

    public void setExtraCurrentUser(String extraCurrentUser) {
        this.extraCurrentUser = extraCurrentUser;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPrivacyNewBranchId(int privacyNewBranchId) {
        this.privacyNewBranchId = privacyNewBranchId;
    }

    public void setPrivacyNewVersion(String privacyNewVersion) {
        this.privacyNewVersion = privacyNewVersion;
    }

    public void setServiceCountry(String serviceCountry) {
        this.serviceCountry = serviceCountry;
    }

    public void setTermNewBranchId(int termNewBranchId) {
        this.termNewBranchId = termNewBranchId;
    }

    public void setTermNewVersion(String termNewVersion) {
        this.termNewVersion = termNewVersion;
    }

    @Override
    public String toString() {
        // Quotes each string field, so a null one prints as 'null'.
        return "VersionCheckResultBean{"
            + "code=" + code
            + ", termNewVersion='" + termNewVersion + '\''
            + ", termNewBranchId=" + termNewBranchId
            + ", privacyNewVersion='" + privacyNewVersion + '\''
            + ", privacyNewBranchId=" + privacyNewBranchId
            + ", serviceCountry='" + serviceCountry + '\''
            + ", msg='" + msg + '\''
            + ", extraCurrentUser='" + extraCurrentUser + '\''
            + ", extraCurrentServiceCountry='" + extraCurrentServiceCountry + '\''
            + '}';
    }
}
