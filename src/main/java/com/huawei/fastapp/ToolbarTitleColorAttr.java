/*
 * Skin attribute that sets a Toolbar's title color. apply acts only on Toolbar views whose value
 * type is color, and ImageLoader hands the loaded value to a callback that applies it.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import java.lang.ref.WeakReference;

public class ToolbarTitleColorAttr extends SkinAttr
{
    public ToolbarTitleColorAttr()
    {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean isNightMode)
    {
        if (view instanceof Toolbar)
        {
            Toolbar toolbar = (Toolbar) view;
            if ("color".equals(attrValueTypeName))
            {
                // Only the color resource type is applied to the toolbar title
                this.attrValue = "color";
                ImageLoader.load(view.getContext(), this, new ToolbarTitleCallback(toolbar)).execute(isNightMode);
            }
        }
    }

    static final class ToolbarTitleCallback extends EmptyCallback
    {
        /**
         * A weak reference means a pending load does not keep the toolbar alive; if the toolbar
         * has been collected, the color is dropped.
         */
        private WeakReference<Toolbar> toolbarRef;

        private ToolbarTitleCallback(Toolbar toolIn)
        {
            toolbarRef = new WeakReference<>(toolIn);
        }

        public void setTitleColor(Integer color)
        {
            Toolbar toolbar = toolbarRef.get();
            if (toolbar != null)
            {
                toolbar.setTitleTextColor(color);
            }
        }

        @Override
        public void onSuccess(Object res)
        {
            // The result is cast to Integer, so the loaded value must be a color int.
            setTitleColor((Integer) res);
        }
    }
}
