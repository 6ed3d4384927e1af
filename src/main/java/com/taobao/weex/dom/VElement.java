/*
 * Leaf node of the virtual tree that pairs a ref with its component; VGroup sets and clears
 * mParent as children are attached and detached.
 */
package com.taobao.weex.dom;

import com.taobao.weex.ui.component.WXComponent;

/**
 *
 * 虚拟最小节点单元
 * 实现类似DOM树的节点操作
 *
 *
 */
public class VElement {
    /**
     * Fixed refs for the document root and the body.
     */
    public static final String REF_DOC = "-1";
    public static final String REF_BODY = "-2";

    protected VGroup mParent;
    protected VDocument mDoc;
    protected String mRef;
    WXComponent mComponent;

    public VElement(VDocument doc, String ref, WXComponent c) {
        mDoc = doc;
        mRef = ref;
        mComponent = c;
    }

    public WXComponent getComponent() {
        return mComponent;
    }

    public VGroup getParent() {
        return mParent;
    }

    public String getRef() {
        return mRef;
    }
}
