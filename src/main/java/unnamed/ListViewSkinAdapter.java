/*
 * Maps ListView skin attributes to setters. The class annotation routes divider, overScrollHeader
 * and overScrollFooter to the named ListView methods, and applyListSelector handles listSelector.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import android.widget.ListView;

import com.huawei.skinner.annotation.SkinAdapter;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

@SkinMethods({@SkinMethod(attribute = "divider", method = "setDivider", type = ListView.class), @SkinMethod(attribute = "overScrollHeader", method = "setOverscrollHeader", type = ListView.class), @SkinMethod(attribute = "overScrollFooter", method = "setOverscrollFooter", type = ListView.class)})
public class ListViewSkinAdapter {
    // Typed on AbsListView, so it accepts any AbsListView subclass, not only ListView.
    @SkinAdapter("listSelector")
    public static void applyListSelector(AbsListView absListView, Drawable drawable) {
        absListView.setSelector(drawable);
    }
}
