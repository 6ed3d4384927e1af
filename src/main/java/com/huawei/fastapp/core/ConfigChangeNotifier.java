/*
 * Watches the system locale, the app's stored locale from I18nProvider and the layout direction,
 * and fires an "onConfigurationChanged" event on a bound component when a configuration change
 * alters any of them. bind must run first to set the component and instance id; until then
 * fireConfigChanged drops every event. Each check compares against its last snapshot and then
 * replaces it, so a change is reported once, by the call that sees it.
 */
package com.huawei.fastapp.core;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppExecutors;
import com.huawei.fastapp.api.configuration.I18nProvider;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * notify config changed to js.
 *
 */
public class ConfigChangeNotifier {
    /**
     * Snapshots taken when the object is built; updateLocale compares against them and then
     * replaces them.
     */
    Locale locale = Locale.getDefault();

    String configSignature = I18nProvider.getLanguageRegion();

    String instanceId;

    WXComponent component;

    /**
     * Serialized stored-locale snapshot; null until bind or the first hasConfigChanged call.
     */
    JSONObject lastConfigJson;

    String lastLayoutDirection;

    private boolean updateLayoutDirection(Configuration newConfig) {
        // The first call always reports a change because lastLayoutDirection starts as null; for
        // example, a first "ltr" compared with null returns true.
        String currentLayoutDirection = (newConfig.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) ? "rtl" : "ltr";
        boolean result = !TextUtils.equals(currentLayoutDirection, lastLayoutDirection);
        lastLayoutDirection = currentLayoutDirection;
        return result;
    }

    private boolean hasConfigChanged() {
        I18nProvider i18nProvider = new I18nProvider();
        JSONObject current = i18nProvider.getStoredLocale();
        boolean changed = false;
        if (lastConfigJson != null) {
            // With no earlier snapshot the call only records one and reports no change. The
            // snapshots are compared as JSON text, so any difference in the serialized form counts
            // as a change.
            changed = !lastConfigJson.toJSONString().equals(current.toJSONString());
        }
        lastConfigJson = current;
        return changed;
    }

    private boolean updateLocale(Locale newLocale) {
        // False if either snapshot is null; otherwise true when the country, the language or the
        // language-region string differs. For example, going from en_US to en_GB differs by
        // country.
        boolean result = locale != null
            && configSignature != null
            && (!newLocale.getCountry().equals(locale.getCountry())
                || !newLocale.getLanguage().equals(locale.getLanguage())
                || !configSignature.equals(I18nProvider.getLanguageRegion()));
        locale = newLocale;
        configSignature = I18nProvider.getLanguageRegion();
        return result;
    }

    /**
     * bind.
     *
     * @param component .
     * @param instanceId .
     */
    public void bind(WXComponent component, String instanceId) {
        this.component = component;
        this.instanceId = instanceId;
        this.lastConfigJson = new I18nProvider().getStoredLocale();
    }

    /**
     * fire configuration changed.
     *
     * @param component component to fire.
     * @param instanceId instance id.
     * @param params params to notify.
     */
    public void fireConfigChanged(
        final WXComponent component,
        final String instanceId,
        final Map<String, Object> params) {
        if (component == null || instanceId == null) {
            return;
        }
        // Runs on the main executor; the component and params are captured as passed, so later
        // changes to the map show in the event.
        AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                WXBridgeManager.getInstance()
                    .fireEventOnNode(instanceId, component.getRef(), null, "onConfigurationChanged",
                        params, null);
            }
        });
    }

    /**
     * onConfigurationChanged.
     *
     * @param newConfig newConfig
     * @param willNotify willNotify
     */
    public void onConfigurationChanged(Configuration newConfig, boolean willNotify) {
        JSONObject params = new JSONObject();
        JSONArray types = new JSONArray();

        // Called first so the locale snapshot is refreshed on every call, whether or not an event
        // is sent.
        boolean systemConfigChanged = updateLocale(newConfig.locale);
        if (!systemConfigChanged) {
            if (!hasConfigChanged()) {
                FastLogUtils.i("Both system locale and rpk locale are not changed!");
            } else {
                // "type" holds a single value while "types" lists every change; a change in
                // direction alone sends types ["layoutDirection"] with no "type".
                params.put("type", "locale");
                types.add("locale");
            }
        } else {
            // Only a system locale change is forwarded to I18nProvider, and only when willNotify
            // is set; the snapshot then takes the locale it stored, so it is not reported again.
            if (willNotify) {
                I18nProvider i18nProvider = new I18nProvider();
                i18nProvider.onConfigurationChanged(instanceId, newConfig);
                lastConfigJson = i18nProvider.getStoredLocale();
            }
            params.put("type", "locale");
            types.add("locale");
        }

        boolean layoutDirectionChanged = updateLayoutDirection(newConfig);
        if (layoutDirectionChanged) {
            types.add("layoutDirection");
        }
        if (!types.isEmpty()) {
            params.put("types", types);
        }
        // params stays empty only when nothing changed, and then no event fires.
        if (!params.isEmpty()) {
            Map<String, Object> data = new HashMap<>(1);
            data.put("params", params);
            fireConfigChanged(component, instanceId, data);
        }
    }
}
