package com.huawei.fastapp;

import com.huawei.flexiblelayout.FlexibleLayoutEngine;
import java.util.Map;

public class DefaultLoader {
    private ConfigParser configParser;
    private JsonKeys jsonKeys;
    private FlexNodeTransformer nodeTransformer;
    private Map<String,FastAppProvider> providers;

    public DefaultLoader(FlexibleLayoutEngine arg0) {
    }

    public void setConfigParser(ConfigParser configParser) {
        this.configParser = configParser;
    }

    public void setJsonKeys(JsonKeys jsonKeys) {
        this.jsonKeys = jsonKeys;
    }

    public void setNodeTransformer(FlexNodeTransformer nodeTransformer) {
        this.nodeTransformer = nodeTransformer;
    }

    public void setProviders(Map<String,FastAppProvider> providers) {
        this.providers = providers;
    }

}
