// Stand-in for androidx.core.content.res.ResourcesCompat (androidx.core): hands on to the platform Resources.
package androidx.core.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

public final class ResourcesCompat {
    public static final int ID_NULL = 0;

    private ResourcesCompat() {
    }

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }

    public static Drawable getDrawableForDensity(Resources res, int id, int density, Resources.Theme theme) {
        return res.getDrawableForDensity(id, density, theme);
    }

    public static int getColor(Resources res, int id, Resources.Theme theme) {
        return res.getColor(id, theme);
    }

    public static ColorStateList getColorStateList(Resources res, int id, Resources.Theme theme) {
        return res.getColorStateList(id, theme);
    }

    public static float getFloat(Resources res, int id) {
        return res.getFloat(id);
    }

    public static Typeface getFont(Context context, int id) {
        return context.getResources().getFont(id);
    }

    public static void getFont(Context context, int id, FontCallback fontCallback, Handler handler) {
        Typeface typeface;
        try {
            typeface = context.getResources().getFont(id);
        } catch (Resources.NotFoundException e) {
            typeface = null;
        }
        if (typeface != null) {
            fontCallback.callbackSuccessAsync(typeface, handler);
        } else {
            fontCallback.callbackFailAsync(-3, handler);
        }
    }

    public abstract static class FontCallback {
        public abstract void onFontRetrieved(Typeface typeface);

        public abstract void onFontRetrievalFailed(int reason);

        public final void callbackSuccessAsync(final Typeface typeface, Handler handler) {
            (handler != null ? handler : new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    onFontRetrieved(typeface);
                }
            });
        }

        public final void callbackFailAsync(final int reason, Handler handler) {
            (handler != null ? handler : new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    onFontRetrievalFailed(reason);
                }
            });
        }
    }
}
