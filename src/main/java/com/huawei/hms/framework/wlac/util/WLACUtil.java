/*
 * Builds and parses the JSON exchanged with the acceleration server, and gathers the radio signal
 * data that goes into each request. generateNewRequestInfo turns app and server details into a
 * RequestInfo with one flow property per destination IP. generateReqestJson then serialises it
 * with a signature and network parameters, and parseJsonString or the token parsers read the
 * replies. parseDomain2IP resolves configured server domains into the comma-separated destination
 * IPs that buildFlowProperties later splits. Values equal to "-1" act as an "absent" marker
 * throughout, and the JSON writer drops them.
 */
package com.huawei.hms.framework.wlac.util;

import android.content.Context;
import android.os.Build;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.wlac.WLACManager;
import com.huawei.hms.framework.wlac.acce.AccelerateDealHandler;
import com.huawei.hms.framework.wlac.acce.AccelerateTimeout;
import com.huawei.hms.framework.wlac.acce.AccelerationResponse;
import com.huawei.hms.framework.wlac.wrap.AppInfo;
import com.huawei.hms.framework.wlac.wrap.FlowProperty;
import com.huawei.hms.framework.wlac.wrap.RequestInfo;
import com.huawei.hms.framework.wlac.wrap.ServerInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WLACUtil {

    private static final String TAG = "WLACUtil";

    public static List<FlowProperty> buildFlowProperties(ServerInfo serverInfo, Map<String, String> domainTOIpMap) {
        String destIp = serverInfo.getDestIp();
        if (destIp == null || destIp.trim().isEmpty()) {
            return Collections.emptyList();
        }
        // 支持IP段
        List<FlowProperty> flowProperties = new ArrayList<>();
        String[] ips = destIp.split(",");
        if (ips.length > 0) {
            for (String dip : ips) {
                serverInfo.setDestIp(dip);
                flowProperties.add(buildFlowProperty(serverInfo, domainTOIpMap));
            }
        }
        serverInfo.setDestIp(destIp);
        return flowProperties;
    }

    /**
     * Copies the ServerInfo fields into a new FlowProperty. The domain is looked up by the
     * destination IP in the map. An unmapped IP gets "-1", so generateJsonObject later leaves
     * domainName out of the request.
     */
    private static FlowProperty buildFlowProperty(ServerInfo serverInfo, Map<String, String> domainTOIpMap) {
        FlowProperty flowProperty = new FlowProperty();
        flowProperty.setDirection(serverInfo.getDirection());
        flowProperty.setSourceIp(serverInfo.getSourceIp());
        flowProperty.setSourcePort(serverInfo.getSourcePort());
        flowProperty.setDestPort(serverInfo.getDestPort());
        flowProperty.setDestIp(serverInfo.getDestIp());
        flowProperty
            .setDomainName(
                BasicUtil.checkNull(domainTOIpMap.get(serverInfo.getDestIp())) ? "-1"
                    : domainTOIpMap.get(serverInfo.getDestIp()));
        return flowProperty;
    }

    /**
     * 检查上一次发送的IP和这次需要发送的IP是否一致
     *
     * @param ipsBefore
     * @param ipsNow
     * @return false表示需要重新请求
     */
    public static boolean checkIpsContains(List<String> ipsBefore, Set<String> ipsNow) {
        Set<String> newIps = new HashSet<>();
        newIps.addAll(ipsBefore);
        return newIps.size() <= ipsNow.size() && ipsNow.containsAll(newIps);
    }

    /**
     * Copies only the listed request fields and the listed response fields into new objects.
     * Duration, operator token and the response's support, duration and backstage flags are not
     * set on the copy. A null input returns null.
     */
    public static RequestInfo copyToNewRequestInfo(RequestInfo requsetInfo) {
        if (BasicUtil.checkNull(requsetInfo)) {
            return null;
        }
        RequestInfo newRequestInfo = new RequestInfo();
        newRequestInfo.setTraceId(requsetInfo.getTraceId());
        newRequestInfo.setInstanceId(requsetInfo.getInstanceId());
        newRequestInfo.setPrivateIpAddress(requsetInfo.getPrivateIpAddress());
        newRequestInfo.setRequestMethod(requsetInfo.getRequestMethod());
        newRequestInfo.setKeyAttenstation(requsetInfo.getKeyAttenstation());
        newRequestInfo.setDeviceCertificate(requsetInfo.getDeviceCertificate());
        newRequestInfo.setFlowProperties(requsetInfo.getFlowProperties());
        AccelerationResponse response = requsetInfo.getResponse();
        AccelerationResponse newResponse = new AccelerationResponse();
        newResponse.setTraceId(response.getTraceId());
        newResponse.setInstanceId(response.getInstanceId());
        newResponse.setNotice(response.getNotice());
        newResponse.setJudgeEffectTime(response.getJudgeEffectTime());
        newResponse.setResultCode(response.getResultCode());
        newResponse.setResultDesc(response.getResultDesc());
        newResponse.setAccelerateStatus(response.getAccelerateStatus());
        newRequestInfo.setResponse(newResponse);
        return newRequestInfo;
    }

    /**
     * Adds a "flowProperties" array with one JSON object per flow property. Any field equal to
     * "-1" is omitted from its object. An empty list adds no key at all.
     */
    private static void generateFlowProperties(RequestInfo requestInfo, JSONObject mesRequestJson) {
        List<FlowProperty> flowProperties = requestInfo.getFlowProperties();
        if (flowProperties.size() > 0) {
            JSONArray flowPropertiesArray = new JSONArray();
            for (FlowProperty flowProperty : flowProperties) {
                JSONObject flowPropertieJson = new JSONObject();
                generateJsonObject(flowPropertieJson, "direction", flowProperty.getDirection());
                generateJsonObject(flowPropertieJson, "sourceIPAddress", flowProperty.getSourceIp());
                generateJsonObject(flowPropertieJson, "sourcePort", flowProperty.getSourcePort());
                generateJsonObject(flowPropertieJson, "destinationIPAddress", flowProperty.getDestIp());
                generateJsonObject(flowPropertieJson, "destinationPort", flowProperty.getDestPort());
                generateJsonObject(flowPropertieJson, "protocol", flowProperty.getProtocol());
                generateJsonObject(flowPropertieJson, "domainName", flowProperty.getDomainName());
                generateJsonArray(flowPropertiesArray, flowPropertieJson);
            }
            generateJsonObject(mesRequestJson, "flowProperties", flowPropertiesArray);
        }
    }

    private static JSONArray generateJsonArray(JSONArray jsonArray, JSONObject jsonObject) {
        jsonArray.put(jsonObject);
        return jsonArray;
    }

    /**
     * Writes the key only when the value's string form is not "-1". Both the String "-1" and the
     * Integer -1 are therefore skipped; for example, an unset instanceId of "-1" never reaches the
     * request. JSON errors are logged and the object is returned unchanged.
     */
    private static <T> JSONObject generateJsonObject(JSONObject jsonObject, String key, T value) {
        if (!"-1".equals("" + value)) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                Logger.i(TAG, "the json has error!");
            }
        }
        return jsonObject;
    }

    /**
     * The "x-environment" header picks which radio to read; see getSignalInfo.
     */
    private static void generateNetworkPara(AccelerateDealHandler dealHandler, JSONObject mesRequestJson) {
        Map<String, Integer> networkParaMap = getSignalInfo(dealHandler.getContext(),
            dealHandler.getHeaders().get("x-environment"));
        if (!networkParaMap.isEmpty()) {
            Iterator iter = networkParaMap.entrySet().iterator();
            JSONObject networkParaJson = new JSONObject();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Logger.v(TAG, "key : " + entry.getKey() + " value : " + entry.getValue());
                // Readings equal to Integer.MAX_VALUE, which the Android telephony API reports for
                // unavailable values, are left out of networkPara.
                if (((Integer) entry.getValue()) != Integer.MAX_VALUE) {
                    generateJsonObject(networkParaJson, (String) entry.getKey(), entry.getValue());
                }
            }
            generateJsonObject(mesRequestJson, "networkPara", networkParaJson);
        }
    }

    /**
     * The instance id starts as "-1", so it is omitted from the first request JSON until
     * parseJsonString stores the id the server returns. The private IP is taken from the server
     * info's source IP.
     */
    public static RequestInfo generateNewRequestInfo(AppInfo appInfo, ServerInfo serverInfo,
        Map<String, String> headers, Map<String, String> domainTOIpMap) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setRequestMethod("POST");
        requestInfo.setKeyAttenstation(appInfo.getKeyAtestation());
        requestInfo.setDeviceCertificate(appInfo.getDeviceCertificate());
        requestInfo.setTraceId(headers.get("trace_id"));
        requestInfo.setInstanceId("-1");
        requestInfo.setPrivateIpAddress(serverInfo.getSourceIp());
        requestInfo.addFlowProperties(buildFlowProperties(serverInfo, domainTOIpMap));
        return requestInfo;
    }

    /**
     * Fields are added in a fixed order: scalar fields, then flow properties, then the signature,
     * then network parameters. Any Throwable, including a missing manager or handler, makes the
     * method return the literal string "error" instead of JSON, so callers must check for it.
     */
    public static String generateReqestJson(RequestInfo requestInfo, String token, boolean needCert) {
        try {
            JSONObject mesRequestJson = new JSONObject();
            generateJsonObject(mesRequestJson, "instanceId", requestInfo.getInstanceId());
            generateJsonObject(mesRequestJson, "privateIpAddress", requestInfo.getPrivateIpAddress());
            generateJsonObject(mesRequestJson, "duration", requestInfo.getDuration());
            generateJsonObject(mesRequestJson, "keyAttestation", requestInfo.getKeyAttenstation());
            generateJsonObject(mesRequestJson, "deviceCertificate", requestInfo.getDeviceCertificate());
            generateJsonObject(mesRequestJson, "operatorToken", requestInfo.getOperatorToken());
            generateFlowProperties(requestInfo, mesRequestJson);
            generateSignInfo(requestInfo, token, needCert, mesRequestJson);
            generateNetworkPara(WLACManager.getInstance().getAccelerateDealHandler(), mesRequestJson);
            return mesRequestJson.toString();
        } catch (Throwable th) {
            Logger.w(TAG, "generate Reqest Json fail");
            return "error";
        }
    }

    /**
     * The data to sign is built from the private IP, the handler's app id, the token and the flow
     * properties. If that data is empty, no "sign" key is written. If signing returns null, the
     * value "-1" is passed and then dropped, so the request also goes out unsigned. Otherwise the
     * signature is Base64-encoded.
     */
    private static void generateSignInfo(RequestInfo requestInfo, String token, boolean needCert,
        JSONObject mesRequestJson) {
        byte[] signdatas = Huks.getInstance()
            .generateSignData(requestInfo.getPrivateIpAddress(),
                WLACManager.getInstance().getAccelerateDealHandler().getAppId(), token, requestInfo.getFlowProperties(),
                needCert);
        if (signdatas.length != 0) {
            byte[] huks = Huks.getInstance().signData(signdatas);
            generateJsonObject(mesRequestJson, "sign",
                BasicUtil.checkNull(huks) ? "-1" : Base64.encodeToString(huks, Base64.DEFAULT));
        }
    }

    /**
     * Reads LTE signal values from the first LTE cell reported. Below Android P it returns an
     * empty map. On versions above P it uses the public getCellSignalStrengths API, which also
     * provides rssi. On P itself it uses reflection on SignalStrength getters, made accessible
     * through Privileged, and there is no rssi. If an exception occurs, the values stored before
     * it are kept in the returned map.
     */
    private static Map<String, Integer> getLTESignalInfo(Context context) {
        Map<String, Integer> map = new LinkedHashMap<>();
        TelephonyManager telephonyManager = BasicUtil.getTelephonyManager(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && telephonyManager != null && telephonyManager.getSignalStrength() != null) {
            SignalStrength signalStrength = telephonyManager.getSignalStrength();
            String errorTag = "getLTESignal: InvocationTargetException";
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    List<CellSignalStrengthLte> cellSignalStrengthLte = signalStrength
                        .getCellSignalStrengths(CellSignalStrengthLte.class);
                    // With no LTE cell reported, the empty map is returned and nothing is logged.
                    if (cellSignalStrengthLte.size() <= 0) {
                        return map;
                    }
                    map.put("rsrq", cellSignalStrengthLte.get(0).getRsrq());
                    map.put("rssi", cellSignalStrengthLte.get(0).getRssi());
                    map.put("rssnr", cellSignalStrengthLte.get(0).getRssnr());
                    map.put("rsrp", cellSignalStrengthLte.get(0).getRsrp());
                    map.put("cqi", cellSignalStrengthLte.get(0).getCqi());
                    map.put("dbm", cellSignalStrengthLte.get(0).getDbm());
                } else {
                    Method getLteRsrq = SignalStrength.class.getDeclaredMethod("getLteRsrq");
                    Method getLteRssnr = SignalStrength.class.getDeclaredMethod("getLteRssnr");
                    Method getLteRsrp = SignalStrength.class.getDeclaredMethod("getLteRsrp");
                    Method getLteCqi = SignalStrength.class.getDeclaredMethod("getLteCqi");
                    Method getDbm = SignalStrength.class.getDeclaredMethod("getDbm");
                    List<Method> list = new ArrayList<>();
                    list.add(getLteRsrq);
                    list.add(getLteRssnr);
                    list.add(getLteRsrp);
                    list.add(getLteCqi);
                    list.add(getDbm);
                    // Makes the getters accessible before they are invoked. Without this step,
                    // invoke could throw IllegalAccessException for methods that are not public.
                    AccessController.doPrivileged(new Privileged(list));
                    map.put("rsrq", (Integer) getLteRsrq.invoke(signalStrength));
                    map.put("rssnr", (Integer) getLteRssnr.invoke(signalStrength));
                    map.put("rsrp", (Integer) getLteRsrp.invoke(signalStrength));
                    map.put("cqi", (Integer) getLteCqi.invoke(signalStrength));
                    map.put("dbm", (Integer) getDbm.invoke(signalStrength));
                }
                return map;
            } catch (NoSuchMethodException e) {
                errorTag = "getLTESignal: function not found";
            } catch (IllegalAccessException e) {
                errorTag = "getLTESignal: cannot access";
            } catch (InvocationTargetException e) {

            } catch (Throwable th) {
                errorTag = "getLTESignal: throwable:" + th.getClass();
            }
            Logger.w(TAG, errorTag);
        }
        return map;
    }

    /**
     * Reads NR (5G) values from the first NR cell, only on versions above Android P. With no NR
     * cell, or on older versions, the map stays empty.
     */
    private static Map<String, Integer> getNRSignalInfo(Context context) {
        Map<String, Integer> map = new LinkedHashMap<>();
        TelephonyManager telephonyManager = BasicUtil.getTelephonyManager(context);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && telephonyManager != null && telephonyManager.getSignalStrength() != null) {
            SignalStrength signalStrength = telephonyManager.getSignalStrength();
            try {
                List<CellSignalStrengthNr> cellSignalStrengthNrs = signalStrength
                    .getCellSignalStrengths(CellSignalStrengthNr.class);
                if (cellSignalStrengthNrs.size() > 0) {
                    map.put("ssrsrp", cellSignalStrengthNrs.get(0).getSsRsrp());
                    map.put("ssrsrq", cellSignalStrengthNrs.get(0).getSsRsrq());
                    map.put("sssinr", cellSignalStrengthNrs.get(0).getSsSinr());
                    map.put("csirsrp", cellSignalStrengthNrs.get(0).getCsiRsrp());
                    map.put("csirsrq", cellSignalStrengthNrs.get(0).getCsiRsrq());
                    map.put("csisinr", cellSignalStrengthNrs.get(0).getCsiSinr());
                    map.put("dbm", cellSignalStrengthNrs.get(0).getDbm());
                }
                Logger.w(TAG, "getNRSignal: InvocationTargetException");
            } catch (Throwable th) {
                Logger.w(TAG, "getNRSignal: throwable:" + th.getClass());
            }
        }
        return map;
    }

    /**
     * A network name of exactly "4G" selects the LTE readings; any other value, including null,
     * selects NR. Network capability values are added last and replace any signal keys with the
     * same name. A null context returns null rather than an empty map.
     */
    public static Map<String, Integer> getSignalInfo(Context context, String networkName) {
        if (context != null) {
            Map<String, Integer> map = new LinkedHashMap<>();
            map.putAll("4G".equals(networkName) ? getLTESignalInfo(context) : getNRSignalInfo(context));
            map.putAll(BasicUtil.getNetworkCapabilitiesInfo(context));
            return map;
        }
        return null;
    }

    /**
     * Resolves server domains to IPs and stores them as the destination IPs of the ServerInfo. It
     * also rebuilds the ip-to-domain map, which is keyed by IP. The callers' ipSet and ip2Domain
     * are changed in place. It returns true only when at least one IP or literal entry was
     * produced.
     */
    public static boolean parseDomain2IP(AccelerateTimeout accelerateTimeout, Set<String> ipSet, Set<String> domainSet,
        Map<String, String> ip2Domain) {
        List<String> serverDomains = accelerateTimeout.getServerInfo().getServerDomain();
        if (BasicUtil.checkNull(serverDomains)) {
            return false;
        }
        List<String> ipListNew = new ArrayList<>();
        Pattern p = Pattern
            .compile(
                "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://|[wW][sS]{1,2}://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$");
        Set<String> ipListBefore = new LinkedHashSet<>();

        // After a network change, previously resolved IPs are mapped back to their source domains
        // so that they get resolved again on the new network. IPs that never came from a domain
        // are kept as they are. The resolved IPs are then removed from ipSet and the mapping is
        // cleared.
        if (accelerateTimeout
            .getCallBack() instanceof NetworkConnectChangeReceive.NetworkConnectChangeStartAccelerationCallBack) {

            for (String domainSetIp : ipSet) {
                if (ip2Domain.containsKey(domainSetIp)) {
                    for (String domain : domainSet) {
                        // The first domain in domainSet whose text contains the recorded host is
                        // taken as the source of that IP.
                        if (domain.contains(ip2Domain.get(domainSetIp))) {
                            ipListBefore.add(domain);
                            break;
                        }
                    }
                } else {
                    ipListBefore.add(domainSetIp);
                }
            }
            ipSet.removeAll(ip2Domain.keySet());
            ip2Domain.clear();
        }
        // The set keeps order and drops duplicates, so a domain that was both rebuilt and
        // configured is resolved once.
        ipListBefore.addAll(serverDomains);
        for (String entry : ipListBefore) {
            if (p.matcher(entry).matches()) {
                try {
                    InetAddress[] allByName = InetAddress
                        .getAllByName(entry.substring(entry.lastIndexOf('/') + 1));
                    for (InetAddress inetAddress : allByName) {
                        String inetAddressStr = inetAddress.toString();
                        ipListNew.add(inetAddressStr.substring(inetAddressStr.lastIndexOf("/") + 1));
                        String domainAddressHost = new URL("https:/"
                            + entry.substring(entry.indexOf("/", entry.indexOf("/") + 1))).getHost();
                        ip2Domain.put(inetAddressStr.substring(inetAddressStr.lastIndexOf("/") + 1),
                            domainAddressHost.substring(domainAddressHost.lastIndexOf("/") + 1));
                    }
                } catch (UnknownHostException unknownHostException) {
                    Logger.w(TAG, "DNS query failed,UnknownHostException");
                } catch (MalformedURLException malformedURLException) {
                    Logger.w(TAG, "Failed to establish the relationship between ip and domain,MalformedURLException");
                }
            } else {
                ipListNew.add(entry);
            }
        }
        if (!ipListNew.isEmpty()) {
            accelerateTimeout.getServerInfo().setDestIp(BasicUtil.getCollection2String(ipListNew));
            // The stored domain list becomes the rebuilt list, which also contains literal IP
            // entries.
            accelerateTimeout.getServerInfo().setServerDomain(new ArrayList<>(ipListBefore));
            Logger.i(TAG, "DNS analyze success");
            return true;
        }
        return false;
    }

    /**
     * Missing fields fall back to defaults: resultCode "-1", accelerateStatus "-2", duration 1800
     * and both flags false. If the response is not valid JSON, the returned response has none of
     * these fields set.
     */
    public static AccelerationResponse parseJsonString(RequestInfo requestInfo, String responseString) {
        AccelerationResponse response = new AccelerationResponse();
        JSONObject accelerateJsonObject;
        try {
            accelerateJsonObject = new JSONObject(responseString);
            // The server's instance id replaces the one on the request when present, so that later
            // requests carry it. The response then copies the id from the request.
            requestInfo.setInstanceId(accelerateJsonObject.optString("instanceId", requestInfo.getInstanceId()));
            response.setInstanceId(requestInfo.getInstanceId());
            response.setResultCode(accelerateJsonObject.optString("resultCode", "-1"));
            response.setAccelerateStatus(accelerateJsonObject.optString("accelerateStatus", "-2"));
            response.setTraceId(requestInfo.getTraceId());
            response.setNotice(accelerateJsonObject.optString("notice", "-1"));
            response.setJudgeEffectTime(accelerateJsonObject.optInt("judgeEffectTime", -1));
            response.setResultDesc(accelerateJsonObject.optString("resultDesc", "-1"));
            response.setSupport(accelerateJsonObject.optBoolean("isSupportAccelerate", false));
            response.setDuration(accelerateJsonObject.optInt("duration", 1800));
            response.setAllowBackstageAcc(accelerateJsonObject.optBoolean("allowBackstageAcc", false));
        } catch (JSONException jsonException) {
            Logger.w(TAG, "the server response is error,and can't parse it!");
        }
        return response;
    }

    /**
     * Returns the "result" field. When that field is missing this is an empty string, because
     * optString returns "". An empty input or invalid JSON returns null.
     */
    public static String parseToken(String responseString) {
        String signToken = null;
        JSONObject tokenJsonObject;
        try {
            if (!TextUtils.isEmpty(responseString)) {
                tokenJsonObject = new JSONObject(responseString);
                signToken = tokenJsonObject.optString("result");
            }
        } catch (JSONException e) {
            Logger.w(TAG, "JSON Exception");
        }
        return signToken;
    }

    /**
     * Returns the "getTokenUrl" field, or an empty string when it is missing. An empty input or
     * invalid JSON returns null.
     */
    public static String parseTokenUrl(String responseString) {
        JSONObject accelerateJsonObject;
        String getTokenUrl = null;
        try {
            if (!TextUtils.isEmpty(responseString)) {
                accelerateJsonObject = new JSONObject(responseString);
                getTokenUrl = accelerateJsonObject.optString("getTokenUrl");
            }
        } catch (JSONException e) {
            Logger.w(TAG, "the server response has error,and can't parse it!");
        }
        return getTokenUrl;
    }

    /**
     * Privileged action run by getLTESignalInfo. It marks each given method accessible and returns
     * null.
     */
    static class Privileged implements PrivilegedAction {

        List<Method> list;

        public Privileged(List<Method> methods) {
            list = methods;
        }

        @Override
        public Object run() {
            for (Method method : this.list) {
                method.setAccessible(true);
            }
            return null;
        }
    }
}
