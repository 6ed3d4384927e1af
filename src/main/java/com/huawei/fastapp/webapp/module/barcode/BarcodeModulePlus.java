/*
 * Bridges a JavaScript scanCode call to the HMS scan kit and returns the decoded result through a
 * stored callback. scanCode saves the callback and checks dynamic permission. It turns the
 * optional scanType array into HMS type constants in a fresh ScanCodeParam, then doScanCode checks
 * runtime permission and starts the scan activity with request code 29. The outcome arrives in
 * onActivityResult, which builds a JSON result, while the permission callbacks either resume at
 * doScanCode or report denial with code 201. mCallback and mScanCodeParam are per-instance state
 * that each scanCode call overwrites, so only the latest call is answered.
 */
package com.huawei.fastapp.webapp.module.barcode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.BarcodeModule;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.util.ArrayList;

public class BarcodeModulePlus extends BarcodeModule {
    private static final String SCAN_TYPE = "scanType";

    private static final String SCAN_TYPE_QR_CODE = "qrCode";

    private static final String SCAN_TYPE_DATA_MATRIX = "dataMatrix";

    private static final String SCAN_TYPE_BAR_CODE = "barCode";

    private static final String SCAN_TYPE_PDF = "pdf417";

    private static final String ONLY_FROM_CAMERA = "onlyFromCamera";

    /**
     * Maps each HMS scan type constant to the format name sent back to JS as scanType; a type with
     * no entry yields null from get, so the JSON field is then null.
     */
    private static final SparseArray<String> RES_SCAN_TYPES = new SparseArray();

    private static final String TAG = "BarcodeModulePlus";

    static {
        RES_SCAN_TYPES.append(HmsScanBase.QRCODE_SCAN_TYPE, "QR_CODE");
        RES_SCAN_TYPES.append(HmsScanBase.AZTEC_SCAN_TYPE, "AZTEC");
        RES_SCAN_TYPES.append(HmsScanBase.DATAMATRIX_SCAN_TYPE, "DATA_MATRIX");
        RES_SCAN_TYPES.append(HmsScanBase.PDF417_SCAN_TYPE, "PDF_417");
        RES_SCAN_TYPES.append(HmsScanBase.CODE39_SCAN_TYPE, "CODE_39");
        RES_SCAN_TYPES.append(HmsScanBase.CODE93_SCAN_TYPE, "CODE_93");
        RES_SCAN_TYPES.append(HmsScanBase.CODE128_SCAN_TYPE, "CODE_128");
        RES_SCAN_TYPES.append(HmsScanBase.EAN13_SCAN_TYPE, "EAN_13");
        RES_SCAN_TYPES.append(HmsScanBase.EAN8_SCAN_TYPE, "EAN_8");
        RES_SCAN_TYPES.append(HmsScanBase.ITF14_SCAN_TYPE, "ITF");
        RES_SCAN_TYPES.append(HmsScanBase.UPCCODE_A_SCAN_TYPE, "UPC_A");
        RES_SCAN_TYPES.append(HmsScanBase.UPCCODE_E_SCAN_TYPE, "UPC_E");
        RES_SCAN_TYPES.append(HmsScanBase.CODABAR_SCAN_TYPE, "CODABAR");
    }

    /**
     * Callback of the latest scanCode call; every result, cancel and failure path answers through
     * it, and paths that find it null report nothing.
     */
    private JSCallback mCallback;

    /**
     * Requested formats for the scan in progress, rebuilt empty at the start of every scanCode
     * call.
     */
    private ScanCodeParam mScanCodeParam = null;

    @JSMethod(uiThread = true)
    public void scanCode(Object obj, JSCallback jsCallback) {
        // Reset first so that types from an earlier call never carry into this one.
        mScanCodeParam = new ScanCodeParam();
        mCallback = jsCallback;
        // When dynamic permission is missing, the request is made and parsing is skipped.
        // onRequestDynamicPermissionResult later calls doScanCode on this still empty parameter
        // set, so the default formats apply.
        if (!checkDynamicPermission()) {
            FastLogUtils.d(TAG, "startScanCode: need permission");
            requestDynamicPermission();
            return;
        }

        // A non-object argument, including null, means no type filter, so the scan uses the
        // default formats.
        if (!(obj instanceof JSONObject)) {
            doScanCode();
            return;
        }

        try {
            // Each array entry is matched case-insensitively and unknown or empty names are
            // ignored; repeated names add duplicate entries because the list is an ArrayList.
            JSONArray jsonArray = ((JSONObject) obj).getJSONArray(SCAN_TYPE);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    parseScanType(jsonArray.getString(i), mScanCodeParam);
                }
            }
        } catch (Exception ex) {
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("", 202));
                return;
            }
        }
        doScanCode();
    }

    /**
     * Translates one JS type name into HMS constants: 'barCode' expands to the ten formats in
     * addBarCode, while 'qrCode', 'dataMatrix' and 'pdf417' each add one constant.
     */
    private void parseScanType(String type, ScanCodeParam scanCodeParam) {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (type.equalsIgnoreCase(SCAN_TYPE_BAR_CODE)) {
            addBarCode(mScanCodeParam);
        } else if (type.equalsIgnoreCase(SCAN_TYPE_QR_CODE)) {
            scanCodeParam.scanTypes.add(HmsScanBase.QRCODE_SCAN_TYPE);
        } else if (type.equalsIgnoreCase(SCAN_TYPE_DATA_MATRIX)) {
            scanCodeParam.scanTypes.add(HmsScanBase.DATAMATRIX_SCAN_TYPE);
        } else if (type.equalsIgnoreCase(SCAN_TYPE_PDF)) {
            scanCodeParam.scanTypes.add(HmsScanBase.PDF417_SCAN_TYPE);
        } else {
            FastLogUtils.d(TAG, "UnSupport scanType type");
        }
    }

    /**
     * Appends the ten formats treated as bar codes, Aztec among them; doScanCode also uses this as
     * the default set when no type was requested.
     */
    private void addBarCode(ScanCodeParam scanCodeParam) {
        scanCodeParam.scanTypes.add(HmsScanBase.CODABAR_SCAN_TYPE);
        scanCodeParam.scanTypes.add(HmsScanBase.AZTEC_SCAN_TYPE);
        scanCodeParam.scanTypes.add(HmsScanBase.CODE39_SCAN_TYPE);
        scanCodeParam.scanTypes.add(HmsScanBase.CODE93_SCAN_TYPE);
        scanCodeParam.scanTypes.add(HmsScanBase.CODE128_SCAN_TYPE);
        scanCodeParam.scanTypes.add(HmsScanBase.EAN8_SCAN_TYPE);
        scanCodeParam.scanTypes.add(HmsScanBase.EAN13_SCAN_TYPE);
        scanCodeParam.scanTypes.add(HmsScanBase.ITF14_SCAN_TYPE);
        scanCodeParam.scanTypes.add(HmsScanBase.UPCCODE_A_SCAN_TYPE);
        scanCodeParam.scanTypes.add(HmsScanBase.UPCCODE_E_SCAN_TYPE);
    }

    /**
     * Builds analyzer options from mScanCodeParam and launches the scan; HMS takes one primary
     * type plus a varargs list. Example: an empty list becomes the ten bar-code formats with QR
     * code as primary, ['qrCode'] alone uses only QRCODE_SCAN_TYPE, and ['pdf417','qrCode'] uses
     * PDF417 as primary with both in the extra list.
     */
    private void doScanCode() {
        if (checkPermission()) {
            HmsScanAnalyzerOptions options;
            if (mScanCodeParam.scanTypes.size() == 0) {
                addBarCode(mScanCodeParam);
                int scanType = HmsScanBase.QRCODE_SCAN_TYPE;
                options = createOption(scanType, mScanCodeParam);
            } else if (mScanCodeParam.scanTypes.size() == 1) {
                options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(mScanCodeParam.scanTypes.get(0))
                        .create();
            } else {
                int scanType = mScanCodeParam.scanTypes.get(0);
                options = createOption(scanType, mScanCodeParam);
            }
            // Request code 29 must match the check in onActivityResult, otherwise the result is
            // not read; the cast requires the instance context to be an Activity.
            ScanUtil.startScan((Activity) mWXSDKInstance.getContext(), 29, options);
        } else {
            // Without runtime permission the scan waits until onRequestPermissionsResult grants
            // it.
            requestPermission();
        }
    }

    /**
     * Copies every list entry into the extra-type array, including the primary type when it came
     * from the list, and passes scanType as the first argument.
     */
    private HmsScanAnalyzerOptions createOption(int scanType, ScanCodeParam scanCodeParam) {
        int[] otherType = new int[scanCodeParam.scanTypes.size()];
        int i = 0;
        for (Integer at : scanCodeParam.scanTypes) {
            otherType[i++] = at;
        }
        return new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(scanType, otherType).create();
    }

    /**
     * Translates the scan activity's outcome for JS. A cancel becomes a cancel result, and a
     * non-OK code or missing intent becomes failure 200. A readable HmsScan becomes a success
     * object with the raw text, format name, Base64 bytes and a fixed utf-8 charset.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (mCallback == null) {
            return;
        }

        if (resultCode == Activity.RESULT_CANCELED) {
            FastLogUtils.d(TAG, "Scan code canceled.");
            mCallback.invoke(Result.builder().cancel("cancel"));
            return;
        }

        if (resultCode != Activity.RESULT_OK || intent == null) {
            mCallback.invoke(Result.builder().fail("no scan result data!", 200));
            return;
        }

        // Only results for request code 29 whose extras unpack without error are read; any other
        // result returns without invoking the callback.
        if (requestCode != 29 || CommonUtils.hasParseException(intent)) {
            FastLogUtils.d(TAG, "BarcodeModule, no mCallback, or unmatched requestCode");
            return;
        }

        try {
            HmsScan hmsScan = intent.getParcelableExtra("SCAN_RESULT");
            if (hmsScan == null) {
                mCallback.invoke(Result.builder().fail("no scan result data!", 200));
                return;
            }
            if (WXEnvironment.isApkDebugable()) {
                FastLogUtils.d("BarcodeModule, scan result =  " + hmsScan.getOriginalValue());
            }
            JSONObject json = new JSONObject();
            json.put("result", hmsScan.getOriginalValue());
            json.put("scanType", RES_SCAN_TYPES.get(hmsScan.getScanType()));
            // Raw bytes are Base64-encoded with DEFAULT flags, which insert line breaks; missing
            // bytes become an empty string.
            String result = hmsScan.getOriginValueByte() != null
                    ? Base64.encodeToString(hmsScan.getOriginValueByte(), Base64.DEFAULT) : "";
            json.put("rawData", result);
            json.put("charSet", "utf-8");
            json.put("errMsg", "scanCode:ok");
            mCallback.invoke(Result.builder().success(json));
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get scan result exception.");
            mCallback.invoke(Result.builder().fail("no scan result data!", 200));
        }
    }

    /**
     * Continues the flow paused in scanCode; doScanCode still checks runtime permission before
     * scanning.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        FastLogUtils.d(TAG, "onRequestDynamicPermissionResult(),isAgree=" + isAgree);
        if (isAgree) {
            doScanCode();
        } else {
            noPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both the first and second requested permissions must be granted, and a grant array
        // shorter than two counts as denial; either way the result is then passed to the shared
        // permission manager.
        if (requestCode == 26) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                doScanCode();
            } else {
                noPermission();
            }
            SystemDynamicPermissionManager.onWeexPermissionResult(mWXSDKInstance, permissions, grantResults);
        }
    }

    @Override
    protected void noPermission() {
        FastLogUtils.e("BarcodeModule fail! RESULT_NO_PERMISSION!");
        if (mCallback != null) {
            mCallback.invoke(Result.builder().fail("user denied", 201));
        }
    }

    /**
     * Holds HMS scan-type constants in request order; when there are several, the first entry
     * becomes the primary type.
     */
    static class ScanCodeParam {
        ScanCodeParam() {
        }

        ArrayList<Integer> scanTypes = new ArrayList<>();
    }
}
