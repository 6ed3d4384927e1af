// Stands in for the maker's module-binding framework (v1 core): v1.core.market.common.bi.BiReporter, with only the members this project calls.
// AUTOGEN
package v1.core.market.common.bi;

import android.content.Context;
import com.huawei.fastapp.AppEntry;
import com.taobao.weex.bridge.JSCallback;
import java.util.LinkedHashMap;

public class BiReporter {
    private String referrer;

    public static void report(String a0, LinkedHashMap<String,String> a1) {
    }

    public void reportNotFound(Context a0, String a1, String a2) {
    }

    public void reportError(Context a0, AppEntry a1) {
    }

    public void reportAppUsage(Context a0, String a1, String a2, String a3, String a4, String a5) {
    }

    public void reportAd(Context a0, String a1, String a2) {
    }

    public void reportFail(Context a0, String a1, String a2, String a3, String a4, String a5) {
    }

    public void reportPageView(Context a0, String a1) {
    }

    public void reportTemplateLoad(String a0, String a1, long a2) {
    }

    public void reportBI(Context a0, String a1) {
    }

    public void onEvent(Context a0, int a1, String a2, LinkedHashMap<String,String> a3) {
    }

    public void operReport(Context a0, String a1, String a2, JSCallback a3) {
    }

    public boolean getTraceId() {
        return false;
    }

    public void setReferrer(String a0) {
        this.referrer = a0;
    }

    public void reportLaunch(Context a0, String a1, String a2, String a3) {
    }

    public void flush() {
    }

    public void reportError(Context a0, String a1, String a2, int a3, Object a4) {
    }
}
