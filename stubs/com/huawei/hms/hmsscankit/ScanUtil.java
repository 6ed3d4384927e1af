// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.hmsscankit.ScanUtil, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import androidx.fragment.app.FragmentActivity;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static HmsScan[] decodeWithBitmap(Context a0, Bitmap a1, HmsScanAnalyzerOptions a2) {
        return null;
    }

    public static void startScan(Activity a0, int a1, HmsScanAnalyzerOptions a2) {
    }

    public static Object RESULT;  // TODO type: HmsScan scanResult = safeData.getParcelableExtra(ScanUtil.RESULT);

    public static void startScan(FragmentActivity a0, int a1, HmsScanAnalyzerOptions a2) {
    }
}
