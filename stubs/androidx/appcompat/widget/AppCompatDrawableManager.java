// Stand-in for androidx.appcompat.widget.AppCompatDrawableManager (androidx.appcompat): loads drawables through
// the platform Context.
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AppCompatDrawableManager {
    private static AppCompatDrawableManager instance;

    public static synchronized AppCompatDrawableManager get() {
        if (instance == null) {
            instance = new AppCompatDrawableManager();
        }
        return instance;
    }

    public synchronized Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
