/*
 * Launches routes in one of two third-party map apps. Both entry points first refresh the shared
 * installedApps map by probing the package manager. navigate then opens MapDialogActivity with the
 * installed apps' labels, while navigateWithApp picks Baidu or Amap by package name. Each map
 * branch either passes an absent package to FastAppLauncher, or builds a deep-link URI with a
 * NavigationBuilder subclass and starts an intent bound to that package. The builders share
 * origin, destination, source-app and travel-mode state. They differ in URI format, and Amap also
 * differs in how it encodes the address.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.management.ui.activity.MapDialogActivity;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class MapNavigationHelper {
    public static final String AMAP_PACKAGE = "com.autonavi.minimap";

    public static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";

    private static final String TAG = "MapNavigationHelper";

    /**
     * Maps a package name to a JSON object holding name (the app label) and packageName; this
     * class replaces it as a whole on each refresh.
     */
    private static HashMap<String, JSONObject> installedApps = new HashMap<>();

    public static void navigate(Activity activity, String uri,  String name) {
        // Refreshing first means the dialog's labels reflect apps installed or removed since the
        // last call.
        refreshInstalledApps(activity);

        startMapDialog(activity, uri, name);
    }

    private static void navigateBaidu(Context context, String uri, String name) {
        // Relies on installedApps having just been refreshed by the caller; when the app is
        // absent, its package name goes to openFastAppDetail instead of a route being launched.
        if (!installedApps.containsKey(BAIDU_PACKAGE)) {
            new FastAppLauncher(context).openFastAppDetail(BAIDU_PACKAGE);
            return;
        }

        try {
            // The address argument becomes the builder's origin and the name its destination;
            // travel mode stays NOT_DEFINE, so mode= is left empty.
            NavigationBuilder builder = new BaiduNavigation();
            String baiduUrl = builder.withOrigin(uri)
                    .withDestination(name)
                    .withSourceApp(context.getPackageName())
                    .buildUri();

            Intent intent = new Intent();
            intent.setData(Uri.parse(baiduUrl));
            // Binding the intent to the package keeps any other app that handles the same scheme
            // from receiving it.
            intent.setPackage(BAIDU_PACKAGE);
            context.startActivity(intent);
        } catch (Exception e) {
            FastLogUtils.d(TAG, "baiduNavigation fail");
        }
    }

    private static void navigateAmap(Context context, String uri, String name) {
        if (!installedApps.containsKey(AMAP_PACKAGE)) {
            new FastAppLauncher(context).openFastAppDetail(AMAP_PACKAGE);
            return;
        }

        try {
            // Same flow as the Baidu branch, but Amap's builder puts only the encoded name into
            // dname and leaves t empty.
            NavigationBuilder builder = new AmapNavigation();
            String amapUrl = builder.withOrigin(uri)
                    .withDestination(name)
                    .withSourceApp(context.getPackageName())
                    .buildUri();

            Intent intent = new Intent();
            intent.setData(Uri.parse(amapUrl));
            intent.setPackage(AMAP_PACKAGE);
            context.startActivity(intent);
        } catch (Exception e) {
            FastLogUtils.d(TAG, "gaodeNavigation fail");
        }
    }

    /**
     * Returns the shared map itself, not a copy, as of the last refresh.
     */
    public static HashMap<String, JSONObject> getInstalledApps() {
        return installedApps;
    }

    /**
     * Probes only the two known map packages; a package that is not installed is logged and left
     * out, so an empty map means neither is present.
     */
    private static HashMap<String, JSONObject> queryInstalledApps(Context context) {
        if (context == null) {
            // With no context there is nothing to query, so callers see no apps installed.
            return new HashMap<>();
        }

        PackageManager pm = context.getPackageManager();
        HashMap<String, JSONObject> apps = new HashMap<>(2);
        String[] packageNames = {BAIDU_PACKAGE, AMAP_PACKAGE};

        for (String packageName : packageNames) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 16384);

                JSONObject appInfo = new JSONObject();
                appInfo.put("name", packageInfo.applicationInfo.loadLabel(pm).toString());
                appInfo.put("packageName", packageInfo.packageName);
                apps.put(packageInfo.packageName, appInfo);
            } catch (PackageManager.NameNotFoundException e) {
                FastLogUtils.wF(packageName + " is not installed");
            }
        }

        return apps;
    }

    public static void navigateWithApp(Context context, String packageName, String address, String name) {
        refreshInstalledApps(context);

        if (BAIDU_PACKAGE.equals(packageName)) {
            navigateBaidu(context, address, name);
        } else if (AMAP_PACKAGE.equals(packageName)) {
            navigateAmap(context, address, name);
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    /**
     * Only installed apps get a label extra, so MapDialogActivity receives baiduName, gaodeName,
     * both or neither, plus the address and name.
     */
    private static void startMapDialog(Context context, String address, String name) {
        Intent intent = new Intent(context, MapDialogActivity.class);

        if (installedApps.get(BAIDU_PACKAGE) != null) {
            intent.putExtra("baiduName", installedApps.get(BAIDU_PACKAGE).getString("name"));
        }
        if (installedApps.get(AMAP_PACKAGE) != null) {
            intent.putExtra("gaodeName", installedApps.get(AMAP_PACKAGE).getString("name"));
        }
        intent.putExtra("address", address);
        intent.putExtra("name", name);
        context.startActivity(intent);
        // Zero animation resources make the dialog appear without a transition; only an Activity
        // context can override them.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    public static void refreshInstalledApps(Context context) {
        installedApps = queryInstalledApps(context);
    }

    private static class AmapNavigation extends NavigationBuilder {

        private static final String AMAP_SCHEME = "amapuri://route/plan";

        private static final int DEV_ID = 0;

        /**
         * Double-brace initialisation makes an anonymous HashMap subclass, hence its own
         * serialVersionUID; NOT_DEFINE maps to an empty t value.
         */
        private static Map<TravelMode, String> TRAVEL_MODE_CODES = new HashMap<TravelMode, String>(5) {
            private static final long serialVersionUID = -3302611617754351964L;

            {
                put(TravelMode.TRANSIT, "1");
                put(TravelMode.DRIVING, "0");
                put(TravelMode.WALKING, "2");
                put(TravelMode.RIDING, "3");
                put(TravelMode.NOT_DEFINE, "");
            }
        };

        private AmapNavigation() {
        }

        @NonNull
        @Override
        public String buildUri() {
            return String.format(Locale.ROOT,
                    AMAP_SCHEME + "?sourceApplication=%s&dev=%s&dname=%s&t=%s",
                    getSourceApp(),
                    DEV_ID,
                    encodeAddress(getOrigin(), getDestination()),
                    TRAVEL_MODE_CODES.get(getTravelMode()));
        }

        /**
         * Overrides the base encoding to use only the name; addr is not joined in, and an empty or
         * null name yields an empty dname.
         */
        @NonNull
        @Override
        protected String encodeAddress(@Nullable String addr, @Nullable String name) {
            String encodeStr = "";
            try {
                // URLEncoder uses form encoding, so a space becomes + and non-ASCII text becomes
                // percent-escaped UTF-8 bytes.
                encodeStr += URLEncoder.encode(TextUtils.isEmpty(name) ? "" : name, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                FastLogUtils.e(TAG, String.format(Locale.ROOT,
                        "Unsupported encoded exception, name: %s msg: %s", name, e.getMessage()));
                encodeStr = "";
            }
            return encodeStr;
        }
    }

    private static class BaiduNavigation extends NavigationBuilder {

        private static final String BAIDU_SCHEME = "baidumap://map/direction";

        private static final String COORD_TYPE = "bd09ll";

        private static Map<TravelMode, String> TRAVEL_MODE_NAMES = new HashMap<TravelMode, String>(5) {
            private static final long serialVersionUID = -9009293069409053007L;

            {
                put(TravelMode.TRANSIT, "transit");
                put(TravelMode.DRIVING, "driving");
                put(TravelMode.WALKING, "walking");
                put(TravelMode.RIDING, "riding");
                put(TravelMode.NOT_DEFINE, "");
            }
        };

        private BaiduNavigation() {
        }

        @NonNull
        @Override
        public String buildUri() {
            // Unlike Amap, destination carries the origin and name joined by the base
            // encodeAddress, and mode is the travel-mode word, empty by default.
            return String.format(Locale.ROOT,
                    BAIDU_SCHEME + "?src=%s&coord_type=%s&destination=%s&mode=%s",
                    getSourceApp(),
                    COORD_TYPE,
                    encodeAddress(getOrigin(), getDestination()),
                    TRAVEL_MODE_NAMES.get(getTravelMode()));
        }
    }

    /**
     * Holds the route fields with empty defaults and NOT_DEFINE, set through chained with* calls
     * or plain setters; subclasses turn them into a scheme URI.
     */
    private abstract static class NavigationBuilder {
        private String origin = "";

        private String destination = "";

        private String sourceApp = "";

        private TravelMode travelMode = TravelMode.NOT_DEFINE;

        public enum TravelMode {
            TRANSIT,
            DRIVING,
            WALKING,
            RIDING,
            NOT_DEFINE,
        }

        @NonNull
        public abstract String buildUri();

        @NonNull
        protected String encodeAddress(@Nullable String addr, @Nullable String name) {
            String encodeStr = "";
            // Example: addr "1 Main St" and name "Cafe" join to "1 Main StCafe", which encodes to
            // 1+Main+StCafe.
            String addrAndName = joinAddress(addr, name);
            try {
                encodeStr += URLEncoder.encode(addrAndName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                FastLogUtils.e(TAG,
                        String.format(Locale.ROOT,
                                "Unsupported encoding exception, addr: %s name: %s msg: %s",
                                addr, name, e.getMessage()));
                encodeStr = "";
            }
            return encodeStr;
        }

        @NonNull
        private static String joinAddress(@Nullable String addr, @Nullable String name) {
            if (!TextUtils.isEmpty(addr) && !TextUtils.isEmpty(name)) {

                // Strips the span from the first ( to the last ), so a name like "Cafe(North)" is
                // matched as "Cafe"; a name that is only a parenthesised part becomes empty and so
                // matches any address.
                String nameWithoutSquare =
                        Objects.requireNonNull(name).replaceAll("\\((?<=\\()(.*)(?=\\))\\)", "");
                // If the address already contains the bare name, only the address is returned, so
                // the name is not repeated; for example "Cafe, 1 Main St" with "Cafe(North)" gives
                // "Cafe, 1 Main St".
                if (Objects.requireNonNull(addr).contains(nameWithoutSquare)) {
                    return addr;
                }
            }

            return addr + name;
        }

        @NonNull
        public String getOrigin() {
            return origin;
        }

        @NonNull
        public String getDestination() {
            return destination;
        }

        @NonNull
        public TravelMode getTravelMode() {
            return travelMode;
        }

        @NonNull
        public String getSourceApp() {
            return sourceApp;
        }

        @NonNull
        public NavigationBuilder withOrigin(@NonNull String origin) {
            this.origin = origin;
            return this;
        }

        @NonNull
        public NavigationBuilder withDestination(@NonNull String destination) {
            this.destination = destination;
            return this;
        }

        @NonNull
        public NavigationBuilder withTravelMode(@NonNull TravelMode travelMode) {
            this.travelMode = travelMode;
            return this;
        }

        public void setOrigin(@NonNull String origin) {
            this.origin = origin;
        }

        public void setDestination(@NonNull String destination) {
            this.destination = destination;
        }

        public void setTravelMode(@NonNull TravelMode travelMode) {
            this.travelMode = travelMode;
        }

        public void setSourceApp(@NonNull String sourceApp) {
            this.sourceApp = sourceApp;
        }

        @NonNull
        public NavigationBuilder withSourceApp(@NonNull String sourceApp) {
            this.sourceApp = sourceApp;
            return this;
        }
    }


}
