/*
 * Builds one rounded-square bitmap with up to four icons laid out in a two-by-two grid, sized from
 * dimension resources. The Drawable constructor turns each drawable into a bitmap and copies any
 * that is the drawable's own bitmap. This matters because createIconBitmap recycles every icon
 * bitmap it draws. The bitmap-list constructor keeps the caller's list as given, so those bitmaps
 * are the ones recycled. With no icons, createIconBitmap first tries to return a logo drawable,
 * and if decoding throws it returns the empty background.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.huawei.appgallery.resourceskit.api.IResourcesOverlay;
import com.huawei.appgallery.resourceskit.api.ResourcesKit;
import com.huawei.appmarket.hiappbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * group icon builder
 */
public class GroupIconBuilder {

    // the bitmap list，that draw the Group Icon
    private List<Bitmap> bitmaps = new ArrayList<>();

    private Context context;

    private static final String TAG = "zw";

    public GroupIconBuilder(Context context, List<Drawable> icons) {
        for (int i = 0; i < icons.size(); i++) {
            Drawable icon = icons.get(i);
            Bitmap bitmap = BitmapUtils.drawableToBitmap(icon);
            // The copy stops the later recycle() from destroying a bitmap that the source drawable
            // still shows.
            if (bitmap != null && icon instanceof BitmapDrawable && bitmap == ((BitmapDrawable) icon).getBitmap()) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
            this.bitmaps.add(bitmap);
        }
        this.context = context;
    }

    /**
     * The list is used as passed, not copied. Its first four bitmaps are recycled by
     * createIconBitmap, so the caller must not use them afterwards.
     */
    public GroupIconBuilder(List<Bitmap> bitmaps, Context context) {
        this.bitmaps = bitmaps;
        this.context = context;
    }

    public Bitmap createIconBitmap() {

        if (this.bitmaps.isEmpty()) {
            try {
                IResourcesOverlay resources = ResourcesKit.newResourcesOverlay(context, context.getResources());
                int resId = resources.getIdentifier("appicon_logo_standard", "drawable", context.getPackageName());
                return BitmapFactory.decodeResource(context.getResources(), resId);
            } catch (OutOfMemoryError oe) {
                AppLogger.warnLog(TAG, "createBitmap() decode bitmap error ");
            } catch (Exception e) {
                AppLogger.verboseLog(TAG, "createBitmap() decode bitmap exception");
            }
        }

        // The canvas is square, with side equal to this dimension.
        int bitmapWidth = context.getResources().getDimensionPixelSize(R.dimen.notification_large_icon_withheight);
        int bitmapHeight = bitmapWidth;

        // create a Bitmap as the Canvas of containing the miniature bitmaps
        Bitmap fullBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(context.getResources().getColor(R.color.update_notification_background));

        Canvas canvas = new Canvas(fullBitmap);
        Rect bounds = new Rect(0, 0, bitmapWidth, bitmapHeight);
        RectF bounds2 = new RectF(bounds);

        int cornerradius = context.getResources().getDimensionPixelSize(R.dimen.notification_rundpx);

        // The background is a rounded rectangle in the notification background colour. The same
        // paint is then reused to draw the icons.
        canvas.drawRoundRect(bounds2, cornerradius, cornerradius, paint);

        int iconsize = this.bitmaps.size();
        // only read a maximum of four
        if (iconsize >= 4) {
            iconsize = 4;
        }

        int gap = context.getResources().getDimensionPixelSize(R.dimen.notification_jianju_icon);
        // Two mini icons and three gaps fill one side. For example, with width 100 and gap 4, the
        // mini size is 50 - 6 = 44, and 3×4 + 2×44 = 100.
        int miniIconSize = (int) ((Math.floor(bitmapWidth / 2.0f) - 1.5 * gap));
        for (int pos = 0; pos < iconsize; pos++) {
            Rect rect = new Rect();
            // Slots fill column by column. Positions 0 to 3 map to (column, row) as (1,1), (1,2),
            // (2,1), (2,2), which is top-left, bottom-left, top-right, bottom-right. With the
            // numbers above, x is 4 or 52.
            int iconColumn = (int) Math.ceil(((pos + 1) / 2.0f));
            int iconRow = pos + 1 - (iconColumn - 1) * 2;
            int x = iconColumn * gap + (miniIconSize * (iconColumn - 1));
            int y = iconRow * gap + (miniIconSize * (iconRow - 1));
            rect.set(x, y, x + miniIconSize, y + miniIconSize);

            Bitmap bitmap = this.bitmaps.get(pos);
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            canvas.drawBitmap(bitmap, src, rect, paint);
            // The source bitmap is recycled right after drawing and cannot be drawn again.
            bitmap.recycle();
        }

        return fullBitmap;
    }
}
