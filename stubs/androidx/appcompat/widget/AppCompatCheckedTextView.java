// Stand-in for androidx.appcompat.widget.AppCompatCheckedTextView (androidx.appcompat): the platform android.widget.CheckedTextView.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatCheckedTextView extends android.widget.CheckedTextView {
    public AppCompatCheckedTextView(Context context) {
        super(context);
    }

    public AppCompatCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
