/*
 * Holds the fields parsed from an acceleration reply; its defaults describe a reply that carried
 * nothing.
 */
package com.huawei.hms.framework.wlac.acce;

/**
 * Defines the accleration request and update method return response class.
 *
 */

public class AccelerationResponse {

    private boolean allowBackstageAcc;

    /**
     * Seconds; the default 1800 is at least 6, so afterRequest uses it and arms a 1797-second
     * countdown.
     */
    private int duration = 1800;

    /**
     * A non-positive value makes setJudgeEffectTime use its 604800-second default.
     */
    private int judgeEffectTime = -1;

    private String notice = "-1";

    private String instanceId = "-1";

    /**
     * requestToServer treats only 0 as success, so the default -1 counts as a failure.
     */
    private String resultCode = "-1";

    /**
     * While left at -1, the failure message shows the HTTP status code instead.
     */
    private String resultDesc = "-1";

    /**
     * Copied into the handler's status, whose initial value is also -2; getWlacStatus parses it as
     * an integer.
     */
    private String accelerateStatus = "-2";

    private String traceId = "-1";

    private boolean isSupport = false;

    public String getAccelerateStatus() {
        return accelerateStatus;
    }

    public int getDuration() {
        return duration;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public int getJudgeEffectTime() {
        return judgeEffectTime;
    }

    public String getNotice() {
        return notice;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public boolean getSupport() {
        return isSupport;
    }

    public String getTraceId() {
        return traceId;
    }

    public boolean isAllowBackstageAcc() {
        return allowBackstageAcc;
    }

    public void setAccelerateStatus(String accelerateStatus) {
        this.accelerateStatus = accelerateStatus;
    }

    public void setAllowBackstageAcc(boolean allowBackstageAcc) {
        this.allowBackstageAcc = allowBackstageAcc;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setJudgeEffectTime(int judgeEffectTime) {
        this.judgeEffectTime = judgeEffectTime;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
