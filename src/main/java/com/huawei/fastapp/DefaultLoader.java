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

    public void setConfigParser(ConfigParser arg0) {
        this.configParser = arg0;
    }

    public void setJsonKeys(JsonKeys arg0) {
        this.jsonKeys = arg0;
    }

    public void setNodeTransformer(FlexNodeTransformer arg0) {
        this.nodeTransformer = arg0;
    }

    public void setProviders(Map<String,FastAppProvider> arg0) {
        this.providers = arg0;
    }

}
