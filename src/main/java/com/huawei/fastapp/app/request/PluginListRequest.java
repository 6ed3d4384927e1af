/*
 * Asks the server for plugins as the "rpk.getPlugins" method and parses the reply into PluginInfo
 * objects. buildDeviceParams describes the device (model, EMUI API level, this package's version
 * code, a device id and the fixed "LBS" category) and, when coarse location permission is granted,
 * adds cell and Wi-Fi scan data gathered by buildHttpClient, cellsToJson and cellToJson.
 * handleResponse turns the returned JSON array into the plugin list, stores the first plugin's
 * city code with the start reporter, and passes the list to the callback. Any exception while
 * reading or parsing becomes error -1.
 */
package com.huawei.fastapp.app.request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.app.bi.AppStartBIReporter;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.clientrequest.ClientApiRequest;
import com.huawei.fastapp.app.util.DeviceInfo;
import com.huawei.fastapp.account.EmuiVersion;
import com.huawei.fastapp.account.PackageUtils;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginListRequest extends ClientApiRequest<List<PluginInfo>> {
    private static final String TAG7 = "PluginListRequest";

    public PluginListRequest(Context context) {
        super(context);
    }

    /**
     * With a null context the map comes back empty, so the request is sent with no method, device
     * info or version.
     */
    private Map<String, String> buildDeviceParams() {
        Map<String, String> params = new HashMap<>(3);
        if (null == context) {
            return params;
        }
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("supportModel", DeviceInfo.getSupportModel());
        deviceInfo.put("emuiVersion", String.valueOf(EmuiVersion.getInstance().getApiLevel()));
        // The version code of this app's own package is sent as the engine version, as a string.
        deviceInfo.put("minEngineVersion", "" + PackageUtils.getVersionCodeQuietly(context, context.getPackageName()));
        deviceInfo.put("deviceId", DeviceInfoUtil2.getUniqueIdString(context));
        deviceInfo.put("pluginCategory", "LBS");

        // Failures while gathering location are caught so the request still goes out, just without
        // locationInfo.
        try {
            JSONObject locationInfo = buildHttpClient(context);
            if (locationInfo != null) {
                deviceInfo.put("locationInfo", locationInfo);
            }
        } catch (Exception e) {
            FastAppLog.error(TAG7, "get location info throw ");
        }

        params.put("method", "rpk.getPlugins"); // 接口名称
        params.put("deviceInfo", deviceInfo.toJSONString());
        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        return params;
    }

    /**
     * The device parameters are built on the calling thread before the asynchronous request
     * starts.
     */
    public void requestPluginList(@NonNull BaseHttpRequest.RequestCallback<List<PluginInfo>> callback) {
        requestAsync(buildDeviceParams(), callback);
    }

    @Override
    protected void handleResponse(ResponseBody response) {
        // A body that parses to a null array gives an empty list as success and leaves the stored
        // city code unchanged; null entries are skipped.
        try {
            String result = BaseHttpRequest.readBody(response);
            FastAppLog.debug(TAG7, "result------------->" + result);
            List<PluginInfo> pluginLists = new ArrayList<>();

            JSONArray pluginJA = JSON.parseArray(result);
            if (pluginJA != null) {
                for (int i = 0; i < pluginJA.size(); i++) {
                    JSONObject pluginObj = pluginJA.getJSONObject(i);
                    if (pluginObj != null) {
                        PluginInfo pluginInfo = new PluginInfo();
                        pluginInfo.setPackageName(pluginObj.getString("packageName"));
                        pluginInfo.setPluginDescription(pluginObj.getString("pluginDesc"));
                        pluginInfo.setPluginType(pluginObj.getString("pluginCategory"));
                        pluginInfo.setServicePackageName(pluginObj.getString("serviceProviderPackageName"));
                        pluginInfo.setSupportPageArea(pluginObj.getString("supportSceneCategory"));
                        pluginInfo.setWeight(pluginObj.getInteger("weight"));
                        pluginInfo.setServiceName(pluginObj.getString("serviceCityCode"));
                        pluginLists.add(pluginInfo);
                    }
                }
                // Only the first plugin's serviceCityCode is recorded, whatever the others carry.
                if (!CollectionUtils.isEmpty(pluginLists)) {
                    PluginInfo pluginInfo = pluginLists.get(0);
                    if (pluginInfo != null) {
                        AppStartBIReporter.getInstance().setCityCode(pluginInfo.getServiceName());
                    }
                }
            }
            notifySuccess(pluginLists);
        } catch (Exception e) {
            notifyError(-1, "parseResponseBody Exception ");
        }
    }

    @Override
    public HashMap<String, String> getExtraHeaders() {
        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        return extraHeaders;
    }

    /**
     * Returns null without a context or without coarse location permission; otherwise an object
     * with extFlags "1", needPoi "0", a cellInfos array of at most one entry and a wifiInfos
     * array.
     */
    private JSONObject buildHttpClient(Context context) {
        JSONObject locationInfo = null;
        if (context == null) {
            return null;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return locationInfo;
        }
        locationInfo = new JSONObject();
        locationInfo.put("extFlags", "1");
        locationInfo.put("needPoi", "0");
        TelephonyManager telephonyManager = IntentUtils.cast(context.getSystemService(Context.TELEPHONY_SERVICE),
                TelephonyManager.class, true);
        JSONArray cellInfoList = new JSONArray();
        if (telephonyManager != null) {
            // cellsToJson folds every visible cell into one object, so cellInfos holds zero or one
            // element.
            JSONObject cellInfo = cellsToJson(telephonyManager.getAllCellInfo());
            if (cellInfo != null) {
                cellInfoList.add(cellInfo);
            }
        }
        locationInfo.put("cellInfos", cellInfoList);

        WifiManager wifiManager = IntentUtils.cast(context.getApplicationContext().getSystemService(Context.WIFI_SERVICE),
                WifiManager.class, true);
        JSONArray wifiInfoList = new JSONArray();
        if (wifiManager != null) {
            List<ScanResult> wifiInfos = wifiManager.getScanResults();
            if (!com.huawei.fastapp.app.util.CollectionUtils.isEmpty(wifiInfos)) {
                // At most the first 15 scan results are sent, each with its BSSID as a number, its
                // signal level and its timestamp.
                for (int i = 0; i < wifiInfos.size() && i < 15; i++) {
                    ScanResult scanResult = wifiInfos.get(i);
                    JSONObject wifiInfo = new JSONObject();
                    wifiInfo.put("mac", macToLong(scanResult.BSSID));
                    wifiInfo.put("rssi", scanResult.level);
                    wifiInfo.put("timestamp", scanResult.timestamp);
                    wifiInfoList.add(wifiInfo);
                }
            }
        }
        locationInfo.put("wifiInfos", wifiInfoList);

        return locationInfo;
    }

    /**
     * Strips colons and reads the rest as hex, so "00:00:00:00:01:0f" becomes 0x10F = 271; an
     * empty or unparsable value gives 0.
     */
    private long macToLong(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return 0;
        }
        try {
            String macTemp = mac.replace(":", "");
            return Long.parseLong(macTemp, 16);
        } catch (Exception e) {
            FastAppLog.error(TAG7, "ignore ");
        }
        return 0;
    }

    /**
     * Fills cellId, mcc, mnc, lac and rssi (signal in dBm) from the cell type's identity, with
     * radioType 5 for LTE, the UMTS network type for WCDMA, 2 for CDMA and 1 for GSM; for LTE the
     * tracking area code fills lac. An unknown cell type gives an empty object.
     */
    private JSONObject cellToJson(CellInfo cellInfo) {
        JSONObject jsonObject = new JSONObject();
        if (cellInfo instanceof CellInfoLte) {
            CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
            jsonObject.put("cellId", cellInfoLte.getCellIdentity().getCi());
            jsonObject.put("mcc", cellInfoLte.getCellIdentity().getMcc());
            jsonObject.put("mnc", cellInfoLte.getCellIdentity().getMnc());
            jsonObject.put("lac", cellInfoLte.getCellIdentity().getTac());
            jsonObject.put("rssi", cellInfoLte.getCellSignalStrength().getDbm());
            jsonObject.put("radioType", 5);
            return jsonObject;
        }

        // CellInfoWcdma exists only from API level 18, so the check keeps older devices from
        // touching that class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && cellInfo instanceof CellInfoWcdma) {
            CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
            jsonObject.put("cellId", cellInfoWcdma.getCellIdentity().getCid());
            jsonObject.put("mcc", cellInfoWcdma.getCellIdentity().getMcc());
            jsonObject.put("mnc", cellInfoWcdma.getCellIdentity().getMnc());
            jsonObject.put("lac", cellInfoWcdma.getCellIdentity().getLac());
            jsonObject.put("rssi", cellInfoWcdma.getCellSignalStrength().getDbm());
            jsonObject.put("radioType", TelephonyManager.NETWORK_TYPE_UMTS);
            return jsonObject;
        }

        if (cellInfo instanceof CellInfoCdma) {
            CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
            jsonObject.put("cellId", cellInfoCdma.getCellIdentity().getBasestationId());
            // CDMA identities carry no mcc here, so a fixed value is sent and the system id fills
            // mnc.
            jsonObject.put("mcc", "460");
            jsonObject.put("mnc", cellInfoCdma.getCellIdentity().getSystemId());
            jsonObject.put("lac", cellInfoCdma.getCellIdentity().getNetworkId());
            jsonObject.put("rssi", cellInfoCdma.getCellSignalStrength().getDbm());
            jsonObject.put("radioType", 2);
            return jsonObject;
        }

        if (cellInfo instanceof CellInfoGsm) {
            CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
            jsonObject.put("cellId", cellInfoGsm.getCellIdentity().getCid());
            jsonObject.put("mcc", cellInfoGsm.getCellIdentity().getMcc());
            jsonObject.put("mnc", cellInfoGsm.getCellIdentity().getMnc());
            jsonObject.put("lac", cellInfoGsm.getCellIdentity().getLac());
            jsonObject.put("rssi", cellInfoGsm.getCellSignalStrength().getDbm());
            jsonObject.put("radioType", 1);
            return jsonObject;
        }
        return jsonObject;
    }

    /**
     * Null or empty input gives null. The first registered cell goes under currentCell, and
     * unregistered cells among the first 8 entries go into neighborCells. For [registered, a, b]
     * the result holds currentCell from the first and neighborCells [a, b].
     */
    private JSONObject cellsToJson(List<CellInfo> cellInfoList) {
        if (com.huawei.fastapp.app.util.CollectionUtils.isEmpty(cellInfoList)) {
            return null;
        }

        JSONObject currentCell = new JSONObject();
        for (CellInfo cellInfo : cellInfoList) {
            if (cellInfo.isRegistered()) {
                currentCell.put("currentCell", cellToJson(cellInfo));
                break;
            }
        }

        JSONArray neighborCells = new JSONArray();
        for (int i = 0; i < cellInfoList.size() && i < 8; i++) {
            CellInfo cellInfo = cellInfoList.get(i);
            if (!cellInfo.isRegistered()) {
                neighborCells.add(cellToJson(cellInfo));
            }
        }
        // The neighborCells key is left out entirely when no neighbor was found.
        if (neighborCells.size() > 0) {
            currentCell.put("neighborCells", neighborCells);
        }
        return currentCell;
    }
}
