package com.huawei.fastapp;

public class AbstractLayoutLoader {
    private ConfigParser configParser;
    private JsonKeys jsonKeys;
    private FlexNodeTransformer nodeTransformer;

    public void setConfigParser(ConfigParser arg0) {
        this.configParser = arg0;
    }

    public void setJsonKeys(JsonKeys arg0) {
        this.jsonKeys = arg0;
    }

    public void setNodeTransformer(FlexNodeTransformer arg0) {
        this.nodeTransformer = arg0;
    }

}
