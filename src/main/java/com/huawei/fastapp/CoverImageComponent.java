/*
 * Shows an image as a native component whose view is an ImageView that stretches the picture to
 * fill its bounds. handleProperty records a changed "src" in the component's ImageAttributeAction
 * flags. applyFlags then calls updateImage only when that flag is set, so repeating the same
 * non-empty source does not reload it. updateImage loads through Glide and reports back with a
 * "load" event, or with an "error" event that carries the failure message.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.fastapp.webapp.DirtyFlags;
import com.huawei.fastapp.webapp.NativeComponent;

import java.util.Locale;

public class CoverImageComponent extends NativeComponent<ImageView> {
    private static final String LOG_TAG = CoverImageComponent.class.getSimpleName();

    private static final String EVENT_LOAD = "load";
    private static final String EVENT_ERROR = "error";

    /**
     * Last source accepted by handleProperty, kept as given before any path resolution; it is null
     * until set and again after onDestroyView.
     */
    private String src = null;

    @Override
    protected DirtyFlags createDirtyFlags() {
        // Supplies the flags type that handleProperty and applyFlags expect; with any other
        // DirtyFlags type both methods log and skip the image.
        return new ImageAttributeAction();
    }

    private void updateImage() {
        WebAppLogger.d(LOG_TAG, "setImageResource: " + src);

        if (TextUtils.isEmpty(src)) {
            return;
        }
        String filePath = src;
        // Any source starting with "http" (which already covers "https") goes to Glide unchanged;
        // every other value is treated as an app-relative path and resolved first.
        boolean isOnlinePicture = src.startsWith("http") || src.startsWith("https");
        if (!isOnlinePicture) {
            // resolve relative path to absolute.
            filePath = FileUriUtils.resolveFastPath(appInstance, src);
        }
        WebAppLogger.d(LOG_TAG, String.format(Locale.ENGLISH, "filePath: %s", filePath));
        Glide.with(getContext())
                .load(filePath)
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide continues its normal handling and
                    // still updates the target after the event is sent.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException glideException, Object object, Target<Drawable> target, boolean b) {
                        JSONObject ret = new JSONObject();
                        // The event payload holds an empty string when Glide supplies no
                        // exception.
                        ret.put("error", glideException == null ? "" : glideException.getMessage());
                        dispatchEvent(EVENT_ERROR, ret);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean b) {
                        dispatchEvent(EVENT_LOAD, null);
                        return false;
                    }
                })
                .into(getView());
    }

    @Override
    public void onDestroyView() {
        WebAppLogger.info(LOG_TAG, "Destroy cover-image component instance.");
        // With src null, the next "src" property counts as a change even if it equals the old
        // value.
        src = null;
    }

    @Override
    protected boolean handleProperty(String attribute, String value, DirtyFlags attrAction) {
        if (super.handleProperty(attribute, value, attrAction)) {
            return true;
        }

        if (attrAction instanceof ImageAttributeAction) {
            ImageAttributeAction action = (ImageAttributeAction) attrAction;
            switch (attribute) {
                case "src":
                    // A change is flagged when no source is stored yet or the value differs; an
                    // empty value still sets the flag, but updateImage then returns without
                    // loading.
                    if (TextUtils.isEmpty(this.src) || !this.src.equals(value)) {
                        this.src = value;
                        action.srcChanged = true;
                    }
                    break;
                default:
                    WebAppLogger.d(LOG_TAG, String.format(Locale.ENGLISH,
                            "Unknown attribute(%s), ignore it.", attribute));
                    // Returning false reports the attribute as not handled by this component.
                    return false;
            }
        } else {
            WebAppLogger.d(LOG_TAG, String.format(Locale.ENGLISH,
                    "Wrong attributeAction class(%s).", attrAction.getClass().getSimpleName()));
            return false;
        }

        return true;
    }

    @Override
    protected void applyFlags(DirtyFlags attrAction) {
        super.applyFlags(attrAction);

        if (attrAction instanceof ImageAttributeAction) {
            if (((ImageAttributeAction) attrAction).srcChanged) {
                updateImage();
            }
        } else {
            WebAppLogger.d(LOG_TAG, String.format(Locale.ENGLISH,
                    "Wrong attributeAction class(%s).", attrAction.getClass().getSimpleName()));
        }
    }

    @Override
    public ImageView createView() {
        WebAppLogger.info(LOG_TAG, "Create cover-image component instance.");

        ImageView imageView = new ImageView(appInstance.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return imageView;
    }

    /**
     * Flag set that records whether src changed since the last reset; reset clears it before
     * delegating to the base reset.
     */
    private static class ImageAttributeAction extends DirtyFlags {
        boolean srcChanged = false;

        @Override
        public void reset() {
            srcChanged = false;
            super.reset();
        }
    }
}
