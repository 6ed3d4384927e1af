/*
 * Builds a location request body from the device's cell and Wi-Fi observations.
 * collectLocationInfo checks coarse-location permission and groups the TelephonyManager cell list
 * into one CellData through toCellGroup and toCellRecord. It also converts up to 15 Wi-Fi scan
 * results into WifiRecords. Scan results are cached in static fields shared by all instances and
 * reused while they are under 30 seconds old; those fields are read and written through
 * synchronized accessors.
 */
package com.huawei.fastapp.app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.fastapp.app.location.request.cell.CellData;
import com.huawei.fastapp.app.location.request.cell.CellRecord;
import com.huawei.fastapp.app.location.request.cell.LocationRequestBody;
import com.huawei.fastapp.app.location.request.cell.WifiRecord;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationInfoHelper {
    private static final String TAG = "LocationInfoHelper";
    /**
     * Wall-clock millis of the last cache refresh, 0 until the first one; a null cache forces a
     * refresh either way.
     */
    private static volatile long lastScanTime;
    private static volatile List<ScanResult> cachedScanResults;

    /**
     * 锁住同步方法
     */
    private static synchronized long getLastScanTime() {
        return lastScanTime;
    }

    private static synchronized List<ScanResult> getCachedScanResults() {
        return cachedScanResults;
    }

    private static synchronized void setLastScanTime(long time) {
        lastScanTime = time;
    }

    private static synchronized void setCachedScanResults(List<ScanResult> results) {
        cachedScanResults = results;
    }

    /**
     * Returns null when the context is null or coarse location is not granted. Otherwise it
     * returns a body, with empty cell and Wi-Fi lists when nothing is available.
     */
    public LocationRequestBody collectLocationInfo(Context context) {
        if (context == null) {
            return null;
        }
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationRequestBody body = new LocationRequestBody();

        body.setExtFlags("1");// 基站信息中是否包含邻基站信息，0否，1是
        body.setNeedPoi("0"); // 定位结果中是否需要附带周边兴趣点

        TelephonyManager telephonyManager = IntentUtils.safeCast(context.getSystemService(Context.TELEPHONY_SERVICE),
            TelephonyManager.class, true);

        List<CellData> cellInfos = new ArrayList<>();
        // The list holds at most one CellData: the serving cell plus its neighbours.
        if (telephonyManager != null) {
            CellData cellRecord = toCellGroup(telephonyManager.getAllCellInfo());
            if (cellRecord != null) {
                cellInfos.add(cellRecord);
            }
        }
        body.setCellInfos(cellInfos);
        // Refreshes when nothing is cached or the cache is 30000 ms old or older; a cache stamped
        // 20 s ago is reused, one from 31 s ago is replaced. If WifiManager is unavailable, the
        // old cache, possibly null, is kept and its timestamp is left unchanged.
        if (getCachedScanResults() == null || (System.currentTimeMillis() - getLastScanTime()) >= 30000) {
            WifiManager wifiManager = IntentUtils.safeCast(context.getApplicationContext().getSystemService(Context.WIFI_SERVICE),
                WifiManager.class, true);
            if (wifiManager != null) {
                List<ScanResult> scanResults = wifiManager.getScanResults();
                setCachedScanResults(scanResults);
                setLastScanTime(System.currentTimeMillis());
            }
        }

        List<ScanResult> scanResults = getCachedScanResults();
        List<WifiRecord> wifiInfos = new ArrayList<>();
        if (!CollectionUtils.isEmpty(scanResults)) {
            // wifi热点信息条数限制上限，超过上限不作处理
            for (int i = 0; i < scanResults.size() && i < 15; i++) {
                // Only the first results in the order WifiManager returned them are kept; they are
                // not sorted by signal.
                ScanResult wifiInfo = scanResults.get(i);
                WifiRecord wifiRecord = new WifiRecord();
                wifiRecord.setMac(parseBssid(wifiInfo.BSSID));
                wifiRecord.setRssi(wifiInfo.level);
                wifiRecord.setTimestamp(wifiInfo.timestamp);
                wifiInfos.add(wifiRecord);
            }
        }
        body.setWifiInfos(wifiInfos);

        return body;
    }

    /**
     * bssid需要转为Long型，格式形如为:
     * "00:11:22:33:44:55"，
     * 我们需要去除冒号，然后调用Long.parseLong(String) ，传入第二个参数16，将16进制字符串转回一个Long类型整型
     */
    private long parseBssid(String bssid) {
        // Example: "00:11:22:33:44:55" becomes "001122334455", which read as hex gives
        // 73588229205. Null or empty input and non-hex text both yield 0, the latter with a log
        // line.
        if (TextUtils.isEmpty(bssid)) {
            return 0;
        }
        try {
            return Long.parseLong(bssid.replace(":", ""), 16);
        } catch (NumberFormatException ex) {
            FastAppLog.error(TAG, "ignore ");
            return 0;
        }
    }

    /**
     * Fills a CellRecord from whichever radio subtype the cell is and tags it with a radio type
     * code: 5 for LTE, 3 for WCDMA, 2 for CDMA, 1 for GSM. Any other subtype returns an empty
     * CellRecord, not null.
     */
    private CellRecord toCellRecord(android.telephony.CellInfo cell) {
        CellRecord cellRecord = new CellRecord();
        if (cell instanceof android.telephony.CellInfoLte) {
            android.telephony.CellInfoLte cellInfoLte = (android.telephony.CellInfoLte) cell;
            cellRecord.setCellId(cellInfoLte.getCellIdentity().getCi());
            cellRecord.setMcc(cellInfoLte.getCellIdentity().getMcc());
            cellRecord.setMnc(cellInfoLte.getCellIdentity().getMnc());
            cellRecord.setLac(cellInfoLte.getCellIdentity().getTac());
            cellRecord.setRssi(cellInfoLte.getCellSignalStrength().getDbm());
            cellRecord.setRadioType(5);
        } else if (Build.VERSION.SDK_INT >= 18 && cell instanceof android.telephony.CellInfoWcdma) {
            android.telephony.CellInfoWcdma cellInfoWcdma = (android.telephony.CellInfoWcdma) cell;
            cellRecord.setCellId(cellInfoWcdma.getCellIdentity().getCid());
            cellRecord.setMcc(cellInfoWcdma.getCellIdentity().getMcc());
            cellRecord.setMnc(cellInfoWcdma.getCellIdentity().getMnc());
            cellRecord.setLac(cellInfoWcdma.getCellIdentity().getLac());
            cellRecord.setRssi(cellInfoWcdma.getCellSignalStrength().getDbm());
            cellRecord.setRadioType(3);
        } else if (cell instanceof CellInfoCdma) {
            CellInfoCdma cellInfoCdma = (CellInfoCdma) cell;
            cellRecord.setCellId(cellInfoCdma.getCellIdentity().getBasestationId());
            // A fixed MCC is set for CDMA cells, while the system id and network id fill the MNC
            // and LAC slots.
            cellRecord.setMcc(460);
            cellRecord.setMnc(cellInfoCdma.getCellIdentity().getSystemId());
            cellRecord.setLac(cellInfoCdma.getCellIdentity().getNetworkId());
            cellRecord.setRssi(cellInfoCdma.getCellSignalStrength().getDbm());
            cellRecord.setRadioType(2);
        } else if (cell instanceof android.telephony.CellInfoGsm) {
            android.telephony.CellInfoGsm cellInfoGsm = (android.telephony.CellInfoGsm) cell;
            cellRecord.setCellId(cellInfoGsm.getCellIdentity().getCid());
            cellRecord.setMcc(cellInfoGsm.getCellIdentity().getMcc());
            cellRecord.setMnc(cellInfoGsm.getCellIdentity().getMnc());
            cellRecord.setLac(cellInfoGsm.getCellIdentity().getLac());
            cellRecord.setRssi(cellInfoGsm.getCellSignalStrength().getDbm());
            cellRecord.setRadioType(1);
        }
        return cellRecord;
    }

    /**
     * Returns null for a null or empty list. The current cell is the first registered entry; if
     * none is registered, it stays unset.
     */
    private CellData toCellGroup(List<CellInfo> cellInfos) {
        if (CollectionUtils.isEmpty(cellInfos)) {
            return null;
        }
        CellData locationCell = new CellData();
        for (android.telephony.CellInfo cellInfo : cellInfos) {
            if (cellInfo.isRegistered()) {
                CellRecord serial = toCellRecord(cellInfo);
                locationCell.setCurrentCell(serial);
                break;
            }
        }
        List<CellRecord> neighbors = new ArrayList<>();
        // Neighbours are unregistered entries among the first 8 positions, so registered ones use
        // up slots: with 10 cells and index 0 registered, at most 7 neighbours come from indices 1
        // to 7.
        for (int i = 0; i < cellInfos.size() && i < 8; i++) {
            android.telephony.CellInfo cellInfo = cellInfos.get(i);
            if (!cellInfo.isRegistered()) {
                CellRecord serial = toCellRecord(cellInfo);
                neighbors.add(serial);
            }
        }
        // Left unset, rather than set to an empty list, when there are no neighbours.
        if (neighbors.size() > 0) {
            locationCell.setNeighborCells(neighbors);
        }

        return locationCell;
    }
}
