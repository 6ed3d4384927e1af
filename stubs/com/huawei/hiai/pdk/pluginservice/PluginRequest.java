// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: plugin request (the plugin id asked for).
package com.huawei.hiai.pdk.pluginservice;

public class PluginRequest {
    private final int pluginId;

    private final int engineVersion;

    public PluginRequest(int pluginId) {
        this(pluginId, 0);
    }

    public PluginRequest(int pluginId, int engineVersion) {
        this.pluginId = pluginId;
        this.engineVersion = engineVersion;
    }

    public int getEngineVersion() {
        return engineVersion;
    }

    public int getPluginId() {
        return pluginId;
    }
}
