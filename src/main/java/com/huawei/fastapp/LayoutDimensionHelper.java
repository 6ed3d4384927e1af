/*
 * Computes content widths from screen size and resource dimensions, and caches them in one shared
 * instance. Each getter computes only while its cached value is zero or below. The landscape and
 * portrait getters compute only in the matching orientation, and otherwise return whatever is
 * cached, possibly 0. refresh clears all three caches and recomputes the value that fits the
 * device type and current orientation. Paddings and spacing are read through AppContextHolder's
 * context, not through the context passed in.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.hiappbase.R;

public class LayoutDimensionHelper {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static LayoutDimensionHelper instance;

    /**
     * 竖屏时的宽度：屏幕短边减去两边的padding
     */
    private int portraitWidth;

    /**
     * 横屏时的宽度：屏幕宽度减去两侧边距、间距和一栏的宽度
     */
    private int gridLayoutSpace;

    /**
     * Content width for the orientation seen on its first computation; it stays fixed until
     * refresh clears it.
     */
    private int cachedWidth;

    private LayoutDimensionHelper() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static LayoutDimensionHelper getInstance() {
        if (instance == null) {
            instance = new LayoutDimensionHelper();
        }
        return instance;
    }

    private int calcColumnWidth(int screenWidth, int paddingStart, int gridLayoutSpace) {
        // Divides the usable width into eight columns with seven gaps, using integer division. For
        // example, screen 2000, padding 24 and space 12 give (2000 - 48 - 84) / 8 = 233.
        return (screenWidth - paddingStart * 2 - gridLayoutSpace * 7) / 8;
    }

    private int getGridLayoutSpace() {
        return AppContextHolder.getInstance().getContext().getResources()
                .getDimensionPixelSize(R.dimen.appgallery_grid_layout_space);
    }

    /**
     * 横屏时，计算屏幕宽度减去两侧边距、间距和一栏宽度后的宽度
     */
    public int getLandscapeWidth(Context context) {
        // Computed only in landscape while nothing is cached; in portrait with an empty cache, 0
        // is returned.
        if (gridLayoutSpace <= 0 && ScreenUiHelper.isScreenLandscape(context)) {
            int screenWidth = ScreenUiHelper.getScreenWidth(context);
            int paddingStart = getMaxPaddingStart();
            int gridLayoutSpace = getGridLayoutSpace();
            int cardWidth = calcColumnWidth(screenWidth, paddingStart, gridLayoutSpace);
            // Removes one column, one gap and one padding from each side. For example, 2000 - (12
            // + 233 + 24) * 2 = 1462.
            this.gridLayoutSpace = screenWidth - (gridLayoutSpace + cardWidth + paddingStart) * 2;
        }
        return this.gridLayoutSpace;
    }

    private int getMaxPaddingStart() {
        return AppContextHolder.getInstance().getContext().getResources()
                .getDimensionPixelSize(R.dimen.appgallery_max_padding_start);
    }

    /**
     * 竖屏时，计算屏幕的短边减去两边的padding
     */
    public int getPortraitWidth(Context context) {
        // For example, a short side of 1080 with padding 24 gives 1032; in landscape with an empty
        // cache, 0 is returned.
        if (portraitWidth <= 0 && !ScreenUiHelper.isScreenLandscape(context)) {
            portraitWidth = DisplayUtil.getScreenShortSide(context);
            int paddingStart = getMaxPaddingStart();
            portraitWidth -= paddingStart * 2;
        }
        return this.portraitWidth;
    }
    /**
     * 横屏取屏幕长边、竖屏取屏幕短边，再减去两边的padding
     */
    public int getContentWidth(Context context) {
        // Unlike the other two getters, this one has no orientation guard. It uses the long side
        // in landscape and the short side in portrait; for example, 2340 - 2 * 24 = 2292.
        if(cachedWidth <= 0) {
            if (ScreenUiHelper.isScreenLandscape(context)) {
                cachedWidth = DisplayUtil.getScreenLongSide(context);
            } else {
                cachedWidth = DisplayUtil.getScreenShortSide(context);
            }
            int contentPaddingStart = getMaxPaddingStart();
            cachedWidth = cachedWidth - 2 * contentPaddingStart;
        }
        return cachedWidth;
    }

    /**
     * 清空缓存的宽度并按当前设备和屏幕方向重新计算
     *
     * @param context 上下文
     */
    public void refresh(Context context) {
        // Zeroing all three caches forces the next call of each getter to recompute.
        gridLayoutSpace = 0;
        portraitWidth = 0;
        cachedWidth = 0;
        // On other devices only the getter for the current orientation is recomputed; the other
        // values stay 0 until that orientation is seen.
        if(DeviceSession.getInstance().isPadDevice()){
            getContentWidth(context);  // pad只需要刷新此值
        } else if (ScreenUiHelper.isScreenLandscape(context)) {
            getLandscapeWidth(context);
        } else {
            getPortraitWidth(context);
        }
    }
}
