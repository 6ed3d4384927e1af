/*
 * Builds a LocationRequestInfo from nearby cell towers and Wi-Fi access points, but only when the
 * region check passes and coarse location permission is granted; otherwise it returns null. Cell
 * data comes from getAllCellInfo: the first registered cell becomes the current cell, and
 * unregistered cells among the first eight positions become neighbors. Wi-Fi scan results are
 * cached in static fields for 30 seconds, shared across instances through synchronized static
 * accessors. At most fifteen results become SignalSample records, each with its BSSID packed into
 * a long.
 */
package com.huawei.fastapp;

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

import androidx.core.content.ContextCompat;

import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Location information helper.
 *
 */
public class LocationInfoHelper {
    private static final String TAG = "LocationInfoHelper";

    /**
     * Sent as the decimal string "1" in extFlags, and NO_NEED_POI is sent as "0" in needPoi.
     */
    private static final int LOCATION_EXT_FLAGS_POSITION = 0x01;

    /**
     * Caps the number of Wi-Fi samples built, and the number of list positions scanned for
     * neighbor cells.
     */
    private static final int SCAN_RESULT_MAX_COUNT = 15;

    private static final int NEIGHBOR_CELLS_MAX_COUNT = 8;

    private static final int NO_NEED_POI = 0;

    /**
     * Cached Wi-Fi results older than this many milliseconds trigger a fresh call to
     * getScanResults.
     */
    private static final long UPDATE_LEFT_TIME = 30000L;

    /**
     * Static, so the timestamp and the cached list are shared by every instance of the helper.
     */
    private static volatile long lastScanTime;

    private static volatile List<ScanResult> cachedScanResults;

    /**
     * collect location information.
     *
     * @param context Context
     * @return all location information
     */
    public LocationRequestInfo collectLocationInfo(Context context) {
        // Returns null, not an empty info, when the region check fails, the context is null or
        // coarse location permission is missing, so callers must handle null.
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            return null;
        }
        if (context == null) {
            return null;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        LocationRequestInfo locationRequestInfo = new LocationRequestInfo();
        locationRequestInfo.setExtFlags(String.valueOf(LOCATION_EXT_FLAGS_POSITION));
        locationRequestInfo.setNeedPoi(String.valueOf(NO_NEED_POI));

        // collect cell information.
        TelephonyManager phoneManager = CommonUtils.castTo(context.getSystemService(Context.TELEPHONY_SERVICE),
                TelephonyManager.class, true);
        List<CellInfoBean> cellInfoBeans = new ArrayList<>();
        if (phoneManager != null) {
            // At most one CellInfoBean is added. The list stays empty if the telephony service is
            // unavailable or reports no cells.
            CellInfoBean cellInfoBean = parseCellInfos(phoneManager.getAllCellInfo());
            if (cellInfoBean != null) {
                cellInfoBeans.add(cellInfoBean);
            }
        }
        locationRequestInfo.setCellInfos(cellInfoBeans);

        // Rescans on first use or once 30000 ms have passed. For example, a last scan at t=10000
        // and now t=40000 gives 30000 >= 30000, so it rescans. If WifiManager is unavailable, the
        // old cache is kept, and that cache may be null.
        if (getCachedScanResults() == null || System.currentTimeMillis() - getLastScanTime() >= UPDATE_LEFT_TIME) {
            // collect wifi information.
            WifiManager wifiManager = CommonUtils.castTo(context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE), WifiManager.class, true);
            if (wifiManager != null) {
                setCachedScanResults(wifiManager.getScanResults());
                setLastScanTime(System.currentTimeMillis());
            }
        }
        List<ScanResult> scanResults = getCachedScanResults();
        List<SignalSample> signalSamples = new ArrayList<>();
        if (!FastUtils.isListEmpty(scanResults)) {
            // Takes the first fifteen results in list order. With 20 results, indices 0 to 14 are
            // used.
            for (int i = 0; i < scanResults.size() && i < SCAN_RESULT_MAX_COUNT; i++) {
                ScanResult scanResult = scanResults.get(i);
                SignalSample signalSample = new SignalSample();
                signalSample.setMac(parseBssid(scanResult.BSSID));
                signalSample.setRssi(scanResult.level);
                signalSample.setTimestamp(scanResult.timestamp);
                signalSamples.add(signalSample);
            }
        }
        locationRequestInfo.setWifiInfos(signalSamples);
        return locationRequestInfo;
    }

    private synchronized static long getLastScanTime() {
        return LocationInfoHelper.lastScanTime;
    }

    /**
     * parse BSSID.
     * parse BSSID in ":" hex format to long format. for example, str BSSID 01:23:45:67:89:ab should be parsed to
     * long 0x0123456789ab
     *
     * @param bssid bssid
     * @return long number for bssid
     */
    private long parseBssid(String bssid) {
        // A null or empty string returns 0, and so does any text that is not valid hex once the
        // colons are removed. For example, "01:23:45:67:89:ab" becomes 1250999896491.
        if (TextUtils.isEmpty(bssid)) {
            return 0;
        }
        try {
            return Long.parseLong(bssid.replace(":", ""), 16);
        } catch (NumberFormatException ignored) {
            FastLogUtils.e(TAG, "ignore ");
        }
        return 0;
    }

    private synchronized static List<ScanResult> getCachedScanResults() {
        return LocationInfoHelper.cachedScanResults;
    }

    private synchronized static void setLastScanTime(long lastScanTime) {
        LocationInfoHelper.lastScanTime = lastScanTime;
    }

    private synchronized static void setCachedScanResults(List<ScanResult> cachedScanResults) {
        LocationInfoHelper.cachedScanResults = cachedScanResults;
    }

    private CellInfoBean parseCellInfos(List<CellInfo> cellInfos) {
        if (FastUtils.isListEmpty(cellInfos)) {
            return null;
        }

        CellInfoBean cellInfoBean = new CellInfoBean();
        for (CellInfo cellInfo : cellInfos) {
            // The first registered cell becomes the current cell. If none is registered,
            // currentCell stays unset but the bean is still returned.
            if (cellInfo.isRegistered()) {
                cellInfoBean.setCurrentCell(parseCellInfo(cellInfo));
                break;
            }
        }

        List<CellTowerInfo> neighborCells = new ArrayList<>();
        // Only the first eight positions are examined, and registered cells among them take up
        // slots. With the registered cell at index 0, at most seven neighbors result.
        for (int i = 0; i < cellInfos.size() && i < NEIGHBOR_CELLS_MAX_COUNT; i++) {
            CellInfo cellInfo = cellInfos.get(i);
            if (!cellInfo.isRegistered()) {
                neighborCells.add(parseCellInfo(cellInfo));
            }
        }
        // Left unset rather than set to an empty list when no neighbors are found.
        if (neighborCells.size() > 0) {
            cellInfoBean.setNeighborCells(neighborCells);
        }

        return cellInfoBean;
    }

    private CellTowerInfo parseCellInfo(CellInfo cellInfo) {
        // includes mcc mnc datas.
        CellTowerInfo cell = new CellTowerInfo();
        // Radio types are 5 for LTE, 3 for WCDMA, 2 for CDMA and 1 for GSM, and the LTE tracking
        // area code fills lac. Any other CellInfo subtype yields a CellTowerInfo with only default
        // values.
        if (cellInfo instanceof CellInfoLte) {
            cell.setRadioType(5);
            CellInfoLte lte = (CellInfoLte) cellInfo;
            cell.setCellId(lte.getCellIdentity().getCi());
            cell.setMcc(lte.getCellIdentity().getMcc());
            cell.setMnc(lte.getCellIdentity().getMnc());
            cell.setLac(lte.getCellIdentity().getTac());
            cell.setRssi(lte.getCellSignalStrength().getDbm());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && cellInfo instanceof CellInfoWcdma) {
            cell.setRadioType(3);
            CellInfoWcdma wcdma = (CellInfoWcdma) cellInfo;
            cell.setCellId(wcdma.getCellIdentity().getCid());
            cell.setMcc(wcdma.getCellIdentity().getMcc());
            cell.setMnc(wcdma.getCellIdentity().getMnc());
            cell.setLac(wcdma.getCellIdentity().getLac());
            cell.setRssi(wcdma.getCellSignalStrength().getDbm());
        } else if (cellInfo instanceof CellInfoCdma) {
            cell.setRadioType(2);
            CellInfoCdma cdma = (CellInfoCdma) cellInfo;
            // CDMA reports no cid or lac, so the base station id, system id and network id fill
            // cellId, mnc and lac.
            cell.setCellId(cdma.getCellIdentity().getBasestationId());
            // the CDMA cell identity carries no MCC, a fixed one is used
            cell.setMcc(460);
            cell.setMnc(cdma.getCellIdentity().getSystemId());
            cell.setLac(cdma.getCellIdentity().getNetworkId());
            cell.setRssi(cdma.getCellSignalStrength().getDbm());
        } else if (cellInfo instanceof CellInfoGsm) {
            cell.setRadioType(1);
            CellInfoGsm gsm = (CellInfoGsm) cellInfo;
            cell.setCellId(gsm.getCellIdentity().getCid());
            cell.setMcc(gsm.getCellIdentity().getMcc());
            cell.setMnc(gsm.getCellIdentity().getMnc());
            cell.setLac(gsm.getCellIdentity().getLac());
            cell.setRssi(gsm.getCellSignalStrength().getDbm());
        }

        return cell;
    }
}
