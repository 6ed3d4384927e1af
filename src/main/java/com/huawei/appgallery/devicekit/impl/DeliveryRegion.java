/*
 * Works out a delivery country on a background task and caches it in mCacheRegion for the life of
 * the instance. Local sources are checked first, in this order: the default Locale country, the
 * "ro.product.locale.region" property, then the "ro.product.locale" property. Each of them can
 * only yield "CN". Any other case builds an InvokerParams request, sends it through the
 * IStoreInvoker given to setStoreInvoker, and parses the JSON reply. Each returned Region carries
 * a flag naming its source or failure reason. Only local CN results and successful store replies
 * are cached, so a failed lookup is tried again on the next call.
 */
package com.huawei.appgallery.devicekit.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.base.os.HwSystemProperties;
import com.huawei.appgallery.base.sim.HwSim;
import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.IDeliveryRegion;
import com.huawei.appgallery.devicekit.api.IInvokerParams;
import com.huawei.appgallery.devicekit.api.IStoreInvoker;
import com.huawei.appgallery.devicekit.api.InvokerResult;
import com.huawei.appgallery.devicekit.api.Region;
import com.huawei.fastapp.Task3;
import com.huawei.fastapp.Tasks;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.secure.android.common.util.i;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

@ApiDefine(uri = IDeliveryRegion.class)
public class DeliveryRegion implements IDeliveryRegion {

    /**
     * The only country the local checks can detect; any other country needs a store lookup.
     */
    private static final String COUNTRY_CN = "CN";

    /**
     * Used by getSettingsLocale when the locale is null or has no country.
     */
    private static final String DEFAULT_COUNTRY = "US";

    private static final String DEFAULT_LANGUAGE = "en";

    /**
     * An empty script makes assembleICULocale leave out the script segment.
     */
    private static final String DEFAULT_SCRIPT = "";

    private static final String TAG = "DeliveryRegion";

    /**
     * Sent as the "version" field of every store request.
     */
    private static final String VERSION_2 = "9.0.1";
    /**
     * 缓存Region对象
     */
    private Region mCacheRegion;
    /**
     * Store API调用组件
     */
    private IStoreInvoker mInvoker;

    /**
     * 拼接ICU格式的Locale字符串
     *
     * @param language {@link #getSettingsLocale(java.util.Locale)}
     * @param script   {@link #getSettingsLocale(java.util.Locale)}
     * @param country  {@link #getSettingsLocale(java.util.Locale)}
     * @return 拼接后的字符串，格式举例：zh_Hans_CN
     */
    @NonNull
    private static String assembleICULocale(String language,
                                            String script,
                                            String country) {
        // Suffixes are added only when both language and country are non-empty; otherwise only the
        // language comes back and the script is dropped. For example ("zh","Hans","CN") gives
        // "zh_Hans_CN" and ("en","","US") gives "en_US".
        String locale = language;
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
            if (!TextUtils.isEmpty(script)) {
                locale += "_" + script + "_" + country;
            } else {
                locale += "_" + country;
            }
        }
        return locale;
    }

    /**
     * 判断所传入的国家码是否是中国（不区分大小写）。
     *
     * @param country 待判断的国家码
     * @return 表示是否中国。
     */
    private static boolean isChina(@Nullable String country) {
        // Called with the constant as receiver, so a null argument gives false instead of
        // throwing, and lowercase "cn" also matches.
        return COUNTRY_CN.equalsIgnoreCase(country);
    }

    /**
     * 将可能为null的字符串转为非null的字符串，null时返回空字符串。
     */
    @NonNull
    private static String toNonNull(@Nullable String string) {
        return string == null ? "" : string;
    }

    /**
     * 将字符串转为大写，null时返回空字符串
     */
    @NonNull
    private static String toUpperCase(@Nullable String string) {
        // Locale.US keeps uppercasing the same under any default locale, for example a Turkish
        // default, so the later contains("CN") check behaves the same everywhere.
        return string == null ? "" : string.toUpperCase(Locale.US);
    }

    /**
     * <p>
     * 在后台线程中获取交付地区，成功判断出的地区会写入缓存。
     * <p>
     * 方法内部流程：<br>
     * 1. 先从缓存中读取地区配置，有缓存数据直接返回；<br>
     * 2. 没缓存数据，进入方法内部流程；<br>
     * 3. 先从系统设置的Locale读取国家，若该国家为"CN"，返回"CN"；<br>
     * 4. 设置中的国家不为"CN"，则判断系统属性"ro.product.locale.region"；<br>
     * 5. "ro.product.locale.region"等于"CN"，则直接返回"CN"；<br>
     * 6. "ro.product.locale.region"不为"CN"，为其他国家或为空，进入下一个流程；<br>
     * 7. "ro.product.locale.region"为空时，根据"ro.product.locale"是否包含"CN"判断，若是返回"CN"；<br>
     * 8. 以上都不满足，进入下一个流程；<br>
     * 9. 未设置Store调用组件或无网络，则直接返回空地区；<br>
     * 10. 有网络进入请求方法；<br>
     * 11. 请求成功，返回并缓存服务器返回的国家；<br>
     * 12. 请求失败，返回空地区，不缓存；
     */
    @Override
    public Task3<Region> getDeliveryRegion(final Context context) {
        // Checked on the caller's thread, so a missing context fails at once and not inside the
        // task.
        if (context == null) {
            throw new NullPointerException("context must not be null.");
        }
        // The lookup, which may do network I/O, is wrapped in a Callable; its Region becomes the
        // result of the returned Task3.
        return Tasks
            .callInBackground(new Callable<Region>() {
                @Override
                public Region call() {
                    // Every path of getDeliveryRegionImpl returns a Region, with an empty country
                    // for flags 5 to 9, so the log line reads it without a null check.
                    Region region = getDeliveryRegionImpl(context);
                    DeviceKitLog.LOG.i(TAG, "Delivery region, " + "flag: " + region.getFlag()
                        + ", region: " + region.getCountry());
                    return region;
                }
            });
    }

    /**
     * 设置Store API调用的实现组件
     */
    @Override
    public void setStoreInvoker(IStoreInvoker invoker) {
        if (invoker == null) {
            throw new NullPointerException("invoker must not be null.");
        }
        // Replacing the invoker does not clear mCacheRegion, so a region cached earlier is still
        // returned.
        mInvoker = invoker;
    }

    /**
     * 获取交付地区（可能需要请求网络，比较耗时）。
     *
     * @param context 调用方上下文
     * @return 交付地区
     */
    @NonNull
    private Region getDeliveryRegionImpl(@NonNull Context context) {
        // 取缓存数据，缓存有则直接返回
        if (mCacheRegion != null) {
            // A cache hit skips every check, including the network. No code resets the field, so
            // the first cached region stays for this instance.
            return mCacheRegion;
        }

        // local settings
        Region newRegion;
        // The Locale country is checked first, so it wins over both system properties.
        if (isChina(getSettingsCountry())) {
            // flag 1：来自系统设置
            newRegion = new Region(COUNTRY_CN, 1);
        } else {
            // system property
            String sysRegion = getRegion();
            // The flag-3 branch runs only when the region property is empty. A non-CN value such
            // as "US" goes straight to the store, even if ro.product.locale contains "CN". The
            // contains check is a substring match, so "zh-CN" uppercased to "ZH-CN" qualifies.
            if (isChina(sysRegion)) {
                // flag 2：来自ro.product.locale.region
                newRegion = new Region(COUNTRY_CN, 2);
            } else if (TextUtils.isEmpty(sysRegion)
                && (toUpperCase(getLocale()).contains(COUNTRY_CN))) {
                // flag 3：来自ro.product.locale
                newRegion = new Region(COUNTRY_CN, 3);
            } else {
                // server query
                return getRegionFromStore(context);
            }
        }

        // 缓存数据
        mCacheRegion = newRegion;
        // The store path returns earlier and caches on its own only on success, so this assignment
        // covers only flags 1 to 3.
        return newRegion;
    }

    @NonNull
    private static String getLocale() {
        // toNonNull turns a null property value into "" so callers can use the string directly.
        return toNonNull(HwSystemProperties.get("ro.product.locale", ""));
    }

    @NonNull
    private static String getRegion() {
        return toNonNull(HwSystemProperties.get("ro.product.locale.region", ""));
    }

    /**
     * 从locale中获取出region，取最后一个“-”或“_”后的字符串，都不存在时返回原字符串
     *
     * @param locale 需要解析的Locale
     * @return region
     */
    @NonNull
    private static String getRegion(@NonNull String locale) {
        // An underscore is searched for only when no hyphen exists. For "zh-Hans_CN", idx is 2,
        // the hyphen, even though an underscore comes later.
        int idx = locale.lastIndexOf("-");
        if (idx == -1) {
            idx = locale.lastIndexOf("_");
        }
        // With no separator the whole string comes back, so "" stays "".
        return idx == -1 ? locale : i.b(locale, idx + 1);
    }

    /**
     * 向Store查询交付地区
     * <p>
     * 内部执行流程：未设置Store调用组件时返回空地区；无网络时返回空地区；
     * 否则先取系统属性“ro.product.locale.region”，为空则取“ro.product.locale”中
     * 最后一个“-”、“_”后的字符串作为deliverCountry，并进行store接口请求。
     *
     * @param context 调用方上下文
     */
    @NonNull
    private Region getRegionFromStore(@NonNull Context context) {
        // Checked before the network so a missing invoker is reported separately from being
        // offline.
        if (mInvoker == null) {
            // flag 5：未设置Store调用组件
            return new Region("", 5);
        }

        if (!hasActiveNetwork(context)) {
            // flag 6：无网络
            return new Region("", 6);
        }

        // The deliverCountry hint prefers the region property, then the tail of ro.product.locale.
        // It can still be empty when both properties are empty.
        String region = getRegion();
        if (TextUtils.isEmpty(region)) {
            region = getRegion(getLocale());
        }

        // Fields not set here are sent as empty values. No store URL is set, so getRequestUrl on
        // these params returns "" until setStoreUrl is called on them.
        IInvokerParams requestParams = new InvokerParams.Builder()
            .setDeliverCountry(region)
            .setLocale(getSettingsLocale(Locale.getDefault()))
            .setMcc(HwSim.getNetworkMcc())
            .setMnc(HwSim.getNetworkMnc())
            .setVersion(VERSION_2)
            .build();
        return getRegionFromStore(requestParams);
    }

    /**
     * 执行请求并解析返回结果
     */
    @NonNull
    private Region getRegionFromStore(@NonNull IInvokerParams params) {
        InvokerResult result;
        try {
            // Any exception thrown by the invoker ends in flag 7. parseResponse itself returns
            // null instead of throwing on a null or malformed reply.
            result = parseResponse(mInvoker.invoker(params));
        } catch (Exception e) {
            DeviceKitLog.LOG.e(TAG, "Exception when calling 'invoker'.");
            // flag 7：请求异常
            return new Region("", 7);
        }

        // Null covers both a null response string and a reply that parseResponse could not parse.
        if (result == null) {
            DeviceKitLog.LOG.e(TAG, "Null-result when calling 'invoker'.");
            // flag 8：无返回结果
            return new Region("", 8);
        }

        DeviceKitLog.LOG.i(TAG, "Response of 'client.https.getDeliverCountry', "
            + "rtnCode: "
            + result.getRtnCode() + ", : " + result.getDeliverCountry());

        // 服务器返回结果码要为0（请求成功）
        if (result.getRtnCode() == 0 && !TextUtils.isEmpty(result.getDeliverCountry())) {
            // 缓存数据，flag 4：来自Store
            mCacheRegion = new Region(result.getDeliverCountry(), 4);
            // Only rtnCode 0 with a non-empty country is cached. Flags 7, 8 and 9 are not cached,
            // so the next call queries again.
            return mCacheRegion;
        }
        // 都不满足，还是地区未知
        return new Region("", 9);
    }

    /**
     * 获取系统设置中的国家码
     *
     * @return 国家码，无法获取时为空字符串
     */
    @NonNull
    private static String getSettingsCountry() {
        Locale curLocale = Locale.getDefault();
        return curLocale != null ? toNonNull(curLocale.getCountry()) : "";
    }

    @NonNull
    private static String getSettingsLocale(@Nullable Locale locale) {
        // A null locale yields "en_US". Empty parts fall back one by one, so a locale with
        // language "zh", no script and country "CN" gives "zh_CN".
        String language;
        String script = null;
        int sdkVersion = Build.VERSION.SDK_INT;
        String country;
        if (locale != null) {
            language = locale.getLanguage();
            // Locale.getScript exists only from API 21, so older devices always send no script.
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                script = locale.getScript();
            }
            country = locale.getCountry();
        } else {
            language = DEFAULT_LANGUAGE;
            country = DEFAULT_COUNTRY;
            script = DEFAULT_SCRIPT;
        }
        return assembleICULocale(
            !TextUtils.isEmpty(language) ? language : DEFAULT_LANGUAGE,
            !TextUtils.isEmpty(script) ? script : DEFAULT_SCRIPT,
            !TextUtils.isEmpty(country) ? country : DEFAULT_COUNTRY);
    }

    private static boolean hasActiveNetwork(@NonNull Context context) {
        ConnectivityManager manager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as having no network.
        if (manager != null) {
            NetworkInfo info = null;
            try {
                info = manager.getActiveNetworkInfo();
            } catch (SecurityException ignored) {
                // 无权限时视为无网络
            }
            // An active network that is not connected also counts as offline, which leads to flag
            // 6.
            return info != null && info.isConnected();
        }
        return false;
    }

    /**
     * 将返回的JSON解析为InvokerResult，解析失败返回null
     */
    @Nullable
    private InvokerResult parseResponse(@Nullable String response) {
        // rtnCode is required (getInt throws when it is missing, which gives null). deliverCountry
        // is optional and optString returns "" when absent, which getRegionFromStore later turns
        // into flag 9.
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                int rtnCode = json.getInt("rtnCode");
                String deliverCountry = json.optString("deliverCountry");
                return new InvokerResult(rtnCode, deliverCountry);
            } catch (JSONException ignore) {
                DeviceKitLog.LOG.e(TAG, "JSONException when parsing response.");
            }
        }
        return null;
    }
}
