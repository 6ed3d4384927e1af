/*
 * Groups a FastDomAction with a VDomActionApplier, a VDocument, a WXSDKInstance and an int index,
 * each stored and read through its own setter and getter pair. The class does no work of its own
 * and checks nothing. Each setter assigns the given reference directly, and each getter returns
 * null until its setter is called; the index reads 0 until then.
 */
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

    public void setAction(FastDomAction action) {
        this.action = action;
    }

    public void setApplier(VDomActionApplier applier) {
        this.applier = applier;
    }

    public void setDocument(VDocument document) {
        this.document = document;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInstance(WXSDKInstance instance) {
        this.instance = instance;
    }

}
