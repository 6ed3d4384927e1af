/*
 * Composes up to four bitmaps into one square notification icon: a rounded rectangle in the
 * notification background color, with the bitmaps scaled into a two-by-two grid. One constructor
 * takes bitmaps as given. The other converts drawables and copies any bitmap still owned by its
 * drawable. createBitmap2 recycles each bitmap it draws, so those inputs cannot be used
 * afterwards.
 */
package app.icon.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 通知拼图工具类
 */
public class NotificationIconComposer {

    private static final String TAG = "a";

    private List<Bitmap> bitmaps;

    private Context context;

    public NotificationIconComposer(List<Bitmap> bitmaps, Context context) {
        this.bitmaps = bitmaps;
        this.context = context;
    }

    public NotificationIconComposer(Context context, List<Drawable> icons) {
        bitmaps = new ArrayList<Bitmap>();
        for (int i = 0; i < icons.size(); i++) {
            Drawable icon = icons.get(i);
            Bitmap bitmap = RoundIconUtil.toBitmap(icon);
            // toBitmap hands back a BitmapDrawable's own bitmap; copying it keeps the recycle in
            // createBitmap2 from destroying a bitmap the drawable still uses.
            if (bitmap != null && icon instanceof BitmapDrawable && bitmap == ((BitmapDrawable) icon).getBitmap()) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
            bitmaps.add(bitmap);
        }
        this.context = context;
    }

    public Bitmap createBitmap2() {
        // ICON数目为0时，取默认图标
        if (bitmaps.isEmpty()) {
            try {
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.appmarket_icon);
            } catch (OutOfMemoryError e) {
                HiAppLogger.warn2(TAG, "createBitmap() decode bitmap error ");
            } catch (Exception e) {
                HiAppLogger.info2(TAG, "createBitmap() decode bitmap exception");
            }
        }
        // The same dimension serves for width and height, so the canvas is square.
        int resID = R.dimen.notification_large_icon_withheight;
        int width =
                context.getResources().getDimensionPixelSize(resID);
        int height =
                context.getResources().getDimensionPixelSize(resID);

        Bitmap baseMap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // backpaint
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(context.getResources().getColor(R.color.update_notification_background));

        Canvas canvas = new Canvas(baseMap);

        Rect srcRect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(srcRect);

        float rund =
                context.getResources().getDimensionPixelSize(R.dimen.notification_rundpx);
        canvas.drawRoundRect(rectF, rund, rund, paint);

        // Only the first four bitmaps are drawn; any further ones are neither drawn nor recycled.
        int size = bitmaps.size();
        if (size >= 4) {
            size = 4;
        }

        int space = context.getResources().getDimensionPixelSize(R.dimen.notification_jianju_icon);
        double floor = Math.floor(width / 2.0);
        // Cell edge is half the width minus one and a half gaps, leaving one gap at each outer
        // side and one between cells; e.g. width 64 and space 4 give 26, and 4+26+4+26+4 = 64.
        int sideWidth = (int) (floor - (space * 1.5));

        for (int i = 0; i < size; i++) {

            // baseTo is the column (1,1,2,2 for i = 0..3) and baseTo2 the row (1,2,1,2), so cells
            // fill top-left, bottom-left, top-right, bottom-right.
            int baseToX = (int) Math.ceil((i + 1) / 2.0) - 1;
            int baseTo = (int) Math.ceil((i + 1) / 2.0);
            int baseTo2 = i + 1 - (baseToX * 2);

            // With width 64 and space 4: i=0 at (4,4), i=1 at (4,34), i=2 at (34,4), i=3 at
            // (34,34), each 26 px square.
            int x0 = (baseTo - 1) * sideWidth + baseTo * space;
            int y0 = space * baseTo2 + (baseTo2 - 1) * sideWidth;

            Rect bottom = new Rect();
            bottom.set(x0, y0, x0 + sideWidth, y0 + sideWidth);

            Bitmap Bitmap2 = bitmaps.get(i);

            Rect Bitmap2Rect = new Rect(0, 0, Bitmap2.getWidth(), Bitmap2.getHeight());
            // The whole source is stretched into the square cell, whatever its aspect ratio.
            canvas.drawBitmap(Bitmap2, Bitmap2Rect, bottom, paint);

            // 回收资源
            Bitmap2.recycle();
        }
        return baseMap;
    }
}
