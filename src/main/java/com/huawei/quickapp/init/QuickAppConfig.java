package com.huawei.quickapp.init;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ActivityGate;
import com.huawei.fastapp.AppLinkHandler;
import com.huawei.fastapp.CountryProvider;
import com.huawei.fastapp.HostInfoProvider;
import com.huawei.fastapp.NavigationHandler;
import com.huawei.fastapp.PluginBase;
import com.huawei.fastapp.TimeProvider;
import com.huawei.fastapp.app.bi.BiConfigProvider;
import com.huawei.fastapp.app.bi.DeviceInfoProvider;
import com.huawei.fastapp.log.api.ILogAdapter;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;
import com.huawei.quickapp.hooks.IPlatformVersionHook;
import com.huawei.quickapp.pubsub.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings handed to QuickAppManager.init. The fields are private and have no setters, so only
 * QuickAppConfigBuilder fills them. Any part that is not set stays null and its getter returns
 * null, except listenerMap, debugEnabled and biCallback.
 */
public class QuickAppConfig {
    private ILogAdapter logAdapter;
    private Map<String, Consumer<Activity>> listenerMap;
    private AppLinkHandler networkAdapter;
    private NavigationHandler dataProvider;
    private IntentFactory intentFactory;
    private ActivityGate sessionInterceptor;
    private IPlatformVersionHook platformVersionHook;
    private PluginBase storageAdapter;
    private UrlMapper urlMapper;
    private TimeProvider timeProvider;

    private BiConfigProvider biManager;
    private BiConfigProvider.DeviceInfoSource biCallback;
    private IDfxStoreApiHook dfxStoreApiHook;

    /**
     * Debug stays on unless the builder is given debugEnabled(false).
     */
    private boolean debugEnabled = true;

    private AppEventListener appEventListener;

    private PageLifecycleListener pageLifecycleListener;

    private CountryProvider downloadConfig;
    private String appName;

    private HostInfoProvider hostInfoProvider;

    private AccessTokenProvider accessTokenProvider;

    private String appDetailUri;

    private MenuChecker menuChecker;

    /**
     * Tells whether the app menu may be shown in this host; null when the host sets none, and the
     * menu is then shown.
     */
    public interface MenuChecker {
        boolean isMenuEnabled(Context context);
    }

    /**
     * The uri of the host's app detail page, opened from the about page; null when the host sets
     * none.
     */
    public String getAppDetailUri() {
        return appDetailUri;
    }

    public MenuChecker getMenuChecker() {
        return menuChecker;
    }

    /**
     * Gives the signed-in user's access token for the open-app reports; null when nobody is signed in.
     */
    public interface AccessTokenProvider {
        String getAccessToken(Context context);
    }

    /**
     * The host's device key and user id for the analytics config; null when the host sets none.
     */
    public HostInfoProvider getHostInfoProvider() {
        return hostInfoProvider;
    }

    /**
     * The host's access token source; null when the host sets none.
     */
    public AccessTokenProvider getAccessTokenProvider() {
        return accessTokenProvider;
    }

    /**
     * 获取dfx上报行为回调
     *
     * @return 回调接口
     */
    public IDfxStoreApiHook getDfxStoreApiHook() {
        return dfxStoreApiHook;
    }

    /**
     * 获取网络适配层
     *
     * @return AppLinkHandler
     */
    public AppLinkHandler getNetworkAdapter() {
        return networkAdapter;
    }

    /**
     * 获取快应用数据提供层
     *
     * @return NavigationHandler
     */
    public NavigationHandler getDataProvider() {
        return dataProvider;
    }

    public ILogAdapter getLogAdapter() {
        return logAdapter;
    }

    /**
     * 获取Intent工厂方法
     *
     * @return IntentFactory
     */
    public IntentFactory getIntentFactory() {
        return intentFactory;
    }

    public ActivityGate getSessionInterceptor() {
        return sessionInterceptor;
    }

    /**
     * 获取平台sdk版本号接口
     *
     * @return IPlatformVersionHook
     */
    public IPlatformVersionHook getPlatformVersionHook() {
        return platformVersionHook;
    }

    /**
     * 获取存储适配层
     *
     * @return 存储适配层
     */
    public PluginBase getStorageAdapter() {
        return storageAdapter;
    }

    /**
     * 获取url转换适配层
     *
     * @return 适配层
     */
    public UrlMapper getUrlMapper() {
        return urlMapper;
    }

    /**
     * 获取时间接口
     *
     * @return 时间接口
     */
    public TimeProvider getTimeProvider() {
        return timeProvider;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 获取页面生命周期事件监听器
     *
     * @return 页面生命周期事件监听器
     */
    public PageLifecycleListener getPageLifecycleListener() {
        return pageLifecycleListener;
    }

    public CountryProvider getDownloadConfig() {
        return downloadConfig;
    }

    public String getAppName() {
        return appName;
    }

    public AppEventListener getAppEventListener() {
        return appEventListener;
    }

    public BiConfigProvider getBiManager() {
        return biManager;
    }

    public BiConfigProvider.DeviceInfoSource getBiCallback() {
        // If no callback is set, a DeviceInfoProvider is created on the first read and kept, so
        // later reads return that same object. Passing null to the builder also leads to this
        // default.
        if (biCallback == null) {
            biCallback = new DeviceInfoProvider();
        }
        return biCallback;
    }

    /**
     * Returns the map itself, not a copy, so changes made through it change this config.
     */
    public Map<String, Consumer<Activity>> getListenerMap() {
        return listenerMap;
    }

    /**
     * Builder
     */
    public static class QuickAppConfigBuilder {
        QuickAppConfig config;

        public QuickAppConfigBuilder() {
            config = new QuickAppConfig();
            // The map is created here, so getListenerMap never returns null for a built config.
            config.listenerMap = new HashMap<>();
        }

        /**
         * 添加页面配置项
         *
         * @param url route url
         * @param provider 处理器
         * @return builder
         */
        public QuickAppConfigBuilder addListener(String url, @NonNull Consumer<Activity> provider) {
            // There is one consumer per URL. Adding the same URL again replaces the earlier
            // consumer.
            config.listenerMap.put(url, provider);
            return this;
        }

        /**
         * build
         *
         * @return 配置
         */
        public QuickAppConfig build() {
            // Returns the same object each time, so builder calls made after build still change a
            // config already passed on.
            return config;
        }

        /**
         * 设置页面生命周期事件监听器
         * @param pageLifecycleListener 页面生命周期事件监听器
         * @return builder
         */
        public QuickAppConfigBuilder pageLifecycleListener(PageLifecycleListener pageLifecycleListener) {
            config.pageLifecycleListener = pageLifecycleListener;
            return this;
        }

        /**
         * download config
         *
         * @param downloadConfig
         *            config
         * @return builder
         */
        public QuickAppConfigBuilder downloadConfig(CountryProvider downloadConfig) {
            config.downloadConfig = downloadConfig;
            return this;
        }

        /**
         * app detail page uri
         *
         * @param appDetailUri uri of the host's app detail page
         * @return builder
         */
        public QuickAppConfigBuilder appDetailUri(String appDetailUri) {
            config.appDetailUri = appDetailUri;
            return this;
        }

        /**
         * menu checker
         *
         * @param menuChecker tells whether the app menu may be shown
         * @return builder
         */
        public QuickAppConfigBuilder menuChecker(MenuChecker menuChecker) {
            config.menuChecker = menuChecker;
            return this;
        }

        /**
         * app name
         *
         * @param appName
         *            appName
         * @return builder
         */
        public QuickAppConfigBuilder appName(@NonNull String appName) {
            // @NonNull is only an annotation here. A null name is stored without a check.
            config.appName = appName;
            return this;
        }

        /**
         * app event callback
         *
         * @param appEventListener
         *            appEventListener
         * @return builder
         */
        public QuickAppConfigBuilder appEventListener(AppEventListener appEventListener) {
            config.appEventListener = appEventListener;
            return this;
        }

        /**
         * report
         *
         * @param manager
         *            manager
         * @return builder
         */
        public QuickAppConfigBuilder biManager(BiConfigProvider manager) {
            config.biManager = manager;
            return this;
        }

        /**
         * biCallback
         *
         * @param biCallback
         *            biCallback
         * @return builder
         */
        public QuickAppConfigBuilder biCallback(BiConfigProvider.DeviceInfoSource biCallback) {
            config.biCallback = biCallback;
            return this;
        }

        /**
         * 设置快应用dfx上报行为回调
         *
         * @param dfxStoreApiHook 回调接口
         * @return builder
         */
        public QuickAppConfigBuilder dfxStoreApiHook(IDfxStoreApiHook dfxStoreApiHook) {
            config.dfxStoreApiHook = dfxStoreApiHook;
            return this;
        }

        public QuickAppConfigBuilder debugEnabled(boolean debugEnabled) {
            config.debugEnabled = debugEnabled;
            return this;
        }

        /**
         * 配置网络适配层
         *
         * @param networkAdapter 网络适配层
         * @return builder
         */
        public QuickAppConfigBuilder networkAdapter(AppLinkHandler networkAdapter) {
            config.networkAdapter = networkAdapter;
            return this;
        }

        /**
         * 配置快应用数据提供层
         *
         * @param dataProvider 数据提供层
         * @return builder
         */
        public QuickAppConfigBuilder dataProvider(NavigationHandler dataProvider) {
            config.dataProvider = dataProvider;
            return this;
        }

        /**
         * 日志发平台builder
         *
         * @param logAdapter
         *            log
         * @return builder
         */
        public QuickAppConfigBuilder logAdapter(@NonNull ILogAdapter logAdapter) {
            // As with appName, a null adapter is not rejected at run time.
            config.logAdapter = logAdapter;
            return this;
        }

        /**
         * Intent工厂
         *
         * @param intentFactory
         *            intentFactory
         * @return builder
         */
        public QuickAppConfigBuilder intentFactory(IntentFactory intentFactory) {
            config.intentFactory = intentFactory;
            return this;
        }

        public QuickAppConfigBuilder sessionInterceptor(ActivityGate interceptor) {
            config.sessionInterceptor = interceptor;
            return this;
        }

        /**
         * 平台sdk版本号hook
         *
         * @param platformVersionHook
         *            hook
         * @return builder
         */
        public QuickAppConfigBuilder platformVersionHook(IPlatformVersionHook platformVersionHook) {
            config.platformVersionHook = platformVersionHook;
            return this;
        }

        /**
         * 配置存储
         *
         * @param storageAdapter 存储适配
         * @return builder
         */
        public QuickAppConfigBuilder storageAdapter(PluginBase storageAdapter) {
            config.storageAdapter = storageAdapter;
            return this;
        }

        /**
         * 配置url转换
         *
         * @param urlMapper 转换适配
         * @return builder
         */
        public QuickAppConfigBuilder urlMapper(UrlMapper urlMapper) {
            config.urlMapper = urlMapper;
            return this;
        }

        /**
         * 配置时间相关
         *
         * @param timeProvider 时间相关的接口
         * @return builder
         */
        public QuickAppConfigBuilder timeProvider(TimeProvider timeProvider) {
            config.timeProvider = timeProvider;
            return this;
        }

        public QuickAppConfigBuilder hostInfoProvider(HostInfoProvider hostInfoProvider) {
            config.hostInfoProvider = hostInfoProvider;
            return this;
        }

        public QuickAppConfigBuilder accessTokenProvider(AccessTokenProvider accessTokenProvider) {
            config.accessTokenProvider = accessTokenProvider;
            return this;
        }
    }
}
