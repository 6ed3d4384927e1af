package com.huawei.fastapp;

import android.content.Context;

public class HiAnalyticsReporter {
    private String gradeInfo;
    private int restrictionSupportState;
    private int restrictionType;

    public HiAnalyticsReporter() {
    }

    public void bindActivity(Context arg0) {
    }

    public int getGradeLevel() {
        return 0;
    }

    public int getGradeMode() {
        return 0;
    }

    public int getGradeStatus() {
        return 0;
    }

    public int getGradeType() {
        return 0;
    }

    private static HiAnalyticsReporter sInstance;

    public static synchronized HiAnalyticsReporter getInstance() {
        if (sInstance == null) {
            sInstance = new HiAnalyticsReporter();
        }
        return sInstance;
    }

    public int getRestrictionLevel() {
        return 0;
    }

    public void init(Context arg0, boolean arg1) {
    }

    public boolean isPasswordRequired() {
        return false;
    }

    public boolean isRestrictionNeeded() {
        return false;
    }

    public void load(Context arg0) {
    }

    public void onRestrictionsChanged(Context arg0) {
    }

    public void queryGradeInfo(Context arg0, boolean arg1) {
    }

    public Object reportError(String arg0, String arg1, String arg2) {
        return null;
    }

    public void reportJumpFailure(String arg0, String arg1, String arg2) {
    }

    public void reportRestriction(boolean arg0, Object arg1) {
    }

    public void setGradeInfo(String gradeInfo) {
        this.gradeInfo = gradeInfo;
    }

    public void setPendingPackage(boolean arg0, String arg1) {
    }

    public void setRestrictionSupportState(int restrictionSupportState) {
        this.restrictionSupportState = restrictionSupportState;
    }

    public void setRestrictionType(int restrictionType) {
        this.restrictionType = restrictionType;
    }

}
