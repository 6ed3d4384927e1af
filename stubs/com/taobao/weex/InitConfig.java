// Stand-in for the JS bridge's start configuration (com.taobao.weex.InitConfig): the adapters and
// values handed to WXSDKEngine.initialize.
package com.taobao.weex;

import com.huawei.fastapp.commons.bi.BiReporter;
import com.taobao.weex.adapter.IApiRegistryAdapter;
import com.taobao.weex.adapter.INotificationAdapter;
import com.taobao.weex.adapter.IServerConfigAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.adapter.IWXSoLoaderAdapter;
import com.taobao.weex.adapter.URIAdapter;

public class InitConfig {
    private String hostPackageName;
    private IWXJSExceptionAdapter jsExceptionAdapter;
    private URIAdapter uriAdapter;
    private IWXSoLoaderAdapter soLoader;
    private IWXImgLoaderAdapter imgAdapter;
    private IApiRegistryAdapter apiRegistryAdapter;
    private String jsFrameworkVersion;
    private String sdkVersion;
    private String debugServerProxyClass;
    private String runMode;
    private BiReporter biAdapter;
    private INotificationAdapter notificationAdapter;
    private IServerConfigAdapter serverConfigAdapter;
    private Object directIpAdapter;

    private InitConfig() {
    }

    public String getHostPackageName() {
        return hostPackageName;
    }

    public IWXJSExceptionAdapter getJSExceptionAdapter() {
        return jsExceptionAdapter;
    }

    public URIAdapter getURIAdapter() {
        return uriAdapter;
    }

    public IWXSoLoaderAdapter getIWXSoLoaderAdapter() {
        return soLoader;
    }

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public IApiRegistryAdapter getApiRegistryAdapter() {
        return apiRegistryAdapter;
    }

    public String getJsFrameworkVersion() {
        return jsFrameworkVersion;
    }

    public String getSDKVersion() {
        return sdkVersion;
    }

    public String getDebugServerProxyClass() {
        return debugServerProxyClass;
    }

    public String getRunMode() {
        return runMode;
    }

    public BiReporter getBiAdapter() {
        return biAdapter;
    }

    public INotificationAdapter getNotificationAdapter() {
        return notificationAdapter;
    }

    public IServerConfigAdapter getServerConfigAdapter() {
        return serverConfigAdapter;
    }

    public Object getDirectIpAdapter() {
        return directIpAdapter;
    }

    public static class Builder {
        private final InitConfig config = new InitConfig();

        public Builder setHostPackageName(String hostPackageName) {
            config.hostPackageName = hostPackageName;
            return this;
        }

        public Builder setJSExceptionAdapter(IWXJSExceptionAdapter adapter) {
            config.jsExceptionAdapter = adapter;
            return this;
        }

        public Builder setURIAdapter(URIAdapter adapter) {
            config.uriAdapter = adapter;
            return this;
        }

        public Builder setSoLoader(IWXSoLoaderAdapter loader) {
            config.soLoader = loader;
            return this;
        }

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            config.imgAdapter = adapter;
            return this;
        }

        public Builder setApiRegistryAdapter(IApiRegistryAdapter adapter) {
            config.apiRegistryAdapter = adapter;
            return this;
        }

        public Builder setJsFrameworkVersion(String version) {
            config.jsFrameworkVersion = version;
            return this;
        }

        public Builder setSDKVersion(String version) {
            config.sdkVersion = version;
            return this;
        }

        public Builder setDebugServerProxyClass(String className) {
            config.debugServerProxyClass = className;
            return this;
        }

        public Builder setRunMode(String runMode) {
            config.runMode = runMode;
            return this;
        }

        public Builder setBiAdapter(BiReporter adapter) {
            config.biAdapter = adapter;
            return this;
        }

        public Builder setNotificationAdapter(INotificationAdapter adapter) {
            config.notificationAdapter = adapter;
            return this;
        }

        public Builder setServerConfigAdapter(IServerConfigAdapter adapter) {
            config.serverConfigAdapter = adapter;
            return this;
        }

        /**
         * The host's source of domains to resolve ahead of use.
         */
        public Builder setDirectIpAdapter(Object adapter) {
            config.directIpAdapter = adapter;
            return this;
        }

        /**
         * This returns the builder's one config object, so a setter called after build still
         * changes it; Weex's own builder copies its values into a new InitConfig on each build.
         */
        public InitConfig build() {
            return config;
        }
    }
}
