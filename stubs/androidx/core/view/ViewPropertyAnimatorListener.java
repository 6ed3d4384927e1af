// Stand-in for androidx.core.view.ViewPropertyAnimatorListener (androidx.core).
package androidx.core.view;

import android.view.View;

public interface ViewPropertyAnimatorListener {
    void onAnimationStart(View view);

    void onAnimationEnd(View view);

    void onAnimationCancel(View view);
}
