/*
 * Computes screen-relative widths, margins and paddings from display metrics, column-system
 * widths, dimension resources and safe-inset offsets, and applies them to views. Display metrics
 * are read through the WindowManager into two static fields: one holds the app-visible area and
 * one holds the real display. By default they are refetched on every read; they persist between
 * calls only after setSupportCacheMetrics(true), and resetDisplayMetrics forces a refresh. The
 * start and end offsets are nonzero only when not in landscape and while HwDisplaySafeInsetsUtils
 * reports a display change, and the screen-margin, column-system-margin and padding setters act
 * only when isLayoutPaddingOffset is true. Margin setters write through the parent's LayoutParams,
 * padding setters add to the view's current padding, and the FindViewById variants look up a view
 * first and do nothing when it is absent.
 */
package com.huawei.appgallery.aguikit.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DimenRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.AgUikitApplicationWrap;
import com.huawei.appgallery.aguikit.aguikit.R;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

public class ScreenUiHelper {
    private static final String TAG = "ScreenUiHelper";
    /**
     * Visible-area metrics from Display.getMetrics, filled by initDisplayMetrics and replaced on
     * every read unless supportCacheMetrics is true.
     */
    private static DisplayMetrics mDisplayMetrics;
    /**
     * Real-display metrics from getRealMetrics, which include system decorations and so can be
     * larger than mDisplayMetrics; the same refresh rule applies.
     */
    private static DisplayMetrics mFullDisplayMetrics;
    /**
     * False by default, so every getter refetches metrics; being static, one setting applies to
     * every caller.
     */
    private static boolean supportCacheMetrics;

    /**
     * A Context implementing this reports a width that getScreenWidth subtracts from the display
     * width.
     */
    public interface IMainActivityLayoutInterface {
        int getMainActivityLayoutWidthOffset();
    }

    /**
     * Returns the margin that centres a column of the column system's minimum width on the screen,
     * less max_padding. Example: screen width 1080, minimum column width 600 and max_padding 24
     * give (480 / 2) - 24 = 216. Integer division drops half a pixel when the leftover is odd, and
     * a max_padding larger than half the leftover gives a negative result.
     */
    public static int getColumnContainerMargin(Context context, int max_padding) {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context, 0);
        hwColumnSystem.updateConfigation(context);
        int minColumnWidth = hwColumnSystem.getMinColumnWidth();
        return ((getScreenWidth(context) - minColumnWidth) / 2) - max_padding;
    }

    /**
     * Uses the application context from AgUikitApplicationWrap, not a caller's context. span is
     * used only when a new HwColumnSystem has to be created; a passed-in instance keeps its own
     * span.
     */
    public static int getColumnLayoutWidth(HwColumnSystem hwColumnSystem, int span) {
        Context context = AgUikitApplicationWrap.getInstance().getContext();
        if (hwColumnSystem == null) {
            hwColumnSystem = new HwColumnSystem(context, span);
        }
        hwColumnSystem.updateConfigation(context);
        return hwColumnSystem.getMinColumnWidth();
    }

    public static int getColumnSystemScreenMarginEnd(@NonNull Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.appgallery_column_system_content_margin)
                + getLayoutPaddingOffsetEnd(context);
    }

    public static int getColumnSystemScreenMarginStart(@NonNull Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.appgallery_column_system_content_margin)
                + getLayoutPaddingOffsetStart(context);
    }

    /**
     * Reads the raw TypedValue with reference resolution and returns its data as a float, which
     * matches resources declared with a float format. A missing resource is logged and yields 0f,
     * so callers cannot tell it apart from a stored zero.
     */
    public static float getDimenFloatValue(@NonNull Context context, @DimenRes int resId) {
        TypedValue typedValue = new TypedValue();
        try {
            context.getResources().getValue(resId, typedValue, true);
        } catch (Resources.NotFoundException e) {
            AGUiKitLog.LOG.e(TAG, "getDimenFloatValue: resources not found exception!");
            return 0f;
        }
        return typedValue.getFloat();
    }

    /**
     * Refetches first unless caching is on, so the returned object may be replaced on the next
     * call and a caller holding it keeps the older values.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        initDisplayMetrics(context);
        return mDisplayMetrics;
    }

    /**
     * Shorter side of the real display, so the result does not change with rotation: 1080 x 2340
     * and 2340 x 1080 both give 1080. Returns 0 if the metrics could not be read.
     */
    public static int getFullChangeSmallWidth(Context context) {
        initFullDisplayMetrics(context);
        return Math.min(mFullDisplayMetrics.widthPixels, mFullDisplayMetrics.heightPixels);
    }

    public static DisplayMetrics getFullDisplayMetrics(Context context) {
        initFullDisplayMetrics(context);
        return mFullDisplayMetrics;
    }

    /**
     * Starts from a fresh DisplayMetrics so every failure path returns zeroed fields rather than
     * null.
     */
    private static DisplayMetrics getFullInitDisplayMetrics(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        if (context == null) {
            return metric;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return metric;
        }
        Display display = windowManager.getDefaultDisplay();
        // Real metrics include system decorations; fetched reflectively
        try {
            Class.forName("android.view.Display")
                    .getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(display, metric);
        } catch (Exception e) {
            // Any failure is only logged, including the NullPointerException that invoke throws
            // for a null display, and the metric is returned as it stands.
            AGUiKitLog.LOG.w(TAG, "get full display metrics error!" + e.toString());
        }
        return metric;
    }

    /**
     * Reads the visible-area metrics, which exclude system decorations. When the context, window
     * manager or display is null, the zeroed metric is returned, so getScreenWidth reports 0 minus
     * any offset.
     */
    private static DisplayMetrics getInitDisplayMetrics(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager;
        Display display;
        // The assignments inside the condition make each lookup run only if the previous one
        // produced a non-null value.
        if (context != null && (windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE)) != null
                && (display = windowManager.getDefaultDisplay()) != null) {
            display.getMetrics(metric);
        }
        return metric;
    }

    /**
     * The end safe inset is used only in a non-landscape orientation while a display change is
     * reported; otherwise the result is 0, which makes isLayoutPaddingOffset false when the start
     * side is also 0.
     */
    public static int getLayoutPaddingOffsetEnd(Context context) {
        return HwDisplaySafeInsetsUtils.getInstance().isDisplayChange() && !isScreenLandscape(context)
                ? HwDisplaySafeInsetsUtils.getInstance().getDisplaySafeInsetsEnd()
                : 0;
    }

    /**
     * Start counterpart of getLayoutPaddingOffsetEnd, under the same two conditions.
     */
    public static int getLayoutPaddingOffsetStart(Context context) {
        return HwDisplaySafeInsetsUtils.getInstance().isDisplayChange() && !isScreenLandscape(context)
                ? HwDisplaySafeInsetsUtils.getInstance().getDisplaySafeInsetsStart()
                : 0;
    }

    /**
     * Sum of the max end padding dimension and the end offset: for example, 24 px plus a 40 px
     * inset gives 64, and in landscape the result is just 24.
     */
    public static int getScreenPaddingEnd(@NonNull Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.appgallery_max_padding_end)
                + getLayoutPaddingOffsetEnd(context);
    }

    /**
     * Same sum for the start side, using the start dimension and start offset.
     */
    public static int getScreenPaddingStart(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.appgallery_max_padding_start)
                + getLayoutPaddingOffsetStart(context);
    }

    /**
     * Example: a display width of 1080 px with an implementing context that reports 200 gives 880;
     * any other context gets the full 1080.
     */
    public static int getScreenWidth(Context context) {
        int widthOffset = 0;
        if (context instanceof IMainActivityLayoutInterface) {
            widthOffset = ((IMainActivityLayoutInterface) context).getMainActivityLayoutWidthOffset();
        }
        return getDisplayMetrics(context).widthPixels - widthOffset;
    }

    // Metrics are reloaded on every call unless caching is enabled
    private static void initDisplayMetrics(Context context) {
        // Reloads when nothing is stored yet or caching is off; with caching on, only
        // resetDisplayMetrics replaces the stored value.
        if (mDisplayMetrics == null || !supportCacheMetrics) {
            mDisplayMetrics = getInitDisplayMetrics(context);
        }
    }

    private static void initFullDisplayMetrics(Context context) {
        if (mFullDisplayMetrics == null || !supportCacheMetrics) {
            mFullDisplayMetrics = getFullInitDisplayMetrics(context);
        }
    }

    /**
     * isInMultiWindowMode exists from API level 24, so the version check comes first and
     * short-circuits the call on older systems.
     */
    public static boolean isInMultiWindow(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < 24 || !activity.isInMultiWindowMode()) {
            return false;
        }
        return true;
    }

    /**
     * True only when either side has a positive offset and the reported EMUI version is at least
     * 21. The screen-margin, column-system-margin and padding setters all test this before they
     * change a view.
     */
    public static boolean isLayoutPaddingOffset(Context context) {
        return (getLayoutPaddingOffsetStart(context) > 0 || getLayoutPaddingOffsetEnd(context) > 0)
                && EMUISupportUtil.getInstance().getEmuiVersion() >= 21;
    }

    public static boolean isScreenLandscape(Context context) {
        // 2 is Configuration.ORIENTATION_LANDSCAPE; portrait, square or undefined orientations all
        // count as not landscape, so offsets still apply to them.
        return context.getResources().getConfiguration().orientation == 2;
    }

    public static boolean isSupportCacheMetrics() {
        return supportCacheMetrics;
    }

    /**
     * Refetches both metric sets regardless of supportCacheMetrics; with caching on, this is the
     * only way the stored values are refreshed.
     */
    public static void resetDisplayMetrics(Context context) {
        mDisplayMetrics = getInitDisplayMetrics(context);
        mFullDisplayMetrics = getFullInitDisplayMetrics(context);
    }

    /**
     * Sets both margins to the column-system content margin plus that side's offset, but only
     * while an offset is active; otherwise the view's margins stay as they are.
     */
    public static void setColumnSystemLayoutScreenMargin(@NonNull View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context != null && isLayoutPaddingOffset(context)) {
            setViewLayoutMargin(view, getColumnSystemScreenMarginStart(context), getColumnSystemScreenMarginEnd(context));
        }
    }

    /**
     * End-only variant; the start margin is not touched.
     */
    public static void setColumnSystemLayoutScreenMarginEnd(@NonNull View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context != null && isLayoutPaddingOffset(context)) {
            setViewLayoutMarginEnd(view, getColumnSystemScreenMarginEnd(context));
        }
    }

    /**
     * findViewById also matches parentView itself when its id equals id; an unmatched id makes the
     * call a silent no-op.
     */
    public static void setColumnSystemLayoutScreenMarginEndFindViewById(@NonNull View parentView, @IdRes int id) {
        if (parentView == null) {
            return;
        }
        View findViewById = parentView.findViewById(id);
        if (findViewById != null) {
            setColumnSystemLayoutScreenMarginEnd(findViewById);
        }
    }

    public static void setColumnSystemLayoutScreenMarginFindViewById(@NonNull View parentView, @IdRes int id) {
        if (parentView == null) {
            return;
        }
        View findViewById = parentView.findViewById(id);
        if (findViewById != null) {
            setColumnSystemLayoutScreenMargin(findViewById);
        }
    }

    /**
     * Start-only variant; the end margin is not touched.
     */
    public static void setColumnSystemLayoutScreenMarginStart(@NonNull View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context != null && isLayoutPaddingOffset(context)) {
            setViewLayoutMarginStart(view, getColumnSystemScreenMarginStart(context));
        }
    }

    public static void setColumnSystemLayoutScreenMarginStartFindViewById(@NonNull View parentView, @IdRes int id) {
        if (parentView == null) {
            return;
        }
        View findViewById = parentView.findViewById(id);
        if (findViewById != null) {
            setColumnSystemLayoutScreenMarginStart(findViewById);
        }
    }

    /**
     * Applies the same value to both sides so the view stays centred. Unlike the column-system
     * setters, this runs without checking isLayoutPaddingOffset.
     */
    public static void setColumnViewContainerMargin(@NonNull View view, int max_padding) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context != null) {
            int columnContainerMargin = getColumnContainerMargin(context, max_padding);
            setViewLayoutMargin(view, columnContainerMargin, columnContainerMargin);
        }
    }

    /**
     * Uses the start screen padding, including its offset, as max_padding for both sides.
     */
    public static void setColumnViewContainerMarginWithChildNormalCard(@NonNull View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context != null) {
            setColumnViewContainerMargin(view, getScreenPaddingStart(context));
        }
    }

    /**
     * Affects later reads only; values already stored remain until the next refetch or
     * resetDisplayMetrics.
     */
    public static void setSupportCacheMetrics(boolean cache) {
        supportCacheMetrics = cache;
    }

    /**
     * Only LinearLayout, RelativeLayout and FrameLayout parents are handled; a view with no parent
     * or any other parent type is left unchanged. Margins are written as relative start and end,
     * so they swap sides in right-to-left layouts.
     */
    public static void setViewLayoutMargin(@NonNull View view, int marginStart, int marginEnd) {
        if (view == null) {
            return;
        }
        ViewParent viewParent = view.getParent();
        ViewGroup.MarginLayoutParams marginLayoutParams = null;
        // The params are cast to the parent type's LayoutParams subclass; setMarginStart and
        // setMarginEnd belong to MarginLayoutParams, so the branches differ only in the cast.
        if (viewParent instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            marginLayoutParams = layoutParams;
            if (marginLayoutParams == null) {
                return;
            }
            layoutParams.setMarginStart(marginStart);
            marginLayoutParams.setMarginEnd(marginEnd);
        } else if (viewParent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
            marginLayoutParams = layoutParams2;
            if (marginLayoutParams == null) {
                return;
            }
            layoutParams2.setMarginStart(marginStart);
            marginLayoutParams.setMarginEnd(marginEnd);
        } else if (viewParent instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) view.getLayoutParams();
            marginLayoutParams = layoutParams3;
            if (marginLayoutParams == null) {
                return;
            }
            layoutParams3.setMarginStart(marginStart);
            marginLayoutParams.setMarginEnd(marginEnd);
        } else {
            return;
        }
        // Setting the params back makes the view request a new layout, which is what makes the
        // changed margins take effect.
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * Same parent rules as setViewLayoutMargin; only the end margin changes and the start margin
     * keeps its value.
     */
    public static void setViewLayoutMarginEnd(@NonNull View view, int marginEnd) {
        if (view == null) {
            return;
        }
        ViewParent viewParent = view.getParent();
        ViewGroup.MarginLayoutParams marginLayoutParams = null;
        if (viewParent instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            marginLayoutParams = layoutParams;
            if (marginLayoutParams == null) {
                return;
            }
            layoutParams.setMarginEnd(marginEnd);
        } else if (viewParent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
            marginLayoutParams = layoutParams2;
            if (marginLayoutParams == null) {
                return;
            }
            layoutParams2.setMarginEnd(marginEnd);
        } else if (viewParent instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) view.getLayoutParams();
            marginLayoutParams = layoutParams3;
            if (marginLayoutParams == null) {
                return;
            }
            layoutParams3.setMarginEnd(marginEnd);
        } else {
            return;
        }
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * Looks up the view by id, then sets only its end margin; nothing happens when the id is not
     * found.
     */
    public static void setViewLayoutMarginEndFindViewById(@NonNull View parentView, @IdRes int id, int marginEnd) {
        if (parentView == null) {
            return;
        }
        View findViewById = parentView.findViewById(id);
        if (findViewById != null) {
            setViewLayoutMarginEnd(findViewById, marginEnd);
        }
    }

    /**
     * Looks up the view by id, then sets both margins through setViewLayoutMargin.
     */
    public static void setViewLayoutMarginFindViewById(@NonNull View parentView, @IdRes int id, int marginStart, int marginEnd) {
        if (parentView == null) {
            return;
        }
        View findViewById = parentView.findViewById(id);
        if (findViewById != null) {
            setViewLayoutMargin(findViewById, marginStart, marginEnd);
        }
    }

    /**
     * Start-only counterpart of setViewLayoutMarginEnd, with the same parent rules; the end margin
     * keeps its value.
     */
    public static void setViewLayoutMarginStart(@NonNull View view, int marginStart) {
        if (view == null) {
            return;
        }
        ViewParent viewParent = view.getParent();
        ViewGroup.MarginLayoutParams marginLayoutParams = null;
        if (viewParent instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            marginLayoutParams = layoutParams;
            if (marginLayoutParams == null) {
                return;
            }
            layoutParams.setMarginStart(marginStart);
        } else if (viewParent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
            marginLayoutParams = layoutParams2;
            if (marginLayoutParams == null) {
                return;
            }
            layoutParams2.setMarginStart(marginStart);
        } else if (viewParent instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) view.getLayoutParams();
            marginLayoutParams = layoutParams3;
            if (marginLayoutParams == null) {
                return;
            }
            layoutParams3.setMarginStart(marginStart);
        } else {
            return;
        }
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * Looks up the view by id, then sets only its start margin.
     */
    public static void setViewLayoutMarginStartFindViewById(@NonNull View parentView, @IdRes int id, int marginStart) {
        if (parentView == null) {
            return;
        }
        View findViewById = parentView.findViewById(id);
        if (findViewById != null) {
            setViewLayoutMarginStart(findViewById, marginStart);
        }
    }

    /**
     * Adds the offsets to the current padding instead of replacing it, so each call adds them
     * again: a view with 16 px start padding and a 40 px start offset gets 56, and a second call
     * gives 96. Top and bottom padding pass through unchanged.
     */
    public static void setViewLayoutPadding(@NonNull View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context != null && isLayoutPaddingOffset(context)) {
            view.setPaddingRelative(view.getPaddingStart() + getLayoutPaddingOffsetStart(context),
                    view.getPaddingTop(), view.getPaddingEnd() + getLayoutPaddingOffsetEnd(context),
                    view.getPaddingBottom());
        }
    }

    /**
     * Adds only the end offset; calling it again adds the offset again.
     */
    public static void setViewLayoutPaddingEnd(@NonNull View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context != null && isLayoutPaddingOffset(context)) {
            view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(),
                    view.getPaddingEnd() + getLayoutPaddingOffsetEnd(context), view.getPaddingBottom());
        }
    }

    /**
     * Looks up the view by id, then applies the end padding offset.
     */
    public static void setViewLayoutPaddingEndFindViewById(@NonNull View parentView, @IdRes int id) {
        if (parentView == null) {
            return;
        }
        View findViewById = parentView.findViewById(id);
        if (findViewById != null) {
            setViewLayoutPaddingEnd(findViewById);
        }
    }

    /**
     * Looks up the view by id, then applies both padding offsets.
     */
    public static void setViewLayoutPaddingFindViewById(@NonNull View parentView, @IdRes int id) {
        if (parentView == null) {
            return;
        }
        View findViewById = parentView.findViewById(id);
        if (findViewById != null) {
            setViewLayoutPadding(findViewById);
        }
    }

    /**
     * Adds only the start offset to the current start padding.
     */
    public static void setViewLayoutPaddingStart(@NonNull View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context != null && isLayoutPaddingOffset(context)) {
            view.setPaddingRelative(view.getPaddingStart() + getLayoutPaddingOffsetStart(context),
                    view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
        }
    }

    /**
     * Looks up the view by id, then applies the start padding offset.
     */
    public static void setViewLayoutPaddingStartFindViewById(@NonNull View parentView, @IdRes int id) {
        if (parentView == null) {
            return;
        }
        View findViewById = parentView.findViewById(id);
        if (findViewById != null) {
            setViewLayoutPaddingStart(findViewById);
        }
    }

    /**
     * Sets both margins to the screen padding dimension plus each side's offset, only while an
     * offset is active.
     */
    public static void setViewLayoutScreenMargin(@NonNull View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context != null && isLayoutPaddingOffset(context)) {
            setViewLayoutMargin(view, getScreenPaddingStart(context), getScreenPaddingEnd(context));
        }
    }

    /**
     * End-only variant; the value is the end dimension plus the end offset.
     */
    public static void setViewLayoutScreenMarginEnd(@NonNull View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context != null && isLayoutPaddingOffset(context)) {
            setViewLayoutMarginEnd(view, getScreenPaddingEnd(context));
        }
    }

    /**
     * Looks up the view by id, then applies the end screen margin.
     */
    public static void setViewLayoutScreenMarginEndFindViewById(@NonNull View parentView, @IdRes int id) {
        if (parentView == null) {
            return;
        }
        View findViewById = parentView.findViewById(id);
        if (findViewById != null) {
            setViewLayoutScreenMarginEnd(findViewById);
        }
    }

    /**
     * Looks up the view by id, then applies both screen margins.
     */
    public static void setViewLayoutScreenMarginFindViewById(@NonNull View parentView, @IdRes int id) {
        if (parentView == null) {
            return;
        }
        View findViewById = parentView.findViewById(id);
        if (findViewById != null) {
            setViewLayoutScreenMargin(findViewById);
        }
    }

    /**
     * Start-only variant; the value is the start dimension plus the start offset.
     */
    public static void setViewLayoutScreenMarginStart(@NonNull View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context != null && isLayoutPaddingOffset(context)) {
            setViewLayoutMarginStart(view, getScreenPaddingStart(context));
        }
    }

    /**
     * Looks up the view by id, then applies the start screen margin; an unmatched id changes
     * nothing.
     */
    public static void setViewLayoutScreenMarginStartFindViewById(@NonNull View parentView, @IdRes int id) {
        if (parentView == null) {
            return;
        }
        View findViewById = parentView.findViewById(id);
        if (findViewById != null) {
            setViewLayoutScreenMarginStart(findViewById);
        }
    }
}
