// Stand-in for androidx.appcompat.widget.Toolbar (androidx.appcompat): the platform Toolbar. Its LayoutParams are
// ActionBar.LayoutParams as in the library; the toolbar turns them into the platform's when children are added.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected android.widget.Toolbar.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof ActionBar.LayoutParams) {
            ActionBar.LayoutParams source = (ActionBar.LayoutParams) p;
            android.widget.Toolbar.LayoutParams lp = new android.widget.Toolbar.LayoutParams(source.width,
                    source.height, source.gravity);
            lp.setMargins(source.leftMargin, source.topMargin, source.rightMargin, source.bottomMargin);
            return lp;
        }
        return super.generateLayoutParams(p);
    }

    public static class LayoutParams extends ActionBar.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            this.gravity = android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.START;
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }

        public LayoutParams(int gravity) {
            this(WRAP_CONTENT, MATCH_PARENT, gravity);
        }

        public LayoutParams(LayoutParams source) {
            super((ActionBar.LayoutParams) source);
        }

        public LayoutParams(ActionBar.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
