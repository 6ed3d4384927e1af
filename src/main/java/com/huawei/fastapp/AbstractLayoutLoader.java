package com.huawei.fastapp;

public class AbstractLayoutLoader {
    private ConfigParser configParser;
    private JsonKeys jsonKeys;
    private FlexNodeTransformer nodeTransformer;

    public void setConfigParser(ConfigParser configParser) {
        this.configParser = configParser;
    }

    public void setJsonKeys(JsonKeys jsonKeys) {
        this.jsonKeys = jsonKeys;
    }

    public void setNodeTransformer(FlexNodeTransformer nodeTransformer) {
        this.nodeTransformer = nodeTransformer;
    }

}
