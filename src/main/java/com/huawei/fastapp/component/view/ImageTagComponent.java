/*
 * Shows an image for the "src" attribute of a native component. applyAttribute keeps the value and
 * raises srcChanged in this component's own flag object. applyChanges later sets a drawable on the
 * ImageView, but only when that flag is up and src is non-empty.
 */
package com.huawei.fastapp.component.view;

import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.fastapp.page.EventFlags;
import com.huawei.fastapp.page.NativeComponent;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.webapp.R;

/**
 * 自定义Image控件，支持android平台显示图片
 */
public class ImageTagComponent extends NativeComponent<ImageView> {
    private static final String TAG = "ImageComponent";

    /**
     * Holds the last src value that was accepted; it stays null until the first src attribute.
     */
    private String src = null;

    /**
     * src非空时为视图设置图片
     */
    private void updateViewPosition() {
        if (TextUtils.isEmpty(src)) {
            return;
        }
        String srcLog = "[doSetSrc]" + src;
        getView().setImageResource(R.drawable.ic_launcher_foreground);
    }

    @Override
    protected boolean applyAttribute(String attributeAction, String value, EventFlags styleAction) {
        // The base class handles attributes first; "src" is looked at only if the base does not
        // take it.
        if (super.applyAttribute(attributeAction, value, styleAction)) {
            return true;
        }
        // Flags made by createEventFlags are always ImageStyle, so other flag types are passed
        // back unhandled.
        if (styleAction instanceof ImageStyle) {
            ImageStyle imageStyle = (ImageStyle) styleAction;
            switch (attributeAction) {
                case "src":
                    // A new value, or any value when none was set before, marks srcChanged.
                    // Repeating the current value only logs. An empty value still marks the flag,
                    // but the update then returns early.
                    if (TextUtils.isEmpty(src)) {
                        src = value;
                        imageStyle.srcChanged = true;

                    } else if (!src.equals(value)) {
                        src = value;
                        imageStyle.srcChanged = true;
                    } else {
                        FastAppLog.debug(TAG, "parse src failed");
                    }
                    break;
                // Unknown keys return false so the caller can handle them.
                default:
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected EventFlags createEventFlags() {
        return new ImageStyle();
    }

    @Override
    public ImageView createView() {
        ImageView image = new ImageView(appInstance.getContext());
        return image;
    }

    @Override
    protected void applyChanges(EventFlags eventFlags) {
        // Base changes are applied first, and the image is then updated only when src changed.
        super.applyChanges(eventFlags);
        if (eventFlags instanceof ImageStyle) {
            ImageStyle action = (ImageStyle) eventFlags;
            if (action.srcChanged) {
                updateViewPosition();
            }
        }
    }

    @Override
    public void destroyView() {
    }

    /**
     * Inner flag object; srcChanged is the only thing it adds to EventFlags.
     */
    private class ImageStyle extends EventFlags {
        public boolean srcChanged = false;
    }
}
