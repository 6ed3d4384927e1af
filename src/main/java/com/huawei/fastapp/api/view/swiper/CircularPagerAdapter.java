package com.huawei.fastapp.api.view.swiper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.huawei.fastapp.api.component.Web;
import com.huawei.fastapp.utils.CommonUtils;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.CSSBackgroundDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * CircularPagerAdapter
 */
public class CircularPagerAdapter extends PagerAdapter {
    /**
     * Holds the real pages. itemCount is kept equal to its size by addComponent and
     * removeComponent; reverse reorders it but leaves the size unchanged.
     */
    private final List<WXComponent> components = new ArrayList<WXComponent>();

    private CircularViewPager viewPager;

    private int itemCount;

    /**
     * CircularPagerAdapter
     *
     * @param viewPager viewpager
     */
    public CircularPagerAdapter(CircularViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * containsList
     *
     * @param component component
     * @return  containsList
     */
    private boolean containsList(WXComponent component) {
        // Follows only the first child at each level, so a List under any later child is not
        // found.
        if (component instanceof com.huawei.fastapp.api.component.list.List) {
            return true;
        } else {
            if (component instanceof WXVContainer) {
                WXVContainer container = (WXVContainer) component;
                if (container.getChildCount() > 0) {
                    return containsList(container.getChildAt(0));
                }
            }
        }
        return false;
    }

    /**
     * createView
     *
     * @param component WXComponent
     * @return createView
     */
    private View createView(WXComponent component) {
        if (!TextUtils.isEmpty(component.getBackgroundImg())) {
            // clear background image
            component.setBackgroundImage(null);
        }
        if (component instanceof Web) {
            // reset web's src property
            ((Web) component).setSrc(null);
        }
        // create host view
        View view = component.lazyCreateView();
        // set host view
        component.setHostView(view);
        // Child views are built depth-first, and each is inserted at its own child index, so view
        // order matches component order.
        component.lazyApplyData();
        if (component instanceof WXVContainer) {
            WXVContainer container = CommonUtils.castTo(component, WXVContainer.class, false);
            for (int i = 0; i < container.getChildCount(); i++) {
                container.addView(createView(container.getChildAt(i)), i);
            }
        }
        return view;
    }

    /**
     * applyBackgroundColor
     *
     * @param view view
     */
    private void applyBackgroundColor(View view) {
        // View.setBackgroundColor replaces the whole layered background with a single color taken
        // from the CSS layer, so any other layers are dropped. Backgrounds that are not a
        // LayerDrawable, or whose first layer is not a CSSBackgroundDrawable, are left unchanged.
        Drawable background = view.getBackground();
        if (background instanceof LayerDrawable) {
            LayerDrawable layerBackground = (LayerDrawable) background;
            if (layerBackground.getNumberOfLayers() > 0) {
                Drawable cssBackground = layerBackground.getDrawable(0);
                if (cssBackground instanceof CSSBackgroundDrawable) {
                    CSSBackgroundDrawable layerBackground2 = (CSSBackgroundDrawable) cssBackground;
                    view.setBackgroundColor(layerBackground2.getColor());
                }
            }
        }
    }

    /**
     * addComponent
     *
     * @param component component
     * @param index index
     */
    public void addComponent(WXComponent component, int index) {
        // index must be within 0..size, or List.add throws.
        components.add(index, component);
        itemCount = components.size();
    }

    /**
     * getRealCount
     *
     * @return getRealCount
     */
    public int getRealCount() {
        return itemCount;
    }

    /**
     * remove view from container
     *
     * @param container it's viewPager itself
     * @param position the position of item to remove
     * @param object the object of item, the view returned by instantiateItem
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    /**
     * removeComponent
     *
     * @param component remove component
     */
    public void removeComponent(WXComponent component) {
        components.remove(component);
        itemCount = components.size();
    }

    /**
     * reverse
     */
    public void reverse() {
        if (components != null) {
            Collections.reverse(components);
        }
    }

    /**
     * getCount
     *
     * @return the count of components
     */
    @Override
    public int getCount() {
        boolean loop = (viewPager != null) ? viewPager.isLoop() : true;
        int old = getRealCount();
        if (!loop) {
            return old;
        }
        // With looping and at least two pages, the pager is given 1000 copies, e.g. 3 pages give
        // 3000 positions, so it can scroll far either way. Zero or one page is never multiplied.
        return old >= 2 ? old * 1000 : old;
    }

    /**
     * getItemPosition
     *
     * @param object The object of item
     * @return the position of the object
     */
    @Override
    public int getItemPosition(Object object) {
        int index = components.indexOf(object);
        if (index == -1) {
            // -2 is PagerAdapter.POSITION_NONE, so the pager drops the item and instantiates it
            // again.
            return -2;
        }
        return index;
    }

    /**
     * add view to container
     *
     * @param container it's viewPager itself
     * @param position the target position where content is added
     * @return the content view
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WXComponent component = null;
        // Maps a virtual position to a real page, e.g. 3 pages and position 1501 give page 1.
        // getRealCount must be nonzero, or the modulo divides by zero.
        Object object = components.get(position % getRealCount());
        if (object instanceof WXComponent) {
            component = (WXComponent) object;
            if (containsList(component)) {
                // Components holding a List get no page. isViewFromObject never matches null, so
                // no view is shown for them.
                return null;
            }
        } else {
            return null;
        }
        View view = createView(component);
        // Pages right of the current one are appended. The loop recolors the children between the
        // current page and the new one, excluding the new last child. For example, with 4 children
        // and cc 2, only index 2 is recolored.
        if (position > viewPager.getVirtualCurrentItem()) {
            container.addView(view);
            int childCount = container.getChildCount();
            int cc = position - viewPager.getVirtualCurrentItem();
            if (childCount > cc) {
                for (int i = childCount - cc; i < childCount - 1; i++) {
                    View child = container.getChildAt(i);
                    if (child != null) {
                        applyBackgroundColor(child);
                    }
                }
            }

        } else {
            // Pages left of the current one go to the front. Children 1 to cc-1 are recolored; the
            // loop is empty when cc is 1.
            container.addView(view, 0);
            int childCount = container.getChildCount();
            int cc = viewPager.getVirtualCurrentItem() - position;
            if (childCount > cc) {
                for (int i = 1; i < cc; i++) {
                    View child = container.getChildAt(i);
                    if (child != null) {
                        applyBackgroundColor(child);
                    }
                }
            }
        }
        return view;
    }

    /**
     * isViewFromObject
     *
     * @param view The contentView to check
     * @param object The object to check
     * @return is the view and the object are the same
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
