// Stand-in for the maker's UI kit widget huawei.widget.HwTextView (no registry serves it): the uikit text view
// (a plain android.widget.TextView) with the kit's constructors; the two content-search screens share one layout.
package huawei.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwTextView extends com.huawei.uikit.phone.hwtextview.widget.HwTextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
