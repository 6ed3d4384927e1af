/*
 * Measures process memory in megabytes through MemoryCollector and reports it under event code 014
 * with a 0000_ prefix. The value is kept in the static cachedVersionCode, where zero means nothing
 * has been recorded yet. reportVersionCode and reportLocalVersionCode reuse a nonzero cached
 * value. refreshVersionCode only raises it. reportVersionWithTag sends a fresh reading under a
 * prefix the caller chooses and leaves the cache alone.
 */
package app.report;

import android.content.Context;

import app.DeviceIdentity;
import app.ReportHandler;
import app.ReportRegistry;
import app.memory.util.MemoryCollector;
import com.huawei.appgallery.foundation.bireport.BIPrefixManager;
import com.huawei.appmarket.sdk.context.SdkContext;

public class VersionCodeReport extends BaseOperationReport {
    private static final String EVENT_ID_CODE = "014";
    private static final String VERSION_PREFIX = "0000_";
    /**
     * Never lowered once set: each writer uses max, compares first, or writes only while the value
     * is still 0.
     */
    private static long cachedVersionCode;

    public static long getVersionCode() {
        return cachedVersionCode;
    }

    public static void reportVersionCode() {
        final ReportHandler handler = ReportRegistry.getHandler(VersionCodeReport.class);
        // A nonzero cache is reported at once with no new measurement; only a zero cache starts
        // the asynchronous read.
        if (cachedVersionCode != 0) {
            DeviceIdentity.report(handler, VERSION_PREFIX + getVersionCode());
            return;
        }
        MemoryCollector.reportMemoryAsync(SdkContext.getInstance().getContext(), new MemoryCollector.MemoryCallback() {
            @Override
            public void onResult(MemoryCollector.ProcessMemory result) {
                if (result != null) {
                    // Keeps the larger of the cached and new readings, so a higher value stored
                    // meanwhile by a refresh survives; a null result sends nothing.
                    VersionCodeReport.cachedVersionCode = Math.max(VersionCodeReport.cachedVersionCode, result.getPssMb());
                    DeviceIdentity.report(handler, VersionCodeReport.VERSION_PREFIX + VersionCodeReport.cachedVersionCode);
                }
            }
        });
    }

    public static void reportLocalVersionCode() {
        ReportHandler handler = ReportRegistry.getHandler(VersionCodeReport.class);
        if (cachedVersionCode == 0) {
            Context context = SdkContext.getInstance().getContext();
            // Synchronous reading for the current package; if it returns null the report is still
            // sent, as 0000_0.
            MemoryCollector.ProcessMemory memory = MemoryCollector.getProcessMemory(context.getPackageName(), context);
            if (memory != null) {
                cachedVersionCode = memory.getPssMb();
            }
        }
        DeviceIdentity.report(handler, VERSION_PREFIX + cachedVersionCode);
    }

    public static void refreshVersionCode() {
        MemoryCollector.reportMemoryAsync(SdkContext.getInstance().getContext(), new MemoryCollector.MemoryCallback() {
            @Override
            public void onResult(MemoryCollector.ProcessMemory result) {
                if (result != null && result.getPssMb() > VersionCodeReport.cachedVersionCode) {
                    VersionCodeReport.cachedVersionCode = result.getPssMb();
                }
            }
        });
    }

    public static void reportVersionWithTag(final String tag) {
        final ReportHandler handler = ReportRegistry.getHandler(VersionCodeReport.class);
        MemoryCollector.reportMemoryAsync(SdkContext.getInstance().getContext(), new MemoryCollector.MemoryCallback() {
            @Override
            public void onResult(MemoryCollector.ProcessMemory result) {
                if (result != null) {
                    // A tag of launch with a 120 MB reading is sent as launch_120.
                    DeviceIdentity.report(handler, tag + "_" + String.valueOf(result.getPssMb()));
                }
            }
        });
    }

    @Override
    public String createDataEventID() {
        return BIPrefixManager.getAppOperationEventIdPrefix() + EVENT_ID_CODE;
    }

    @Override
    protected String[] fieldList() {
        return new String[]{"error_code"};
    }
}
