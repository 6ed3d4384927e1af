package com.huawei.fastapp;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.VDocument;
import com.taobao.weex.dom.VDomActionApplier;
import com.taobao.weex.dom.action.FastDomAction;

public class RepeatAction {
    private FastDomAction action;
    private VDomActionApplier applier;
    private VDocument document;
    private int index;
    private WXSDKInstance instance;

    public FastDomAction getAction() {
        return action;
    }

    public VDomActionApplier getApplier() {
        return applier;
    }

    public VDocument getDocument() {
        return document;
    }

    public int getIndex() {
        return index;
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public void setAction(FastDomAction arg0) {
        this.action = arg0;
    }

    public void setApplier(VDomActionApplier arg0) {
        this.applier = arg0;
    }

    public void setDocument(VDocument arg0) {
        this.document = arg0;
    }

    public void setIndex(int arg0) {
        this.index = arg0;
    }

    public void setInstance(WXSDKInstance arg0) {
        this.instance = arg0;
    }

}
