/*
 * Builds analytics events for acceleration calls and sends them through HianalyticsHelper under
 * the event name "wlac". Both short report overloads fill in case-specific fields and then call
 * report(customer, reportData). That method checks whether reporting is enabled, stamps the call
 * end time, adds SDK, header and status fields, and then runs the send on the helper's report
 * executor.
 */
package com.huawei.hms.framework.wlac.util;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.hms.framework.network.util.ContextUtil;
import com.huawei.hms.framework.wlac.WLACManager;
import com.huawei.hms.framework.wlac.acce.AccelerateTimeout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * the tool class of report
 *
 */
public class ReportUtil {
    private static final String TAG = "ReportUtil";

    private static String generateAcceletreteContent(List<String> serveList, List<String> domainsList, Map<String, String> sourcesToDomianMap) {
        // With no domains, the content is just the server IPs joined by BasicUtil.
        if (BasicUtil.checkNull(domainsList)) {
            return BasicUtil.getCollection2String(serveList);
        } else {
            List<String> acceletreteContentList = new ArrayList();
            if (serveList.size() > 0) {
                for (String serverIP : serveList) {
                    // Pairs each IP with its domain as "ip:domain"; for example ipA mapped to
                    // d.com gives "ipA:d.com", and an IP missing from the map gives "ipA:null".
                    acceletreteContentList.add(new StringBuffer().append(serverIP).append(":").append(sourcesToDomianMap.get(serverIP)).toString());
                }
            }
            return BasicUtil.getCollection2String(acceletreteContentList);
        }
    }

    public static void report(AccelerateTimeout customer) {
        LinkedHashMap<String, String> reportData = new LinkedHashMap<>();
        // The only case-specific field for this overload; everything else comes from the shared
        // report method.
        reportData.put("isAccelerated", "true");
        report(customer, reportData);
    }

    public static void report(AccelerateTimeout customer, String transType, Response response, Submit request, String resultCode) {
        LinkedHashMap<String, String> reportData = new LinkedHashMap<>();
        reportData.put("trans_type", transType);
        // A failure reading the request metrics only leaves out req_total_time; the report is
        // still sent.
        try {
            if (request.request() != null
                    && request.request().getRequestFinishedInfo() != null
                    && request.request().getRequestFinishedInfo().getMetricsRealTime() != null) {
                long realTime = request.request().getRequestFinishedInfo().getMetricsRealTime().getTotalTime();
                reportData.put("req_total_time", String.valueOf(realTime));
            }
        } catch (IOException e) {
            Logger.w(TAG, "get Request Finished Info fail");
        }
        // response must be non-null, because getCode is called on it without a check.
        reportData.put("error_code", String.valueOf(response.getCode()));

        if ("telecom".equals(transType)) {
            // For "telecom", the result_code field is "1" when BasicUtil.checkNull(resultCode)
            // holds and "0" otherwise, instead of the raw code.
            resultCode = BasicUtil.checkNull(resultCode) ? "1" : "0";
            reportData.put("result_code", resultCode);
        } else {
            reportData.put("result_code", resultCode);
            // The destination IP string is split into a list by BasicUtil, and domains are matched
            // to IPs through the handler's alive IP-to-domain map.
            List<String> serveList = new ArrayList(BasicUtil.getString2List(customer.getServerInfo().getDestIp()));
            // The resultCode variable is reused here to hold the accelerate content; result_code
            // was already stored above.
            resultCode = generateAcceletreteContent(serveList, customer.getServerInfo().getServerDomain(),
                    WLACManager.getInstance().getAccelerateDealHandler().getAliveIpToDomain());
            reportData.put("accelerate_content", resultCode);
        }
        report(customer, reportData);
    }

    public static void report(AccelerateTimeout customer, Map<String, String> reportData) {
        // When reporting is off, the method returns before the call end time is stamped, so the
        // report data stays untouched.
        if (!HianalyticsHelper.getInstance().isEnableReportNoSeed(ContextUtil.getContext())) {
            Logger.i(TAG, "HianalyticsHelper report disable");
            return;
        }
        // Stamped before total_time is read further down.
        customer.getReportData().setCallEnd(System.currentTimeMillis());
        Map<String, String> headers = WLACManager.getInstance().getAccelerateDealHandler().getHeaders();
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("sdk_type", "UxPP");
        data.put("sdk_name", "networkkit");
        data.put("sdk_version", "5.0.3.300");
        // The callback type decides the label: the IP-change callback gives "ipchange",
        // UpdateAccelerationCallBack gives "update", and anything else gives "call".
        String accelerateType = customer.getCallBack() instanceof
                NetworkConnectChangeReceive.NetworkConnectChangeStartAccelerationCallBack
                ? "ipchange"
                : customer.getCallBack() instanceof WLACManager.UpdateAccelerationCallBack ? "update" : "call";
        // Header values may be absent, in which case these fields are stored as null.
        data.put("trace_Id", headers.get("trace_id"));
        data.put("sim_type", headers.get("x-MNC"));
        data.put("network_type", headers.get("x-environment"));
        data.put("accelerateType", accelerateType);
        data.put("accelerateStatus", String.valueOf(WLACManager.getInstance().getWlacStatus()));
        data.put("total_time", String.valueOf(customer.getReportData().getTotalTime()));
        if (reportData != null && !reportData.isEmpty()) {
            // Added last, so a caller key that matches a base key replaces the base value while
            // keeping its original position in the map.
            data.putAll(reportData);
        }
        // Sending runs on the helper's executor, so this method returns before the event is logged
        // and sent.
        HianalyticsHelper.getInstance().getReportExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Logger.v(TAG, "wlac report data to aiops is: %s", new JSONObject(data));
                HianalyticsHelper.getInstance().onEvent(data, "wlac");
            }
        });
    }
}
