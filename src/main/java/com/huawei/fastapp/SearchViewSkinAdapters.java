/*
 * Static setters, each tagged with the SearchView attribute it serves, that restyle SearchView
 * internals. Most look up a framework child view by its resource name and set its image or
 * background. The hint icon is set through reflection instead.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;

import com.huawei.skinner.annotation.SkinAdapter;

public class SearchViewSkinAdapters {
    @SkinAdapter("android:closeIcon")
    public static void setCloseIcon(SearchView target, Drawable value) {
        // getIdentifier takes the fully qualified name with null type and package. It returns 0
        // when the id is not found, in which case nothing is changed.
        int id = target.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        if (id != 0) {
            ((ImageView) target.findViewById(id)).setImageDrawable(value);
        }
    }

    @SkinAdapter("android:goIcon")
    public static void setGoIcon(SearchView target, Drawable value) {
        int id = target.getContext().getResources().getIdentifier("android:id/search_go_btn", null, null);
        if (id != 0) {
            ((ImageView) target.findViewById(id)).setImageDrawable(value);
        }
    }

    @SkinAdapter("android:searchIcon")
    public static void setSearchButtonIcon(SearchView target, Drawable value) {
        int id = target.getContext().getResources().getIdentifier("android:id/search_button", null, null);
        if (id != 0) {
            ((ImageView) target.findViewById(id)).setImageDrawable(value);
        }
    }

    @SkinAdapter("android:searchHintIcon")
    public static void setSearchHintIcon(SearchView target, Drawable value) {
        // The private field is written first, so updateQueryHint, called afterwards by name,
        // rebuilds the hint with the new icon.
        ReflectUtil.setFieldValue(SearchView.class, target, "mSearchHintIcon", value);
        ReflectUtil.invokeMethodQuietly(SearchView.class, target, "updateQueryHint", new Class[0]);
    }

    @SkinAdapter("android:voiceIcon")
    public static void setVoiceIcon(SearchView target, Drawable value) {
        int id = target.getContext().getResources().getIdentifier("android:id/search_voice_btn", null, null);
        if (id != 0) {
            ((ImageView) target.findViewById(id)).setImageDrawable(value);
        }
    }

    @SkinAdapter("android:queryBackground")
    public static void setQueryBackground(SearchView target, Drawable value) {
        // Unlike the icon setters, this one sets a background on a ViewGroup instead of an image
        // on an ImageView.
        int id = target.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        if (id != 0) {
            ((ViewGroup) target.findViewById(id)).setBackground(value);
        }
    }

    @SkinAdapter("android:submitBackground")
    public static void setSubmitBackground(SearchView target, Drawable value) {
        // Same lookup as above, for the submit area.
        int id = target.getContext().getResources().getIdentifier("android:id/submit_area", null, null);
        if (id != 0) {
            ((ViewGroup) target.findViewById(id)).setBackground(value);
        }
    }
}
