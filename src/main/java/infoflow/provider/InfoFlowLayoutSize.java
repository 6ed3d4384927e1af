/*
 * Lazily works out and caches the pixel widths that cards use: a content width, a portrait width
 * and a landscape grid width. Each is based on a screen side minus twice the maximum start
 * padding. A cached value of zero or less means it has not been computed yet. refresh clears all
 * three and then recomputes only the one that fits the device type and orientation.
 */
package infoflow.provider;

import android.content.Context;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.context.SdkContext;

import app.common.DeviceSession;
import app.common.UiHelper;

/**
 * 用于缓存创建卡片时所需的尺寸信息
 */
public class InfoFlowLayoutSize {

    private static InfoFlowLayoutSize mDistLayoutSize = null;

    private int portraitWidth = 0;

    private int landscapeGridWidth = 0;

    private int contentWidth = 0;

    private InfoFlowLayoutSize() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    synchronized public static InfoFlowLayoutSize getInstance() {
        if (mDistLayoutSize == null) {
            mDistLayoutSize = new InfoFlowLayoutSize();
        }

        return mDistLayoutSize;
    }

    public int getContentWidth(Context context) {
        // Uses the long side in landscape and the short side in portrait. Once cached, the value
        // does not follow rotation until refresh is called.
        if (contentWidth <= 0) {
            if (ScreenUiHelper.isScreenLandscape(context)) {
                contentWidth = UiHelper.getScreenLongSide(context);
            } else {
                contentWidth = UiHelper.getScreenShortSide(context);
            }

            int maxPadding = getMaxPadding();
            contentWidth -= 2 * maxPadding;
        }

        return contentWidth;
    }

    public int getPortraitWidth(Context context) {
        // In landscape, with nothing cached yet, this returns 0 and caches nothing.
        if (portraitWidth <= 0 && !ScreenUiHelper.isScreenLandscape(context)) {
            portraitWidth = UiHelper.getScreenShortSide(context);

            int maxPadding = getMaxPadding();
            portraitWidth -= 2 * maxPadding;
        }

        return portraitWidth;
    }

    public void refresh(Context context) {
        landscapeGridWidth = 0;
        portraitWidth = 0;
        contentWidth = 0;

        // Pads get the content width; other devices get the width for their current orientation.
        if (DeviceSession.getInstance().isPadDevice()) {
            getContentWidth(context);
        } else {
            if (ScreenUiHelper.isScreenLandscape(context)) {
                getLandscapeGridWidth(context);
            } else {
                getPortraitWidth(context);
            }
        }
    }

    public int getLandscapeGridWidth(Context context) {
        if (landscapeGridWidth <= 0 && ScreenUiHelper.isScreenLandscape(context)) {
            int screenWidth = ScreenUiHelper.getScreenWidth(context);
            int maxPadding = getMaxPadding();
            int gridSpace = getGridSpacing();
            int gridWidth = calcGridCellWidth(screenWidth, maxPadding, gridSpace);

            // Removes one grid cell, the padding and one gutter from each side. Example: screen
            // 2000, padding 24, gutter 12 gives a cell of 233 and 2000 - (233 + 24 + 12) * 2 =
            // 1462.
            landscapeGridWidth = screenWidth - (gridWidth + maxPadding + gridSpace) * 2;
        }

        return landscapeGridWidth;
    }

    private int getMaxPadding() {
        return SdkContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.appgallery_max_padding_start);

    }

    private int calcGridCellWidth(int screenWidth, int maxPadding, int gridSpacing) {
        // Eight columns with seven gutters between them; integer division rounds the cell width
        // down.
        return (screenWidth - maxPadding * 2 - gridSpacing * 7) / 8;
    }

    private int getGridSpacing() {
        // Reads the grid gutter in pixels from the SDK context's resources.
        return SdkContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.appgallery_grid_layout_space);
    }
}
