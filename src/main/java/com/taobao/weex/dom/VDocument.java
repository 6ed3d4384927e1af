/*
 * Root of the virtual tree that also indexes every attached element by ref, so lookups do not walk
 * the tree. VGroup add and remove calls route here through mDoc, and the recursive handlers
 * register or unregister a whole subtree.
 */
package com.taobao.weex.dom;

import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 虚拟文档树
 * 实现类似DOM操作的逻辑
 *
 */
public class VDocument extends VGroup {
    private Map<String, VElement> mTree = new HashMap<String, VElement>(); //<ref, Element>

    public VDocument(WXVContainer component) {
        super(null, VElement.REF_DOC, component);
        // Set after super because the document cannot pass itself to its own constructor.
        mDoc = this;

        mTree.put(getRef(), this);
    }

    public void destroy() {
        mContainer.destroy();
    }

    public VElement getElementByRef(String ref) {
        return mTree.get(ref);
    }

    /**
     * 添加element后调用
     * Add child node
     *
     * @param element indicates the node added.
     */
    protected void onAddElement(VElement element) {
        // A repeated ref replaces the earlier element in the index.
        mTree.put(element.getRef(), element);

        if (element instanceof VGroup) {
            List<VElement> list = ((VGroup) element).getChildren();
            for (VElement e : list) {
                onAddElement(e);
            }
        }
    }

    /**
     * 删除element后调用
     * Delete child node
     *
     * @param element indicates the node removed.
     */
    protected void onDeleteElement(VElement element) {
        mTree.remove(element.getRef());

        if (element instanceof VGroup) {
            List<VElement> list = ((VGroup) element).getChildren();
            for (VElement e : list) {
                onDeleteElement(e);
            }
        }
    }
}
