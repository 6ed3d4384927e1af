// Stands in for the maker's route service SDK (com.huawei.hms.framework.network.grs): GrsClient: the URL of a service for a country, read from the app's route
// configuration in its assets (the file named by GrsApp.setAppConfigName). There is no route server here: the STORE
// service answers the store address that a run gives as the setting fastapp.store.url.
package com.huawei.hms.framework.network.grs;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class GrsClient {
    private static final String STORE_SERVICE = "STORE";

    private static final String STORE_URL_SETTING = "fastapp.store.url";

    private final Context context;

    private final GrsBaseInfo baseInfo;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        this.context = context;
        this.baseInfo = baseInfo;
    }

    public String synGetGrsUrl(String serviceName, String key) {
        String storeUrl = System.getProperty(STORE_URL_SETTING);
        if (STORE_SERVICE.equals(key) && storeUrl != null && !storeUrl.isEmpty()) {
            return storeUrl;
        }
        JSONObject config = readConfig(context);
        if (config == null || serviceName == null || key == null) {
            return "";
        }
        String country = baseInfo == null ? null : baseInfo.getSerCountry();
        JSONArray services = config.optJSONArray("services");
        if (services == null) {
            return "";
        }
        for (int i = 0; i < services.length(); i++) {
            JSONObject service = services.optJSONObject(i);
            if (service == null || !serviceName.equals(service.optString("name"))) {
                continue;
            }
            JSONArray servings = service.optJSONArray("servings");
            if (servings == null) {
                return "";
            }
            JSONObject chosen = null;
            for (int j = 0; j < servings.length(); j++) {
                JSONObject serving = servings.optJSONObject(j);
                if (serving == null) {
                    continue;
                }
                if (chosen == null || inGroup(config, serving.optString("countryGroup"), country)) {
                    chosen = serving;
                    if (inGroup(config, serving.optString("countryGroup"), country)) {
                        break;
                    }
                }
            }
            JSONObject addresses = chosen == null ? null : chosen.optJSONObject("addresses");
            return addresses == null ? "" : addresses.optString(key, "");
        }
        return "";
    }

    private static boolean inGroup(JSONObject config, String groupId, String country) {
        if (country == null || groupId == null) {
            return false;
        }
        JSONArray groups = config.optJSONArray("countryGroups");
        if (groups == null) {
            return false;
        }
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            if (group != null && groupId.equals(group.optString("id"))) {
                JSONArray countries = group.optJSONArray("countries");
                for (int j = 0; countries != null && j < countries.length(); j++) {
                    if (country.equalsIgnoreCase(countries.optString(j))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static JSONObject readConfig(Context context) {
        String name = GrsApp.getInstance().getAppConfigName();
        if (context == null || name == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
