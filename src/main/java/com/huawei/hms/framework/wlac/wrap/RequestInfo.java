/*
 * Collects everything for one acceleration request: credentials, instance and trace identifiers,
 * operator token, private IP, a request method (default "PUT"), a capped flow list, ordered
 * signal-quality readings and the response object. Unset string fields hold "-1", except traceId,
 * which starts null. The add methods cap flow entries at 16. setFlowProperties and setSignalInfo
 * merge into the existing collections instead of replacing them.
 */
package com.huawei.hms.framework.wlac.wrap;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.wlac.acce.AccelerationResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestInfo {
    private static final String TAG = "RequestInfo";

    /**
     * 设备证书
     */
    private String deviceCertificate = "-1";

    private int duration = -1;

    private String keyAttenstation = "-1";

    /**
     * 流属性列表，最多 16 个
     */
    private List<FlowProperty> list = new ArrayList<>();

    /**
     * 信号质量结果
     */
    private Map<String, Integer> signalInfo = new LinkedHashMap<>();

    /**
     * Created eagerly, so getResponse returns a usable object unless setResponse is later given
     * null.
     */
    private AccelerationResponse response = new AccelerationResponse();

    private String instanceId = "-1";

    /**
     * operator-token 运营商token
     */
    private String operatorToken = "-1";

    private String privateIpAddress = "-1";

    /**
     * 访问方式
     */
    private String requestMethod = "PUT";


    private String traceId;

    /**
     * Adds everything at once only when the combined size stays below 16; otherwise each entry
     * goes through addFlowProperty, which stops at 16. Example: with 10 stored and 8 offered, 18
     * is not below 16, so six are added and the last two are logged and dropped. A combined size
     * of exactly 16 also takes the per-item path, but all entries still fit.
     */
    public void addFlowProperties(List<FlowProperty> flowProperties) {
        if (flowProperties == null || flowProperties.isEmpty()) {
            return;
        }
        if (list.size() + flowProperties.size() < 16) {
            list.addAll(flowProperties);
        } else {
            for (FlowProperty property : flowProperties) {
                addFlowProperty(property);
            }
        }
    }

    /**
     * Entries beyond the 16th are discarded with only a log line; a null entry is accepted and
     * counts toward the cap.
     */
    public void addFlowProperty(FlowProperty flowProperties) {
        if (list.size() < 16) {
            list.add(flowProperties);
        } else {
            Logger.i(TAG, "the list size is full,and destory this");
        }
    }

    public String getDeviceCertificate() {
        return deviceCertificate;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Returns the live list, so changes made by callers go straight into this request and are not
     * checked against the cap.
     */
    public List<FlowProperty> getFlowProperties() {
        return list;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getKeyAttenstation() {
        return keyAttenstation;
    }

    public String getOperatorToken() {
        return operatorToken;
    }

    public String getPrivateIpAddress() {
        return privateIpAddress;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public AccelerationResponse getResponse() {
        return response;
    }

    public Map<String, Integer> getSignalInfo() {
        return signalInfo;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setDeviceCertificate(String deviceCertificate) {
        this.deviceCertificate = deviceCertificate;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Appends to the current list without the 16-entry check; a null argument throws
     * NullPointerException from addAll.
     */
    public void setFlowProperties(List<FlowProperty> flowProperties) {
        this.list.addAll(flowProperties);
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setKeyAttenstation(String keyAttenstation) {
        this.keyAttenstation = keyAttenstation;
    }

    public void setOperatorToken(String operatorToken) {
        this.operatorToken = operatorToken;
    }

    public void setPrivateIpAddress(String privateIpAddress) {
        this.privateIpAddress = privateIpAddress;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setResponse(AccelerationResponse response) {
        this.response = response;
    }

    /**
     * putAll merges the given readings: matching keys are overwritten, other keys are kept, and
     * the LinkedHashMap preserves insertion order.
     */
    public void setSignalInfo(Map<String, Integer> signalInfo) {
        this.signalInfo.putAll(signalInfo);
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        return "RequestInfo{"
                + "requestMethod='" + requestMethod + '\''
                + ", instanceId='" + instanceId + '\''
                + ", traceId='" + traceId + '\''
                + ", privateIpAddress='" + privateIpAddress + '\''
                + ", duration=" + duration + '\''
                + ", response=" + response + '\''
                + ", deviceCertificate='" + deviceCertificate + '\''
                + ", keyAttenstation='" + keyAttenstation + '\''
                + ", list=" + list + '\''
                + ", signal=" + signalInfo + '}';
    }

}
