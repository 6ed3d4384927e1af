/*
 * Tracks the last seen system locale, language region, rpk locale JSON and layout direction. On
 * each configuration change it compares the new values against these and stores the new ones as it
 * goes. Any difference is reported to ConfigurationModule.onConfigurationChanged as a "params"
 * object listing the changed types, and with no difference nothing is sent. init must run first to
 * set the component, the instance id and the starting rpk locale.
 */
package com.huawei.fastapp.runtime;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.configuration.ConfigurationModule;
import com.huawei.fastapp.api.module.configuration.I18nProvider;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ConfigChangeDispatcher {
    WXComponent component;
    Locale locale = Locale.getDefault();
    String instanceId;
    /**
     * Starts null, so the first layoutDirectionChanged call always reports a change.
     */
    String layoutDirection;
    JSONObject lastLocaleJson;
    String lastRegionKey = I18nProvider.getLanguageRegion();
    public void init(WXComponent component, String instanceId) {
        this.component = component;
        this.instanceId = instanceId;
        ConfigurationModule mConfigurationModule = new ConfigurationModule();
        this.lastLocaleJson = mConfigurationModule.getLocale();
    }

    private boolean layoutDirectionChanged(Configuration newConfig) {
        String current = newConfig.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? "rtl" : "ltr";
        boolean changed = !TextUtils.equals(current, layoutDirection);
        layoutDirection = current;
        return changed;
    }

    // 系统 Locale 变化且 overrideEnable 时通知 I18nProvider；有变化时回调 onConfigurationChanged
    public void dispatchConfigurationChange(Configuration newConfig, boolean overrideEnable) {
        JSONObject param = new JSONObject();
        JSONArray types = new JSONArray();
        // This is an else-if, so when the system locale changed, rpkLocaleChanged is not called
        // and the stored rpk locale JSON is not refreshed on that call.
        if (localeChanged(newConfig.locale)) {
            if (overrideEnable) {
                new ConfigurationModule().getI18nProvider().onActivityConfigurationChanged(instanceId, newConfig);
            }
            // The singular "type" key is set only for a locale change; a layout-only change sends
            // just "types": ["layoutDirection"].
            param.put("type", "locale");
            types.add("locale");
        } else if (rpkLocaleChanged()) {
            param.put("type", "locale");
            types.add("locale");
        } else {
            FastAppLog.info("Both system locale and rpk locale are not changed!");
        }
        if (layoutDirectionChanged(newConfig)) {
            types.add("layoutDirection");
        }

        if (!types.isEmpty()) {
            param.put("types", types);
        }
            // 如果参数为空，则不需要回调，直接返回
        if (param.isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap(1);
        params.put("params", param);
        ConfigurationModule.onConfigurationChanged(component,instanceId, params);
    }

    private boolean localeChanged(Locale newLocale) {
        // A change in country, language or the stored language region counts. The stored values
        // are overwritten even when nothing changed, so each change is reported once.
        boolean changed = locale != null && lastRegionKey != null && (
                !newLocale.getCountry().equals(locale.getCountry())
                        || !newLocale.getLanguage().equals(locale.getLanguage())
                       ||!lastRegionKey.equals(I18nProvider.getLanguageRegion()));
        locale = newLocale;
        lastRegionKey = I18nProvider.getLanguageRegion();
        return changed;
    }

    private boolean rpkLocaleChanged() {
        ConfigurationModule mConfigurationModule = new ConfigurationModule();
        JSONObject newJson = mConfigurationModule.getLocale();
        // Compares serialised JSON strings; when there is no earlier snapshot, the call only
        // records one and reports no change.
        boolean changed = lastLocaleJson != null ? !lastLocaleJson.toJSONString().equals(newJson.toJSONString()) : false;
        lastLocaleJson = newJson;
        return changed;
    }
}
