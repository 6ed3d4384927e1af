/*
 * Requests the list of location-based plugins from the server and parses it into PluginInfo
 * objects. requestPluginList builds form parameters whose deviceInfo JSON carries the device
 * model, EMUI level, this app's version code and the fixed category "LBS". When coarse location
 * permission is granted, it also carries nearby cell and Wi-Fi readings, and the parameters then
 * go to the inherited requestAsync. handleResponse turns the reply array into PluginInfo objects,
 * stores the first entry's serviceCityCode as the BI city code and reports the list. recordResult
 * forwards request timing to analytics.
 */
package com.huawei.fastapp;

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
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.fastapp.app.bi.Analytics;
import com.huawei.fastapp.app.bi.BiReport;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginListRequest extends BaseHttpRequestWithParams<List<PluginInfo>> {
    private static final String TAG = "PluginListRequest";

    public PluginListRequest(Context context) {
        super(context);
    }

    @Override
    public HashMap<String,String> getExtraParams() {
        HashMap<String,String> extraParam=new HashMap<>();
        extraParam.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        return extraParam;
    }

    /**
     * Returns null for a null context or when ACCESS_COARSE_LOCATION isn't granted, so the caller
     * leaves locationInfo out. Otherwise the object always carries cellInfos and wifiInfos arrays,
     * which may be empty. The cell array holds at most one entry, the object built by
     * buildCellInfos.
     */
    private JSONObject buildLocationInfo(Context context) {
        if(context==null){
            return null;
        }
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            JSONObject locationInfo = new JSONObject();
            locationInfo.put("extFlags", "1");
            locationInfo.put("needPoi", "0");

            TelephonyManager telephonyMan = CommonUtils.castTo(context.getSystemService(Context.TELEPHONY_SERVICE), TelephonyManager.class, true);
            JSONArray cellInfosArray = new JSONArray();
            if(telephonyMan != null) {
                List<CellInfo> cellInfoList = telephonyMan.getAllCellInfo();
                JSONObject cellInfos = buildCellInfos(cellInfoList);
                if (cellInfos != null)
                    cellInfosArray.add(cellInfos);
            }
            locationInfo.put("cellInfos", cellInfosArray);

            WifiManager wifiMan = CommonUtils.castTo(context.getApplicationContext().getSystemService(Context.WIFI_SERVICE), WifiManager.class, true);
            JSONArray wifiInfosArray = new JSONArray();
            if(wifiMan != null) {
                List<ScanResult> wifiList = wifiMan.getScanResults();
                if (!FastUtils.isListEmpty(wifiList)) {
                    // Only the first 15 scan results are sent, in the order the system returns
                    // them.
                    int listMax = 15;
                    for (int i = 0; i < wifiList.size() && i < listMax; ++i) {
                        ScanResult wifiInfo = wifiList.get(i);
                        JSONObject wifiData = new JSONObject();
                        // The BSSID is sent as a number rather than as text; see parseMacAddress.
                        wifiData.put("mac", parseMacAddress(wifiInfo.BSSID));
                        wifiData.put("rssi", wifiInfo.level);
                        wifiData.put("timestamp", wifiInfo.timestamp);
                        wifiInfosArray.add(wifiData);
                    }
                }
            }
            locationInfo.put("wifiInfos", wifiInfosArray);
            return locationInfo;
        }
        return null;
    }

    /**
     * Strips the colons and parses the rest as base 16, so "00:1a:2b:3c:4d:5e" gives 0x1a2b3c4d5e.
     * An empty or null BSSID gives 0. So does text that isn't hex or is too long for a long, after
     * the failure is logged.
     */
    private long parseMacAddress(String bssid) {
        long result = 0;
        if (TextUtils.isEmpty(bssid)) {
            return result;
        }
        try {
            result = Long.parseLong(bssid.replace(":", ""), 16);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "ignore ");
        }
        return result;
    }

    /**
     * Returns null for an empty list. The first registered cell anywhere in the list becomes
     * currentCell. neighborCells holds the unregistered cells among only the first 8 entries: with
     * 10 cells where entries 0 and 9 are unregistered, only entry 0 is included. neighborCells is
     * omitted when none qualify.
     */
    private JSONObject buildCellInfos(List<CellInfo> cellInfoList) {
        if (FastUtils.isListEmpty(cellInfoList)) {
            return null;
        }
        JSONObject result = new JSONObject();
        for (CellInfo cellInfo : cellInfoList) {
            if (cellInfo.isRegistered()) {
                result.put("currentCell", buildCellInfo(cellInfo));
                break;
            }
        }
        JSONArray neighborArray = new JSONArray();
        int listLength = 8;
        for (int i = 0; i < cellInfoList.size() && i < listLength; ++i) {
            CellInfo cellInfo = cellInfoList.get(i);
            if (!cellInfo.isRegistered()) {
                neighborArray.add(buildCellInfo(cellInfo));
            }
        }
        if (neighborArray.size() > 0) {
            result.put("neighborCells", neighborArray);
        }
        return result;
    }

    /**
     * Fills cellId, mcc, mnc, lac and rssi from the radio-specific identity and signal-strength
     * classes, and tags radioType as 5 for LTE, 3 for WCDMA, 2 for CDMA and 1 for GSM. Any other
     * CellInfo subtype yields an empty object without radioType.
     */
    private JSONObject buildCellInfo(CellInfo cellInfo) {
        JSONObject cellInfoJson = new JSONObject();
        int radioType = 0;

        if (cellInfo instanceof CellInfoLte) {
            CellInfoLte cdmaLte = (CellInfoLte) cellInfo;
            cellInfoJson.put("cellId", cdmaLte.getCellIdentity().getCi());
            cellInfoJson.put("mcc", cdmaLte.getCellIdentity().getMcc());
            cellInfoJson.put("mnc", cdmaLte.getCellIdentity().getMnc());
            // LTE has no location area code, so its tracking area code is sent under lac.
            cellInfoJson.put("lac", cdmaLte.getCellIdentity().getTac());
            cellInfoJson.put("rssi", cdmaLte.getCellSignalStrength().getDbm());
            radioType = 5;
        } else if ((Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) && (cellInfo instanceof CellInfoWcdma)) {
            CellInfoWcdma cdmaWcdma = (CellInfoWcdma) cellInfo;
            cellInfoJson.put("cellId", cdmaWcdma.getCellIdentity().getCid());
            cellInfoJson.put("mcc", cdmaWcdma.getCellIdentity().getMcc());
            cellInfoJson.put("mnc", cdmaWcdma.getCellIdentity().getMnc());
            cellInfoJson.put("lac", cdmaWcdma.getCellIdentity().getLac());
            cellInfoJson.put("rssi", cdmaWcdma.getCellSignalStrength().getDbm());
            radioType = 3;
        } else if (cellInfo instanceof CellInfoCdma) {
            CellInfoCdma gsmCdma = (CellInfoCdma) cellInfo;
            cellInfoJson.put("cellId", gsmCdma.getCellIdentity().getBasestationId());
            // CDMA cells carry no country code here, so mcc is the fixed string "460"; the system
            // id and network id fill mnc and lac.
            cellInfoJson.put("mcc", "460");
            cellInfoJson.put("mnc", gsmCdma.getCellIdentity().getSystemId());
            cellInfoJson.put("lac", gsmCdma.getCellIdentity().getNetworkId());
            cellInfoJson.put("rssi", gsmCdma.getCellSignalStrength().getDbm());
            radioType = 2;
        } else if (cellInfo instanceof CellInfoGsm) {
            CellInfoGsm gsmCdma = (CellInfoGsm) cellInfo;
            cellInfoJson.put("cellId", gsmCdma.getCellIdentity().getCid());
            cellInfoJson.put("mcc", gsmCdma.getCellIdentity().getMcc());
            cellInfoJson.put("mnc", gsmCdma.getCellIdentity().getMnc());
            cellInfoJson.put("lac", gsmCdma.getCellIdentity().getLac());
            cellInfoJson.put("rssi", gsmCdma.getCellSignalStrength().getDbm());
            radioType = 1;
        } else {
            return cellInfoJson;
        }
        cellInfoJson.put("radioType", radioType);
        return cellInfoJson;
    }

    /**
     * With a null context the map comes back empty. Location gathering sits in its own try/catch,
     * so a failure there only drops locationInfo and the request still goes out. runMode is "3" in
     * trial mode and "2" otherwise, and serviceType is always "28".
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>(3);
        if (this.context != null) {
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("supportModel", DeviceUtils.getModel());
            deviceInfo.put("emuiVersion", String.valueOf(EmuiSupportUtil.getInstance().getEmuiLevel()));
            // Sends this app's own version code as a string.
            deviceInfo.put("minEngineVersion", "" + InstalledPackageUtils.getVersionCodeSafe(context, context.getPackageName()));
            deviceInfo.put("pluginCategory", "LBS");
            try {
                JSONObject locationInfo = buildLocationInfo(this.context);
                if (locationInfo != null) {
                    deviceInfo.put("locationInfo", locationInfo);
                }
            } catch (Exception e) {
                FastLogUtils.e(TAG, "get location info throw ");
            }
            params.put("method", "rpk.getPlugins");
            if (AppEnvironment.getInstance() != null){
                // The sign is added only when AppEnvironment.getInstance() is non-null, and is
                // always taken for the default service type.
                params.put("sign", "" + HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()));
            }
            params.put("clientPackage", this.context.getPackageName());
            params.put("serviceType", String.valueOf(28));
            params.put("deviceInfo", deviceInfo.toJSONString());
            params.put("runMode", RunModeManager.getInstance().isTrialMode(context) ? "3" : "2");
            params.put("version", DeviceInfoUtil.getClientVersionNameTop3(this.context));
        }
        return params;
    }

    /**
     * Parameters, including the cell and Wi-Fi reads, are built on the calling thread before
     * requestAsync is called; the parsed list or the error reaches the caller through callback.
     */
    public void requestPluginList(@NonNull RequestCallback<List<PluginInfo>> callback) {
        Map<String, String> params = buildRequestParams();
        requestAsync(params, callback);
    }

    @Override
    protected String getApiPath() {
        return "rpk.getPlugins";
    }

    /**
     * Expects the body to be a JSON array of plugin objects. Null entries are skipped, and a null
     * array is reported as success with an empty list. Any exception while reading or parsing,
     * such as a body that isn't an array, is reported as an error with the HTTP code and -1.
     */
    @Override
    protected void handleResponse(Response<ResponseBody> response) {
        try {
            String responseBody = readBodyString(response.getBody());
            List<PluginInfo> pluginInfoList = new ArrayList<>();
            JSONArray list = JSON.parseArray(responseBody);
            if (list != null) {
                for (int i = 0; i < list.size(); ++i) {
                    JSONObject servInfoJson = list.getJSONObject(i);
                    if (servInfoJson != null) {
                        PluginInfo ability = new PluginInfo();
                        ability.setPackageName(servInfoJson.getString("packageName"));
                        ability.setPluginDescription(servInfoJson.getString("pluginDesc"));
                        ability.setPluginType(servInfoJson.getString("pluginCategory"));
                        ability.setServicePackageName(servInfoJson.getString("serviceProviderPackageName"));
                        ability.setSupportPageArea(servInfoJson.getString("supportSceneCategory"));
                        ability.setWeight(servInfoJson.getInteger("weight"));
                        // The alias field carries the server's serviceCityCode, and the BI city
                        // code below is read from this same field.
                        ability.setPluginAlias(servInfoJson.getString("serviceCityCode"));
                        pluginInfoList.add(ability);
                    }
                }
                // Only when at least one plugin was parsed does the first plugin's alias become
                // the BI city code; otherwise the previous city code stays.
                if (!CollectionUtils.isNullOrEmpty(pluginInfoList) && pluginInfoList.get(0) != null) {
                    BiReport.getInstance().setCityCode(pluginInfoList.get(0).getPluginAlias());
                }
            }
            reportSuccess(pluginInfoList);
        } catch (Exception e) {
            int defaultInt = -1;
            reportError(response.getCode(), defaultInt, "parseResponseBody Exception ");
        }
    }

    @Override
    protected void recordResult(int requestType, int apiLevel, String errMsg, long startTime) {
        BiReportEvent.BiEventData eventData = new BiReportEvent.BiEventData(getApiPath(), getBaseUrl(), requestType, apiLevel, errMsg, startTime, System.currentTimeMillis());
        Analytics.reportRequestEvent(context, eventData);
    }
}
