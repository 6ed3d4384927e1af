// Stands in for the maker's scan kit (com.huawei.hms.ml.scan / hmsscankit): hmsscankit.ScanUtil. The scanning engine is not rebuilt: the scan screen is
// not on this device (startScan reports failure) and decoding a picture finds no barcode.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    /** The extra under which the scan screen returns its HmsScan. */
    public static final String RESULT = "SCAN_RESULT";

    public static final int SUCCESS = 0;

    public static final int ERROR_ABNORMAL_RESTRICTED = 1;

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        return ERROR_ABNORMAL_RESTRICTED;
    }

    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        return new HmsScan[0];
    }
}
