/*
 * Opens route planning in one of two map apps, identified by BAIDU_MAP_PACKAGE and AMAP_PACKAGE. A
 * static map of the installed map apps, keyed by package name, is rebuilt by scanning installed
 * packages. showMapChooser refreshes that map and then starts MapDialogActivity with the labels
 * found; navigate refreshes it and then routes to one app. Each route path either passes the
 * package to AppMarketLauncher when the app is missing, or builds a URI through a RouteUriBuilder
 * subclass and starts an intent bound to that package. Every public path refreshes the shared map
 * before reading it.
 */
package com.huawei.fastapp.app.navigation;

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
import com.huawei.fastapp.utils.FastAppLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class MapNavigationHelper {

    private static final String logTag = "MapNavigationHelper";

    /**
     * Returns the current map object itself. Refresh calls assign a new map, so a map obtained
     * earlier does not see later refreshes.
     */
    public static HashMap<String, JSONObject> getInstalledMaps() {
        return MapNavigationHelper.installedMaps;
    }

    /**
     * Empty until the first refresh. Keys are package names, and each value is a JSON object with
     * name and packageName.
     */
    private static HashMap<String, JSONObject> installedMaps = new HashMap<>();

    public static void refreshInstalledMaps(Activity activity) {
        installedMaps = queryInstalledMaps(activity);
    }

    /**
     * The refresh must come first because openMapDialog reads installedMaps to decide which label
     * extras to pass.
     */
    public static void showMapChooser(Activity activity, String address, String name) {
        refreshInstalledMaps(activity);

        openMapDialog(activity, address, name);
    }

    // 百度地图
    public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    // 高德地图
    public static final String AMAP_PACKAGE = "com.autonavi.minimap";

    /**
     * Scans all installed packages (flags 0, so no extra package data is requested) and keeps only
     * the two known map packages, each stored as {name: app label, packageName}.
     */
    private static HashMap<String, JSONObject> queryInstalledMaps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        HashMap<String, JSONObject> installedMaps = new HashMap<String, JSONObject>(20);
        for (PackageInfo packageInfo : packageInfoList) {
            if (BAIDU_MAP_PACKAGE.equals(packageInfo.packageName)
                || AMAP_PACKAGE.equals(packageInfo.packageName)) {
                JSONObject mapItem = new JSONObject();
                mapItem.put("name", packageInfo.applicationInfo.loadLabel(packageManager).toString());
                mapItem.put("packageName", packageInfo.packageName);
                installedMaps.put(packageInfo.packageName, mapItem);
                // Both known packages have been found, so the rest of the list cannot add
                // anything; the map never holds more than two entries.
                if (installedMaps.size() == 2) {
                    break;
                }
            }
        }
        return installedMaps;
    }

    /**
     * Re-queries the installed apps before routing, so the installed check in navigateByBaidu or
     * navigateByAmap reflects the device now. A package other than the two known ones only logs a
     * message and does nothing else.
     */
    public static void navigate(Context context, String packageName, String address, String name) {
        installedMaps = queryInstalledMaps(context);
        if (BAIDU_MAP_PACKAGE.equals(packageName)) {
            navigateByBaidu(context, address, name);
        } else if (AMAP_PACKAGE.equals(packageName)) {
            navigateByAmap(context, address, name);
        } else {
            FastAppLog.debug(logTag, "Other cases.");
        }
    }

    private static void navigateByAmap(Context context, String address, String name) {
        // 高德地图导航
        if (!installedMaps.containsKey(AMAP_PACKAGE)) {
            // When the app is not installed, the package name goes to AppMarketLauncher and no
            // route intent is attempted.
            new AppMarketLauncher(context).launch(AMAP_PACKAGE);
            return;
        }
        // Any failure while building the URI or starting the activity, such as no activity
        // handling the intent, is caught and only logged at debug level.
        try {
            String uriString = new AmapRouteBuilder()
                    .withAddress(address)
                    .withName(name)
                    .withSourceApplication(context.getPackageName())
                    .buildUri();
            Intent intent = new Intent();
            intent.setData(Uri.parse(uriString));
            // Binding the intent to AMAP_PACKAGE stops any other app from resolving the URI.
            intent.setPackage(AMAP_PACKAGE);
            context.startActivity(intent);
        } catch (Exception e) {
            FastAppLog.debug(logTag, "gaodeNavigation fail");
        }
    }

    private static class AmapRouteBuilder extends RouteUriBuilder {

        private final static String ROUTE_PREFIX = "amapuri://route/plan";

        private static final int DEV_ID = 0;

        /**
         * Travel mode names.
         * The type of travel: 1-bus, 0-car, 2-walking, 3-riding
         */
        private static Map<TravelMode, String> MODE_NAMES = new HashMap<TravelMode, String>(5) {
            private static final long serialVersionUID = -3302611617754351964L;

            {
                // An anonymous HashMap subclass filled in its initializer. NOT_DEFINE maps to an
                // empty string, which is what buildUri emits, because the callers shown never set
                // a travel mode.
                put(TravelMode.TRANSIT, "1");
                put(TravelMode.DRIVING, "0");
                put(TravelMode.WALKING, "2");
                put(TravelMode.RIDING, "3");
                put(TravelMode.NOT_DEFINE, "");
            }
        };
        /**
         * <p>Builds an Amap uri.
         * <p>The uri scheme:
         * <code>amapuri://route/plan?[params]</code>
         * params:
         * <ul>
         * <li>sourceApplication: the package name of the app calling the interface.</li>
         * <li>dev: always 0.</li>
         * <li>dname: the encoded name of the destination.</li>
         * <li>t: travel type, 0(car)/1(bus)/2(walking)/3(ride)</li>
         * </ul>
         *
         * @return the built uri
         */
        @Override
        @NonNull
        public String buildUri() {
            return String.format(Locale.ROOT,
                    "amapuri://route/plan?sourceApplication=%s&dev=%s&dname=%s&t=%s",
                    getSourceApplication(),
                    DEV_ID, encodeAddressAndName(getAddress(), getName()),
                    MODE_NAMES.get(getTravelMode()));
        }

        /**
         * Overrides the base encoding to use only the name, URL-encoded as UTF-8. The address
         * argument is not used here, whereas the base class encodes the address and name joined
         * together.
         */
        @Override
        @NonNull
        protected String encodeAddressAndName(@Nullable String address, @Nullable String name) {
            try {
                return "" + URLEncoder.encode(name, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                FastAppLog.error(logTag, String.format(Locale.ROOT,
                        "Unsupported encoded exception, name: %s msg: %s", name, e.getMessage()));
                return "";
            }
        }
    }

    private static void navigateByBaidu(Context context, String address, String name) {
        // 百度地图导航
        if (!installedMaps.containsKey(BAIDU_MAP_PACKAGE)) {
            // When the app is missing, this takes the same fallback as the other route, using
            // BAIDU_MAP_PACKAGE.
            new AppMarketLauncher(context).launch(BAIDU_MAP_PACKAGE);
            return;
        }
        try {
            String uriString = new BaiduRouteBuilder()
                    .withAddress(address)
                    .withName(name)
                    .withSourceApplication(context.getPackageName())
                    .buildUri();
            Intent intent = new Intent();
            intent.setData(Uri.parse(uriString));
            // Restricting the intent to BAIDU_MAP_PACKAGE keeps the direction URI inside that app;
            // failures from startActivity land in the catch below.
            intent.setPackage(BAIDU_MAP_PACKAGE);
            context.startActivity(intent);
        } catch (Exception e) {
            FastAppLog.debug(logTag, "baiduNavigation fail");
        }
    }

    private static class BaiduRouteBuilder extends RouteUriBuilder {

        private final static String ROUTE_PREFIX = "baidumap://map/direction";

        private static final String COORD_TYPE = "bd09ll";

        /**
         * Travel mode names.
         */
        private static Map<TravelMode, String> MODE_NAMES = new HashMap<TravelMode, String>(5) {
            private static final long serialVersionUID = -9009293069409053007L;

            {
                // Mode names here are words rather than digits; NOT_DEFINE again yields an empty
                // mode parameter.
                put(TravelMode.TRANSIT, "transit");
                put(TravelMode.DRIVING, "driving");
                put(TravelMode.WALKING, "walking");
                put(TravelMode.RIDING, "riding");
                put(TravelMode.NOT_DEFINE, "");
            }
        };

        /**
         * Builds a baidu uri.
         * <p>The uri scheme:
         * <code>baidumap://map/direction?[params]</code>
         * params:
         * <ul>
         *  <li>src: the package name of the app calling the interface.</li>
         *  <li>coord_type: the type of coordinate system.</li>
         *  <li>destination: end point.</li>
         *  <li>mode: travel mode.</li>
         * </ul>
         *
         * @return the uri built
         */
        @Override
        @NonNull
        public String buildUri() {
            // destination uses the inherited encoding of the address joined with the name, and the
            // coordinate type is fixed to COORD_TYPE. Example: address "Main St 5" and name "Cafe"
            // give destination=Main+St+5Cafe with mode empty.
            return String.format(Locale.ROOT,
                    "baidumap://map/direction?src=%s&coord_type=%s&destination=%s&mode=%s",
                    getSourceApplication(), COORD_TYPE,
                    encodeAddressAndName(getAddress(), getName()),
                    MODE_NAMES.get(getTravelMode()));
        }
    }

    /**
     * Shows a map navigation chooser dialog.
     *
     * @param context  the context that shows this dialog
     * @param address  the address
     * @param name     the name of the address
     */
    private static void openMapDialog(Context context, String address, String name) {
        // Explicit intent to MapDialogActivity. Each label extra is added only for an app present
        // in installedMaps; an absent app leaves its extra unset.
        Intent intent = new Intent(context, MapDialogActivity.class);

        if (installedMaps.get(BAIDU_MAP_PACKAGE) != null) {
            intent.putExtra("baiduName", installedMaps.get(BAIDU_MAP_PACKAGE).getString("name"));
        }
        if (installedMaps.get(AMAP_PACKAGE) != null) {
            intent.putExtra("gaodeName", installedMaps.get(AMAP_PACKAGE).getString("name"));
        }
        intent.putExtra("address", address);
        intent.putExtra("name", name);

        context.startActivity(intent);
        // Only an Activity can override transitions; passing 0 and 0 turns off the open animation
        // for the dialog.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Holds the builder state that subclasses share, with empty non-null defaults, plus the
     * default address-and-name encoding. Subclasses supply buildUri and may replace the encoding.
     */
    private static abstract class RouteUriBuilder {

        private String address = "";

        private String name = "";

        private TravelMode travelMode = TravelMode.NOT_DEFINE;

        private String sourceApplication = "";

        /**
         * Builds the route uri for the target map app.
         *
         * @return the built uri
         */
        @NonNull
        public abstract String buildUri();

        /**
         * The with* methods return this so calls can be chained; the set* methods change the same
         * fields without returning it.
         */
        @NonNull
        public RouteUriBuilder withAddress(@NonNull String addr) {
            address = addr;
            return this;
        }

        @NonNull
        public RouteUriBuilder withName(@NonNull String addrName) {
            name = addrName;
            return this;
        }

        @NonNull
        public String getName() {
            return name;
        }

        /**
         * get target travel mode
         *
         * @return target travel mode
         */
        @NonNull
        public TravelMode getTravelMode() {
            return travelMode;
        }

        /**
         * get source application, here is the package name of the calling application
         *
         * @return source application package name
         */
        @NonNull
        public String getSourceApplication() {
            return sourceApplication;
        }

        /**
         * @param packageName app package name
         * @return this builder
         */
        @NonNull
        public RouteUriBuilder withSourceApplication(@NonNull String packageName) {
            sourceApplication = packageName;
            return this;
        }

        @NonNull
        public RouteUriBuilder withTravelMode(@NonNull TravelMode mode) {
            travelMode = mode;
            return this;
        }

        public void setTravelMode(@NonNull TravelMode mode) {
            travelMode = mode;
        }

        @NonNull
        public String getAddress() {
            return address;
        }

        public void setAddress(@NonNull String address) {
            this.address = address;
        }

        public void setName(@NonNull String name) {
            this.name = name;
        }

        public void setSourceApplication(@NonNull String packageName) {
            sourceApplication = packageName;
        }

        public enum TravelMode {
            TRANSIT,
            DRIVING,
            WALKING,
            RIDING,
            NOT_DEFINE
        }

        /**
         * If either part is empty, the two are simply concatenated. Otherwise the name is stripped
         * from its first '(' through its last ')', and the name is appended only when the address
         * does not already contain what remains. Example: address "1 Station Rd" and name "Station
         * (North)" strip to "Station ", which the address contains, so the result is "1 Station
         * Rd".
         */
        @NonNull
        private static String joinAddressAndName(@Nullable String address, @Nullable String name) {
            if (TextUtils.isEmpty(address) || TextUtils.isEmpty(name)) {
                return address + name;
            }
            // delete parentheses and the content inside parentheses
            // like (service)
            String processedName = Objects.requireNonNull(name).replaceAll("\\((?<=\\()(.*)(?=\\))\\)", "");
            return Objects.requireNonNull(address).contains(processedName) ? address : address + name;
        }

        /**
         * Default encoding, used by BaiduRouteBuilder: URL-encodes the joined address and name as
         * UTF-8, so spaces become '+'. The fallback value is an empty string.
         */
        @NonNull
        protected String encodeAddressAndName(@Nullable String address, @Nullable String name) {
            try {
                return URLEncoder.encode(joinAddressAndName(address, name), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                FastAppLog.error(logTag, String.format(Locale.ROOT,
                        "Unsupported encoding exception, addr: %s name: %s msg: %s",
                        address, name, e.getMessage()));
                return "";
            }
        }
    }
}
