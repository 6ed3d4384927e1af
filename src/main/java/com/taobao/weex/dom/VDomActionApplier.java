/*
 * Turns dom change actions into edits of a VDocument and its components. applyChangeAction picks a
 * handler by the numeric action code, and each handler looks up its target by ref, logging and
 * dropping the action when the element is missing. Adds, refreshes and body creation go through
 * makeTree, which builds components with generateComponent, wraps them in a VElement or VGroup,
 * attaches them at the action's index and recurses into the child actions. When a
 * QuickCardViewModel is supplied, elements carrying a c_for attribute are handed to its repeat
 * helper instead of being built directly.
 */
package com.taobao.weex.dom;

import android.text.TextUtils;
import android.view.View;

import com.huawei.fastapp.QuickCardViewModel;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.dom.action.FastDomAction;
import com.taobao.weex.ui.component.Floating;
import com.taobao.weex.ui.component.Recycler;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentFactory;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.List;
import java.util.Map;

/**
 * 统一的处理render out put上来的的dom change action
 */
public class VDomActionApplier {
    private static final String TAG = "DOMAction";
    /**
     * Null when the no-argument constructor is used, which turns off the c_for and repeat handling
     * in makeTree.
     */
    private QuickCardViewModel quickVm;

    public VDomActionApplier() {
    }

    public VDomActionApplier(QuickCardViewModel vm) {
        quickVm = vm;
    }

    /**
     * Returns null when the factory produces no component; otherwise binds attributes, styles and
     * events before choosing how the view is created.
     */
    private static WXComponent generateComponent(WXSDKInstance instance, FastDomAction da, WXVContainer parent, Map<String, Object> ups) {
        WXComponent c = WXComponentFactory.newInstance(instance, da.type, da.ref, parent, da.attributes);
        if (c == null) {
            return null;
        }

        c.bindAttrs(da.attributes);
        c.bindStyles(da.styles);
        c.bindEvents(da.events);

        if (c instanceof Floating) { // floating components are never lazily created
            c.setLazyCreate(false);
            c.setParentRecycler(null);
            c.createView();
        } else if (parent instanceof Recycler) {
            c.setLazyCreate(true);
            c.setParentRecycler((Recycler) parent);
        } else {
            c.createView();
        }

        if (!parent.isContainerListView()) {
            View phv = parent.getHostView();
            View chv = c.getHostView();
            // When the parent is lazy but already has a host view, and this child or one of its
            // ancestors is a swiper, the child's view and data are built at once.
            if (parent.isLazyCreate() && phv != null && chv == null && isChildOfSwiper(c)) {
                c.lazyCreateView();
                c.lazyApplyData();
            }
        }

        return c;
    }

    /**
     * Walks from c up through getParent and returns true as soon as any component on the way is a
     * swiper.
     */
    private static boolean isChildOfSwiper(WXComponent c) {
        if (c == null) {
            return false;
        }

        return c.isSwiper() ? true : isChildOfSwiper(c.getParent());
    }

    /**
     * Container components get a VGroup so they can hold children; all others become leaf
     * VElements.
     */
    private VElement createElement(FastDomAction da, VDocument doc, WXComponent c) {
        return c instanceof WXVContainer ? new VGroup(doc, da.ref, (WXVContainer) c) : new VElement(doc, da.ref, c);
    }

    private void makeTree(WXSDKInstance instance, FastDomAction da, VDocument doc, VGroup parent) {
        // This branch runs only for an action with source 0 that is not a list-item.
        if (quickVm != null && !da.type.equals("list-item") &&
            da.attributes.get("c_for") != null && da.source == 0) {
            // hand the repeated element over to the view model as an add action
            da.parentRef = parent.getRef();
            da.action = 1;
            // Setting source to 1 keeps this branch from firing again when the same action reaches
            // makeTree; i is the parent's current child count.
            da.source = 1;
            int i = parent.getChildren().size();
            quickVm.getRepeatHelper().addRepeatAction(this, instance, doc, da, i);
            return;
        }

        // A failed component aborts the whole subtree, child actions included.
        WXComponent c = generateComponent(instance, da, parent.mContainer, null);
        if (c == null) {
            FastLogUtils.e(TAG, "make component tree failed.");
            return;
        }

        if (quickVm != null && !TextUtils.isEmpty(da.repeatExp)
            && da.repeatIdx != -1) {
            c.setRepeatIdx(da.repeatIdx);
            c.setRepeatExp(da.repeatExp);
        }
        VElement self = createElement(da, doc, c);
        // Attaching before recursing registers self in the document index first, so each child is
        // then added under an element already in the tree.
        parent.addChild(self, da.index);

        for (FastDomAction child : da.children) {
            makeTree(instance, child, doc, CommonUtils.castTo(self, VGroup.class, false));
        }
    }

    private void applyAdd(WXSDKInstance instance, VDocument doc, FastDomAction da) {
        // Needs an existing parent ref, and the cast requires that element to be a VGroup.
        VElement parent = doc.getElementByRef(da.parentRef);
        if (parent == null) {
            FastLogUtils.e(TAG, "add element faild, parent is null, pRef:" + da.parentRef);
            return;
        }

        makeTree(instance, da, doc, (VGroup) parent);
    }

    private void applyRefresh(WXSDKInstance instance, VDocument doc, FastDomAction da) {
        VElement self = doc.getElementByRef(da.ref);
        if (self == null) {
            FastLogUtils.e(TAG, "element refresh remove error ref:" + da.ref + ",type:" + da.type + ", parentId:" + da.parentRef);
            return;
        }

        // Folds the current component's events, styles and attributes into the action. putAll lets
        // the current values win, so incoming styles {color: red} over current {color: blue,
        // width: 10} rebuild with color blue and width 10.
        da.events.addAll(self.getComponent().getDomEvents());
        da.styles.putAll(self.getComponent().getStyleDomData());
        da.attributes.putAll(self.getComponent().getAttrsDomData());
        // The old element is removed before the parent lookup, so a missing parent leaves it
        // removed and not rebuilt.
        self.getParent().removeChild(self);
        VElement parent = doc.getElementByRef(da.parentRef);
        if (parent == null) {
            FastLogUtils.e(TAG, "refresh element faild, parent " + da.parentRef + " is null.");
            return;
        }
        makeTree(instance, da, doc, (VGroup) parent);
    }

    /**
     * Builds the root in order: the document's own view, then a body container synthesized under
     * REF_BODY and appended to the document, then the action's tree under the body.
     */
    private void applyCreateBody(WXSDKInstance instance, VDocument doc, FastDomAction da) {
        WXComponent rootC = doc.getComponent();
        rootC.createView();

        FastDomAction a = new FastDomAction();
        a.type = "body";
        a.ref = VElement.REF_BODY;

        WXComponent body = generateComponent(instance, a, doc.mContainer, null);
        if (body == null) {
            FastLogUtils.e(TAG, "create body failed, component is null.");
            return;
        }

        VGroup rootE = new VGroup(doc, VElement.REF_BODY, (WXVContainer) body);
        doc.addChild(rootE);

        makeTree(instance, da, doc, rootE);

        List<VElement> children = rootE.getChildren();
        // The body's first child is reported as the instance root; an empty body reports nothing.
        if (children.size() > 0) {
            instance.onRootCreated(children.get(0).getComponent());
        }

        // Under APPEND_ONCE, onCreateFinish is called later by applyCreateFinish (action code 10)
        // instead of here.
        if (instance.getRenderStrategy() != WXRenderStrategy.APPEND_ONCE) {
            instance.onCreateFinish();
        }
    }

    private void applyCreateFinish(WXSDKInstance instance) {
        // onCreateFinish is called here only under APPEND_ONCE, before onRenderSuccess.
        if (instance.getRenderStrategy() == WXRenderStrategy.APPEND_ONCE) {
            instance.onCreateFinish();
        }
        instance.onRenderSuccess();
    }

    private void applyMove(VDocument doc, FastDomAction da) {
        VElement self = doc.getElementByRef(da.ref);
        if (self == null) {
            FastLogUtils.e(TAG, "move element failed, ref " + da.ref + " is null.");
            return;
        }

        // p is the current parent. Removal happens before reinsertion, so da.index counts
        // positions without the moved element: moving A within [A, B, C] to index 2 leaves [B, C],
        // where 2 equals the size, so A is appended to give [B, C, A].
        VGroup p = self.getParent();
        VElement parent = doc.getElementByRef(da.parentRef);
        if (parent == null) {
            FastLogUtils.e(TAG, "move element failed, parent " + da.parentRef + " is null.");
            return;
        }
        // Nothing happens when parentRef names the current parent and the element already sits
        // at da.index in it. Otherwise it is reattached under the element named by parentRef,
        // which may be a different parent.
        if (parent != p || p.getChildren().indexOf(self) != da.index) {
            p.removeChild(self);
            CommonUtils.castTo(parent, VGroup.class, false).addChild(self, da.index);
        }
    }

    private void applyRemove(VDocument doc, FastDomAction da) {
        VElement self = doc.getElementByRef(da.ref);
        if (self == null) {
            FastLogUtils.e(TAG, "element remove error ref:" + da.ref + ",type:" + da.type + ", parentRef:" + da.parentRef);
            return;
        }

        // Detaching through the parent also drops the element and its subtree from the document
        // index.
        self.getParent().removeChild(self);
    }

    private void applyUpdateStyle(VDocument doc, FastDomAction da) {
        VElement self = doc.getElementByRef(da.ref);
        if (self == null) {
            FastLogUtils.e(TAG, "update style failed, element " + da.ref + " is null.");
            return;
        }

        WXComponent c = self.getComponent();
        c.bindStyles(da.styles);
        c.enableActivePseudo();
    }

    private void applyUpdateAttrs(VDocument doc, FastDomAction da) {
        VElement self = doc.getElementByRef(da.ref);
        if (self == null) {
            FastLogUtils.e(TAG, "update attrs failed, element " + da.ref + " is null.");
            return;
        }

        self.getComponent().bindAttrs(da.attributes);
    }

    private void applyAddEvent(VDocument doc, FastDomAction da) {
        VElement self = doc.getElementByRef(da.ref);
        if (self == null) {
            FastLogUtils.e(TAG, "add event failed, element " + da.ref + " is null.");
            return;
        }

        self.getComponent().bindEvents(da.events);
    }

    private void applyRemoveEvent(VDocument doc, FastDomAction da) {
        VElement self = doc.getElementByRef(da.ref);
        if (self == null) {
            FastLogUtils.e(TAG, "remove event failed, element " + da.ref + " is null.");
            return;
        }

        self.getComponent().removeEvents(da.events);
    }

    private void applyUpdateFinish(WXSDKInstance instance) {
        instance.onUpdateFinish();
    }

    /**
     * 应用变更
     *
     * @param doc document
     * @param da dom action
     */
    public void applyChangeAction(WXSDKInstance wxSDKInstance, VDocument doc, FastDomAction da) {
        // Codes 1 to 10 and 12 are handled; 11 and any other value are only logged.
        switch (da.action) {
            case 1:
                applyAdd(wxSDKInstance, doc, da);
                break;

            case 2:
                applyRemove(doc, da);
                break;

            case 3:
                applyMove(doc, da);
                break;

            case 4:
                applyUpdateStyle(doc, da);
                break;

            case 5:
                applyUpdateAttrs(doc, da);
                break;

            case 6:
                applyAddEvent(doc, da);
                break;

            case 7:
                applyRemoveEvent(doc, da);
                break;

            case 8:
                applyCreateBody(wxSDKInstance, doc, da);
                break;

            case 9:
                applyUpdateFinish(wxSDKInstance);
                break;

            case 10:
                applyCreateFinish(wxSDKInstance);
                break;

            case 12:
                applyRefresh(wxSDKInstance, doc, da);
                break;

            default:
                FastLogUtils.e(TAG, "unknown action id:" + da.action);
                break;
        }
    }
}
