// Stand-in for androidx.appcompat.widget.SearchView (androidx.appcompat): the platform SearchView. Its inner
// views also carry the app's ids of the support layout (search_src_text, search_bar, ...) where the app has them,
// as the support layout's ids do.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SearchView extends android.widget.SearchView {
    private static final String[] SUPPORT_IDS = {"search_src_text", "search_bar", "search_button", "search_close_btn",
        "search_mag_icon", "search_plate", "submit_area", "search_go_btn", "search_voice_btn", "search_edit_frame",
        "search_badge"};

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adoptSupportIds(context);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adoptSupportIds(context);
    }

    private void adoptSupportIds(Context context) {
        for (String name : SUPPORT_IDS) {
            int platformId = context.getResources().getIdentifier(name, "id", "android");
            int appId = context.getResources().getIdentifier(name, "id", context.getPackageName());
            if (platformId == 0 || appId == 0) {
                continue;
            }
            View inner = findViewById(platformId);
            if (inner != null) {
                inner.setId(appId);
            }
        }
    }
}
