/*
 * Registers skin adapters, keyed by attribute name, that restyle parts of an androidx SearchView
 * by reading its fields through reflection. Each adapter fetches one field and, when the value is
 * an ImageView or View as expected, sets its image or background; otherwise the call changes
 * nothing. The hint icon differs: its field is replaced and the widget's own updateQueryHint is
 * invoked.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;

import com.huawei.skinner.annotation.SkinAdapter;
import com.huawei.skinner.reflect.ReflectUtils;

public class SearchViewIconAdapters {

    @SkinAdapter("closeIcon")
    public static void setCloseIcon(SearchView searchView, Drawable closeIcon) {
        // The instanceof test also rejects null. If the lookup yields null or something other than
        // an ImageView, the icon is left unchanged.
        Object mCloseButton = ReflectUtils.getFieldValue(SearchView.class, searchView, "mCloseButton");
        if (mCloseButton != null && mCloseButton instanceof ImageView) {
            ((ImageView)mCloseButton).setImageDrawable(closeIcon);
        }
    }

    @SkinAdapter("goIcon")
    public static void setGoIcon(SearchView searchView, Drawable goIcon) {
        Object mGoButton = ReflectUtils.getFieldValue(SearchView.class, searchView, "mGoButton");
        if (mGoButton != null && mGoButton instanceof ImageView) {
                ((ImageView) mGoButton).setImageDrawable(goIcon);
        }
    }

    @SkinAdapter("searchIcon")
    public static void setSearchIcon(SearchView searchView, Drawable searchIcon) {
        // The same drawable is set on two fields, mSearchButton and mCollapsedIcon, and each is
        // checked on its own. One can be updated while the other is skipped.
        Object mSearchButton = ReflectUtils.getFieldValue(SearchView.class, searchView, "mSearchButton");
        if (mSearchButton != null && mSearchButton instanceof ImageView) {
            ((ImageView)mSearchButton).setImageDrawable(searchIcon);
        }
        Object mCollapsedIcon = ReflectUtils.getFieldValue(SearchView.class, searchView, "mCollapsedIcon");
        if (mCollapsedIcon != null && mCollapsedIcon instanceof ImageView) {
            ((ImageView)mCollapsedIcon).setImageDrawable(searchIcon);
        }
    }

    @SkinAdapter("searchHintIcon")
    public static void setSearchHintIcon(SearchView searchView, Drawable searchHintIcon) {
        // The field must be written before updateQueryHint runs so the refresh reads the new
        // drawable. Unlike the other adapters, no type check is made here.
        ReflectUtils.setFieldValue(SearchView.class, searchView, "mSearchHintIcon", searchHintIcon);
        // Refresh the hint so the new icon is drawn
        ReflectUtils.invokeMethod(SearchView.class, searchView, "updateQueryHint", new Class[0], new Object[0]);
    }

    @SkinAdapter("voiceIcon")
    public static void setVoiceIcon(SearchView searchView, Drawable voiceIcon) {
        Object mVoiceButton = ReflectUtils.getFieldValue(SearchView.class, searchView, "mVoiceButton");
        if (mVoiceButton != null && mVoiceButton instanceof ImageView) {
            ((ImageView)mVoiceButton).setImageDrawable(voiceIcon);
        }
    }

    @SkinAdapter("queryBackground")
    public static void setQueryBackground(SearchView searchView, Drawable queryBackground) {
        // Background adapters accept any View. Passing a null drawable clears the plate's
        // background.
        Object mSearchPlate = ReflectUtils.getFieldValue(SearchView.class, searchView, "mSearchPlate");
        if (mSearchPlate != null && mSearchPlate instanceof View) {
            ((View)mSearchPlate).setBackground(queryBackground);
        }
    }

    @SkinAdapter("submitBackground")
    public static void setSubmitBackground(SearchView searchView, Drawable submitBackground) {
        Object mSubmitArea = ReflectUtils.getFieldValue(SearchView.class, searchView, "mSubmitArea");
        if (mSubmitArea != null && mSubmitArea instanceof View) {
            ((View)mSubmitArea).setBackground(submitBackground);
        }
    }

}
