/*
 * Fits an activity's layout into a design resolution and centres it. enable records the design
 * size as a long and a short side plus a base width, and turns scaling on unless the activity is
 * null or the device is foldable. adaptHeight, adaptWidth and applyPadding each build a DisplayFit
 * from the real screen metrics, which finds the largest design-shaped rectangle that fits. They
 * then scale sizes by it or pad R.id.main_container to centre it. All callers share the singleton
 * state.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

public class ResolutionUtils {

    private static final String TAG = "ResolutionUtils";

    /**
     * Created eagerly, so every caller shares its design values and enabled flag.
     */
    private static ResolutionUtils INSTANCE = new ResolutionUtils();

    private int designLong = 0;
    private int designShort = 0;
    private int designWidth = 0;

    private boolean enabled = false;

    public static ResolutionUtils getInstance() {
        return INSTANCE;
    }

    public void disable() {
        enabled = false;
    }

    public void enable(Activity activity, int designWidth) {
        // Passes a 0 by 0 design size, which DisplayFit treats as the full screen.
        enable(activity, 0, 0, designWidth);
    }

    public void enable(Activity activity, int designWidth, int designHeight, int designBaseWidth) {
        if (activity == null) {
            return;
        }

        // Returns before touching any state, so on foldables the enabled flag keeps its earlier
        // value.
        if (CommonUtils.isFoldable()) {
            return;
        }

        if (designWidth > designHeight) {
            this.designLong = designWidth;
            this.designShort = designHeight;
        } else {
            this.designLong = designHeight;
            this.designShort = designWidth;
        }
        this.designWidth = designBaseWidth;

        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int adaptHeight(Activity activity, int heightDp) {
        if (activity == null || !enabled) {
            // When disabled, the input is returned unchanged, whereas adaptWidth returns 0 in the
            // same case.
            return heightDp;
        }

        DisplayFit displayFit = new DisplayFit(activity, designLong, designShort);
        // Scales by the screen's short side over the fitted short side, with integer truncation.
        // For example, 100 dp on a 1080-pixel short side fitted to 1000 gives 100*1080/1000 = 108.
        return heightDp * displayFit.shortSide / displayFit.fitHeight;
    }

    public int adaptWidth(Activity activity, int widthDp) {
        if (activity == null || !enabled) {
            FastLogUtils.e(TAG, "invalidPara!");
            return 0;
        }

        DisplayFit displayFit = new DisplayFit(activity, designLong, designShort);

        // widthDp is not read; the result depends only on the base width and the fitted height.
        // For example, base 375 with fitHeight 1500 gives 375*1500/750 = 750.
        return designWidth * displayFit.fitHeight / 750;
    }

    public void applyPadding(Activity activity) {
        if (activity == null || !enabled) {
            return;
        }

        View applyView = activity.findViewById(R.id.main_container);
        if (applyView == null) {
            return;
        }

        DisplayFit displayFit = new DisplayFit(activity, designLong, designShort);

        // Each gap is half the unused pixels on that axis. For example, a 2400 long side fitted to
        // 2000 leaves 200 at each end.
        int horizontalGap = (displayFit.longSide - displayFit.fitWidth) / 2;
        int verticalGap = (displayFit.shortSide - displayFit.fitHeight) / 2;

        // In portrait the long side is vertical, so the long-side gap goes to top and bottom and
        // the short-side gap to left and right.
        if (activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            applyView.setPadding(verticalGap, horizontalGap, verticalGap, horizontalGap);
        } else {
            applyView.setPadding(horizontalGap, verticalGap, horizontalGap, verticalGap);
        }
    }

    /**
     * Rebuilt on every call, so orientation or size changes are picked up. Sides are stored as
     * long and short, whichever way the screen is turned.
     */
    private static class DisplayFit {
        private int longSide;
        private int shortSide;
        private int fitWidth;
        private int fitHeight;

        private DisplayFit(Activity activity, int designLong, int designShort) {
            int screenWidth;
            int screenHeight;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

            int padding = 0;
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            if (screenWidth < screenHeight) {
                longSide = screenHeight;
                shortSide = screenWidth;
            } else {
                longSide = screenWidth;
                shortSide = screenHeight;
            }

            // Only when both design sides are zero does the fit cover the whole screen, leaving no
            // padding.
            if (designLong == 0 && designShort == 0) {
                designLong = longSide;
                designShort = shortSide;
            }

            // When the screen is at least the design size on both sides, the design is used as is
            // and is only centred, not scaled.
            if (longSide >= designLong && shortSide >= designShort) {
                fitWidth = designLong;
                fitHeight = designShort;
            } else {
                if (longSide < designLong && shortSide < designShort) {
                    // When both sides are too small, the fit keeps the design ratio and fills the
                    // tighter side. For example, a 2000x900 screen (ratio 222) against a 2400x1200
                    // design (ratio 200) gives a height of 900 and a width of 900*2400/1200 =
                    // 1800.
                    int deviceRatio = longSide * 100 / shortSide;
                    int designRatio = designLong * 100 / designShort;
                    if (deviceRatio > designRatio) {
                        fitWidth = shortSide * designLong / designShort;
                        fitHeight = shortSide;
                    } else {
                        fitWidth = longSide;
                        fitHeight = longSide * designShort / designLong;
                    }
                } else if (longSide < designLong) {
                    fitWidth = longSide;
                    fitHeight = longSide * designShort / designLong;
                } else {
                    // When only the short side is too small, the fit fills it, and the width
                    // follows the design ratio.
                    fitWidth = designLong * shortSide / designShort;
                    fitHeight = shortSide;
                }

                // Marks that the design was shrunk, which triggers a toast showing the fitted
                // width and height.
                padding = 1;
            }

            if (padding == 1) {
                Toast.makeText(activity, activity.getString(R.string.resolution_value_mismatching,
                        fitWidth, fitHeight), Toast.LENGTH_LONG).show();
            }
        }
    }
}
