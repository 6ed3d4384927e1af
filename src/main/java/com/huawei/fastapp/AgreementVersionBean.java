/*
 * Mutable bean describing one agreement version by date, type, service country, version and branch
 * id. The two factories return an instance whose type is already "privacy" or "term". Every other
 * field starts as null, or 0 for the branch id, until its setter is called. toString lists all
 * five fields, so a bean with no other setter called prints them as null and 0.
 */
package com.huawei.fastapp;

public class AgreementVersionBean {

    /**
     * Type value preset by createPrivacy.
     */
    private static final String TYPE_PRIVACY = "privacy";
    /**
     * Type value preset by createTerm.
     */
    private static final String TYPE_TERM = "term";

    private String date;
    private String type;
    private String serviceCountry;
    private String version;
    private int branchId;

    /**
     * Only the type is set; callers fill date, country, version and branch id afterwards.
     */
    public static AgreementVersionBean createPrivacy() {
        AgreementVersionBean bean = new AgreementVersionBean();
        bean.setType(TYPE_PRIVACY);
        return bean;
    }

    public static AgreementVersionBean createTerm() {
        AgreementVersionBean bean = new AgreementVersionBean();
        bean.setType(TYPE_TERM);
        return bean;
    }

    public int getBranchId() {
        return branchId;
    }

    public String getDate() {
        return date;
    }

    public String getServiceCountry() {
        return serviceCountry;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setServiceCountry(String serviceCountry) {
        this.serviceCountry = serviceCountry;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "AgreementVersionBean{" + "date='" + date + '\'' + ", type='" + type + '\'' + ", serviceCountry='"
                + serviceCountry + '\'' + ", version='" + version + '\'' + ", branchId=" + branchId + '}';
    }
}
