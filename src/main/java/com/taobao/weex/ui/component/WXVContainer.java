/*
 * Keeps the ordered list of child components for a container and mirrors it into the host
 * ViewGroup. Floating and position-fixed children stay in that list but are also tracked in their
 * own lists and get no view in this host. View indexes are therefore shifted down by the number of
 * such children placed before a given logical index. Lifecycle, menu and permission callbacks,
 * destroy and recycleView are passed on to each child. Flexbox attributes become Yoga enums on the
 * FastYogaLayout node, and adding or removing a child notifies the DOM tree change listeners.
 */
package com.taobao.weex.ui.component;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaWrap;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.ui.view.FastYogaLayout;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class for those components who can add sub components.
 */
public abstract class WXVContainer<T extends View> extends WXComponent<T> {

	private static final String TAG = "WXVContainer";
	/**
	 * Logical order of every child, fixed and floating ones included; a position here matches a
	 * view index in the host only when no fixed or floating children come before it.
	 */
	protected final List<WXComponent> mChildren = new ArrayList<>();

	/**
	 * position:fixed component
	 */
	protected List<WXComponent> mFixedChildren;

	/**
	 * full-screen component
	 */
	private List<WXComponent> mFloatingChildren;

	public WXVContainer(WXSDKInstance instance, String ref, WXVContainer parent) {
		super(instance, ref, parent);
	}

	/**
	 * Removes a fixed component's host view from whatever ViewGroup currently holds it, which need
	 * not be this container's host, and drops the component from this container's fixed list.
	 * Nothing happens unless the component is fixed and its view has a parent, so an unattached
	 * fixed component stays in mFixedChildren.
	 */
	private void detachFixedComponent(WXComponent component) {
		View childView = component.getHostView();
		if (null != childView && null != component.mPosition && component.mPosition.isFixed()) {
			ViewParent parentView = childView.getParent();
			if (null != parentView) {
				IntentUtils.cast(parentView, ViewGroup.class, false).removeView(childView);
				if (null != mFixedChildren) {
					mFixedChildren.remove(component);
				} else {
					FastAppLog.warn(TAG, "remove not existed fixed child.");
				}
			}
		}
	}

	/**
	 * include position fixed component and float(full-screen) component
	 */
	private int reArrangeIndex(int index) {
		// Turns a logical index into a view index by subtracting each fixed or floating child
		// whose position comes before it; e.g. children [A, F(fixed), B, C] with index 3 for C
		// gives 3 - 1 = 2, which is C's slot after the host views A and B.
		int fixedSize = (null == mFixedChildren) ? 0 : mFixedChildren.size();
		int floatingSize = (null == mFloatingChildren) ? 0 : mFloatingChildren.size();

		if (fixedSize != 0 || floatingSize != 0) {
			// An index equal to the child count means "after everything", so all fixed and
			// floating children are subtracted at once.
			if (index == getChildCount()) {
				return index - fixedSize - floatingSize;
			} else {
				int offset = 0;
				int hostIndex;

				if (fixedSize > 0) {
					for (WXComponent component : mFixedChildren) {
						hostIndex = mChildren.indexOf(component);
						if (index > hostIndex) {
							offset++;
						}
					}
				}

				if (floatingSize > 0) {
					for (WXComponent component : mFloatingChildren) {
						hostIndex = mChildren.indexOf(component);
						if (index > hostIndex) {
							offset++;
						}
					}
				}
				return index - offset;
			}
		} else {
			return index;
		}
	}

	/**
	 * -1 is out of range, so the two-argument overload clamps it and appends the child at the end.
	 */
	public void addChild(WXComponent child) {
		addChild(child, -1);
	}

	/**
	 * Only records the child; no view is added to this host for it.
	 */
	void addFixedChild(WXComponent child) {
		if (null == mFixedChildren) {
			mFixedChildren = new ArrayList<>();
		}
		mFixedChildren.add(child);
	}

	/**
	 * Expects a view index that has already been adjusted, as addChild does through
	 * reArrangeIndex. Does nothing when the host is not a ViewGroup or the view is null.
	 */
	public void addView(View view, int index) {
		ViewGroup host = getRealView();
		if (host == null || view == null) {
			return;
		}
		if (host instanceof FastYogaLayout) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			// A FastYogaLayout host is always given LayoutParams: the view's own params, or
			// wrap_content on both axes when it has none.
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(lp);
			}
			host.addView(view, index, lp);
		} else {
			host.addView(view, index);
		}

		// Once attached, the component behind a ComponentHost view is told which ViewGroup now
		// holds it.
		if (view instanceof ComponentHost) {
			((ComponentHost) view).getComponent().onHostViewAttached(host);
		}
	}

	/**
	 * Counts logical children, fixed and floating ones included, not views in the host.
	 */
	public int childCount() {
		return mChildren.size();
	}

	/**
	 * @description Get all children of this {@link WXComponent}.
	 */
	public List<WXComponent> children() {
		// Returns the backing list itself, so changes made through it skip the view and listener
		// updates done by addChild and removeChild.
		return mChildren;
	}

	@Override
	public void destroy() {
		// Children are destroyed before this container's own destroy runs.
		for (WXComponent comp : mChildren) {
			comp.destroy();
		}
		super.destroy();
	}

	@Override
	protected WXComponent findComponentTraversal(String ref) {
		// Depth-first search: this container's own id first, then each child's findComponentById
		// in order, and the first match wins.
		if (ref.equals(mId)) {
			return this;
		}
		for (WXComponent c : mChildren) {
			WXComponent comp = c.findComponentById(ref);
			if (comp != null) {
				return comp;
			}
		}
		return null;
	}

	public WXComponent getChild(int index) {
		// Throws IndexOutOfBoundsException for a bad index, unlike getChildAt, which returns null.
		return mChildren.get(index);
	}

	public WXComponent getChildAt(int index) {
		if (index < 0 || index >= getChildCount()) {
			return null;
		}

		return mChildren.get(index);
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public View getChildViewAt(int index) {
		// Bounds are checked against the logical child count, but the view is read at that same
		// index in the host; the two differ when fixed or floating children exist.
		if (index < 0 || index >= getChildCount() || getRealView() == null) {
			return null;
		}

		return getRealView().getChildAt(index);
	}

	/**
	 * Same mapping as reArrangeIndex, exposed publicly; e.g. with a floating child at logical 0,
	 * source index 2 maps to view index 1.
	 */
	public int getOffsetIndex(int sourceIndex) {
		int fixedSize = (null == mFixedChildren) ? 0 : mFixedChildren.size();
		int floatingSize = (null == mFloatingChildren) ? 0 : mFloatingChildren.size();

		if (fixedSize == 0 && floatingSize == 0) {
			return sourceIndex;
		}

		if (sourceIndex == getChildCount()) {
			return sourceIndex - fixedSize - floatingSize;
		} else {
			int offset = 0;
			int hostIndex;
			if (fixedSize > 0) {
				for (WXComponent component : mFixedChildren) {
					hostIndex = mChildren.indexOf(component);
					if (sourceIndex > hostIndex) {
						offset++;
					}
				}
			}
			if (floatingSize > 0) {
				for (WXComponent component : mFloatingChildren) {
					hostIndex = mChildren.indexOf(component);
					if (sourceIndex > hostIndex) {
						offset++;
					}
				}
			}
			return sourceIndex - offset;
		}
	}

	@Override
	public boolean isYogaLayout() {
		// True when the superclass reports Yoga layout or when the real view is a FastYogaLayout.
		return super.isYogaLayout() || getRealView() instanceof FastYogaLayout;
	}

	@Override
	public boolean onActivityBack() {
		int childrenCount = childCount();
		// The first child that handles back consumes it; later children and the superclass are not
		// asked.
		for (int i = 0; i < childrenCount; i++) {
			if (getChild(i).onActivityBack()) {
				return true;
			}
		}
		return super.onActivityBack();
	}

	@Override
	public void onActivityCreate() {
		// In this and the other forwarding callbacks below, this component runs first and then
		// each child in list order.
		super.onActivityCreate();
		int childrenCount = childCount();
		for (int i = 0; i < childrenCount; i++) {
			getChild(i).onActivityCreate();
		}
	}

	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();
		int childrenCount = childCount();
		for (int i = 0; i < childrenCount; i++) {
			getChild(i).onActivityDestroy();
		}
	}

	@Override
	public void onActivityPause() {
		super.onActivityPause();

		int childrenCount = childCount();
		for (int i = 0; i < childrenCount; i++) {
			getChild(i).onActivityPause();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int childrenCount = childCount();
		for (int i = 0; i < childrenCount; i++) {
			getChild(i).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onActivityResume() {
		super.onActivityResume();
		int childrenCount = childCount();
		for (int i = 0; i < childrenCount; i++) {
			getChild(i).onActivityResume();
		}
	}

	@Override
	public void onActivityStart() {
		super.onActivityStart();
		int childrenCount = childCount();
		for (int i = 0; i < childrenCount; i++) {
			getChild(i).onActivityStart();
		}
	}

	@Override
	public void onActivityStop() {
		super.onActivityStop();
		int childrenCount = childCount();
		for (int i = 0; i < childrenCount; i++) {
			getChild(i).onActivityStop();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Return values from super and the children are ignored, and false is always returned.
		super.onCreateOptionsMenu(menu);
		int childrenCount = childCount();
		for (int i = 0; i < childrenCount; i++) {
			getChild(i).onCreateOptionsMenu(menu);
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		int childrenCount = childCount();
		for (int i = 0; i < childrenCount; i++) {
			getChild(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void recycleView() {
		// Children recycle their views before this container does.
		for (WXComponent comp : mChildren) {
			comp.recycleView();
		}
		super.recycleView();
	}

	public void removeChild(WXComponent child) {
		removeWXComponent(child);
	}

	void removeFixedChild(WXComponent component) {
		// No-op when no fixed children have been recorded.
		if (null == mFixedChildren || mFixedChildren.isEmpty()) {
			return;
		}

		mFixedChildren.remove(component);
	}

	protected void removeFixedWXComponent(WXComponent component) {
		// Walks the subtree depth-first, so fixed descendants inside nested containers are
		// detached too, each from its own container's fixed list, before the component itself.
		if (component instanceof WXVContainer) {
			WXVContainer container = (WXVContainer) component;
			int count = container.getChildCount();
			for (int i = 0; i < count; ++i) {
				container.removeFixedWXComponent(container.getChildAt(i));
			}
		}

		detachFixedComponent(component);
	}

	protected void removeFloatingChild(WXComponent component) {
		// Non-Floating components are ignored. A Floating one is dismissed even when the floating
		// list was never created.
		if (component instanceof Floating) {
			if (null != mFloatingChildren) {
				mFloatingChildren.remove(component);
			} else {
				FastAppLog.warn(TAG, "remove not existed floating child.");
			}

			((Floating) component).dismiss();
		}
	}

	@Override
	protected boolean setAttribute(String key, Object value) {
		// An empty key returns false without reaching the superclass.
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		boolean result = true;
		switch (key) {
			case "designwidth":
				// Since && binds tighter than ||, the design width applies when the parent is the
				// root, or when the parent is a Scroller whose own parent is the root; result
				// stays true either way.
				if (getParent() == getRootComponent() || getParent() instanceof Scroller && getParent().getParent() == getRootComponent()) {
					WXViewUtils.setDesignWidth(getInstanceId(),
							WXViewUtils.EDesignWidthType.PAGE_ROOT, Attributes.getString(value));
				}
				break;
			case "flexWrap":
				// Each flex attribute is read as a string with its CSS initial value given as the
				// fallback, then passed to its setter; these cases always report true.
				setFlexWrap(Attributes.getString(value, "nowrap"));
				break;
			case "justifyContent":
				setJustifyContent(Attributes.getString(value, "flex-start"));
				break;
			case "alignItems":
				setAlignItems(Attributes.getString(value, "stretch"));
				break;
			case "flexDirection":
				setFlexDirection(Attributes.getString(value, "row"));
				break;
			case "alignContent":
				setAlignContent(Attributes.getString(value, "stretch"));
				break;
			default:
				result = super.setAttribute(key, value);
				break;
		}
		return result;
	}

	public void setAlignContent(String alignContent) {
		// Does nothing unless the value is non-empty and the container uses Yoga layout.
		// Unrecognised values keep STRETCH.
		if (!TextUtils.isEmpty(alignContent) && isYogaLayout()) {
			YogaAlign align = YogaAlign.STRETCH;
			if ("stretch".equals(alignContent)) {
				align = YogaAlign.STRETCH;
			} else if ("flex-start".equals(alignContent)) {
				align = YogaAlign.FLEX_START;
			} else if ("flex-end".equals(alignContent)) {
				align = YogaAlign.FLEX_END;
			} else if ("center".equals(alignContent)) {
				align = YogaAlign.CENTER;
			} else if ("space-between".equals(alignContent)) {
				align = YogaAlign.SPACE_BETWEEN;
			} else if ("space-around".equals(alignContent)) {
				align = YogaAlign.SPACE_AROUND;
			}
			// The Yoga node comes from the real view when it is a FastYogaLayout; otherwise mHost
			// is cast to FastYogaLayout directly.
			FastYogaLayout layout = getRealView() instanceof FastYogaLayout
					? IntentUtils.cast(getRealView(), FastYogaLayout.class, false) : (FastYogaLayout) mHost;
			layout.getYogaNode().setAlignContent(align);
		}
	}

	/**
	 * 只对Yoga布局生效
	 */
	public void setAlignItems(String alignItems) {
		if (!TextUtils.isEmpty(alignItems) && isYogaLayout()) {
			// Only flex-start, flex-end and center are mapped; any other value, stretch included,
			// gives STRETCH.
			YogaAlign align = YogaAlign.STRETCH;
			if ("flex-start".equals(alignItems)) {
				align = YogaAlign.FLEX_START;
			} else if ("flex-end".equals(alignItems)) {
				align = YogaAlign.FLEX_END;
			} else if ("center".equals(alignItems)) {
				align = YogaAlign.CENTER;
			}
			FastYogaLayout layout = getRealView() instanceof FastYogaLayout
					? IntentUtils.cast(getRealView(), FastYogaLayout.class, false) : (FastYogaLayout) mHost;
			layout.getYogaNode().setAlignItems(align);
		}
	}

	/**
	 * 只对Yoga布局生效
	 */
	public void setFlexDirection(String direction) {
		if (!TextUtils.isEmpty(direction) && isYogaLayout()) {
			// "row" and unrecognised values fall through to the ROW default.
			YogaFlexDirection flexDirection = YogaFlexDirection.ROW;
			switch (direction) {
				case "column-reverse":
					flexDirection = YogaFlexDirection.COLUMN_REVERSE;
					break;
				case "row-reverse":
					flexDirection = YogaFlexDirection.ROW_REVERSE;
					break;
				case "column":
					flexDirection = YogaFlexDirection.COLUMN;
					break;
				default:
					break;
			}
			FastYogaLayout layout = getRealView() instanceof FastYogaLayout
					? IntentUtils.cast(getRealView(), FastYogaLayout.class, false) : (FastYogaLayout) mHost;
			layout.getYogaNode().setFlexDirection(flexDirection);
		}
	}

	public void setFlexWrap(String flexWrap) {
		if (!TextUtils.isEmpty(flexWrap) && isYogaLayout()) {
			// Unrecognised values keep NO_WRAP.
			YogaWrap wrap = YogaWrap.NO_WRAP;
			if ("nowrap".equals(flexWrap)) {
				wrap = YogaWrap.NO_WRAP;
			} else if ("wrap".equals(flexWrap)) {
				wrap = YogaWrap.WRAP;
			} else if ("wrap-reverse".equals(flexWrap)) {
				wrap = YogaWrap.WRAP_REVERSE;
			}
			FastYogaLayout layout = getRealView() instanceof FastYogaLayout
					? IntentUtils.cast(getRealView(), FastYogaLayout.class, false) : (FastYogaLayout) mHost;
			layout.getYogaNode().setWrap(wrap);
		}
	}

	public void setJustifyContent(String justifyContent) {
		if (!TextUtils.isEmpty(justifyContent) && isYogaLayout()) {
			// flex-start and unrecognised values keep FLEX_START.
			YogaJustify justify = YogaJustify.FLEX_START;
			if ("flex-end".equals(justifyContent)) {
				justify = YogaJustify.FLEX_END;
			} else if ("center".equals(justifyContent)) {
				justify = YogaJustify.CENTER;
			} else if ("space-between".equals(justifyContent)) {
				justify = YogaJustify.SPACE_BETWEEN;
			} else if ("space-around".equals(justifyContent)) {
				justify = YogaJustify.SPACE_AROUND;
			}
			FastYogaLayout layout = getRealView() instanceof FastYogaLayout
					? IntentUtils.cast(getRealView(), FastYogaLayout.class, false) : (FastYogaLayout) mHost;
			layout.getYogaNode().setJustifyContent(justify);
		}
	}

	public void addChild(WXComponent child, int index) {
		if (child == null) {
			throw new IllegalArgumentException("Cannot add a null child WXComponent to Container");
		}

		int childCount = getChildCount();
		// Out-of-range indexes append; e.g. index 7 with 3 children becomes 3.
		if (index < 0 || index > childCount) {
			index = childCount;
		}

		// The child is inserted before classification, so reArrangeIndex measures offsets against
		// the new order and the child's own position.
		mChildren.add(index, child);

		// Listeners are told about the addition (true) before any view is attached.
		for (Object listener : mDomTreeChangeListeners) {
			IntentUtils.cast(listener, OnDomTreeChangeListener.class, false)
					.onDomTreeChange(child, true);
		}

		// The Floating check comes first, so a floating child that is also fixed goes only to the
		// floating list. Only children that are neither get a host view, at the view index
		// computed by reArrangeIndex.
		if (child instanceof Floating) {
			//full screen component
			if (null == mFloatingChildren) {
				mFloatingChildren = new ArrayList<>();
			}
			mFloatingChildren.add(child);
		} else if (null != child.mPosition && child.mPosition.isFixed()) {
			//position fixed
			addFixedChild(child);
		} else {
			//common component
			addView(child.getHostView(), reArrangeIndex(index));
		}
	}

	@Override
	public ViewGroup getRealView() {
		// Null when the host is not a ViewGroup; addView and removeWXComponent then skip all view
		// work.
		if (mHost instanceof ViewGroup) {
			return (ViewGroup) mHost;
		} else {
			return null;
		}
	}

	private void removeWXComponent(WXComponent child) {
		// Components that are not children are ignored. Floating and fixed bookkeeping is cleared
		// before the child leaves mChildren.
		int indexFound = mChildren.indexOf(child);
		if (indexFound >= 0) {
			removeFloatingChild(child);

			removeFixedWXComponent(child);

			mChildren.remove(child);

			// Listeners are told about the removal (false) after the child has left mChildren.
			for (Object listener : mDomTreeChangeListeners) {
				IntentUtils.cast(listener, OnDomTreeChangeListener.class, false)
						.onDomTreeChange(child, false);
			}

			ViewGroup host = getRealView();
			if (host != null) {
				// The component is told it was removed before its view is taken out of the host,
				// and both happen only when the host is a ViewGroup.
				child.onComponentRemoved();
				host.removeView(child.getHostView());
			}
		}
	}
}
