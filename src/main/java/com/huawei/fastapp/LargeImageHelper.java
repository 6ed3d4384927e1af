/*
 * Splits a large image file into a grid of bitmap tiles and draws them scaled and centred on a
 * host ImageView. setBigImagePath reads the image size, decodes every tile through a region
 * decoder and then frees the decoder. Later calls to draw take the grid size, image size and tile
 * list that setBigImagePath left behind. Images no larger than MAX_IMAGE_SIZE on both sides get no
 * tiles, so draw paints nothing for them. clear and a new path recycle the tiles, and static
 * counters shared by all instances log how many tiles and decoders were made and freed.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Large image helper.
 */
public class LargeImageHelper {
    /**
     * Log TAG name.
     */
    public static final String TAG = "LargeImage";

    /**
     * Single bitmap cell size.
     */
    public static final int CELL_SIZE = 1024;

    /**
     * Images larger than this in width or height are split into cells.
     */
    public static final int MAX_IMAGE_SIZE = 2048;

    /**
     * Bitmap cell cnt
     */
    private int xCellCount = 0;

    /**
     * Tile grid columns and rows; draw treats either being zero as "no tiles to paint", which
     * holds before loading, after clearing and for small images.
     */
    private int yCellCount = 0;

    /**
     * Large bitmap width
     */
    private int imageWidth = 0;

    /**
     * Large bitmap height
     */
    private int imageHeight = 0;

    /**
     * Load file path
     */
    private String fullPath = null;

    /**
     * bitmap cell list
     */
    private ArrayList<Bitmap> bitmapCells = new ArrayList<>(100);

    /**
     * current using imageView
     */
    private ImageView imageView = null;


    /**
     * Constructor
     *
     * @param imageView(image show view)
     */
    public LargeImageHelper(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * compare path
     *
     * @param filePath  (filePath )
     * @param imagePath (filePath)
     * @return true is same
     */
    private boolean isSameFilePath(String filePath, String imagePath) {
        // An empty stored path matches only an empty new path; otherwise the comparison is an
        // exact string match, so two spellings of the same file count as different.
        if (TextUtils.isEmpty(imagePath)) {
            return TextUtils.isEmpty(filePath);
        }
        return imagePath.equals(filePath);
    }

    /**
     * recycle memory all bitmap cells.
     */
    private void recycleBitmapCells() {
        FastLogUtils.d(TAG, "clearBitmapCells");
        // Counts are zeroed before the tiles are recycled, so a draw that runs afterwards returns
        // early instead of reaching recycled bitmaps.
        xCellCount = 0;
        yCellCount = 0;
        imageWidth = 0;
        imageHeight = 0;
        if (null != bitmapCells) {
            for (Bitmap cellBitmap : bitmapCells) {
                // Null entries (failed tile decodes) and bitmaps already recycled elsewhere are
                // skipped; only actual recycles add to the freed counter.
                if (cellBitmap != null && cellBitmap.isRecycled() == false) {
                    cellBitmap.recycle();
                    countFreeBitmapCells++;
                }
            }
            bitmapCells.clear();
        }
    }

    /**
     * file input stream
     *
     * @param filePath input file path
     * @return input stream
     */
    private InputStream openFileStream(String filePath) {
        InputStream inputStream = null;
        // Returns null when the canonical path cannot be resolved or the file cannot be opened;
        // callers must check for null.
        File file = new File(filePath);

        try {
            String canonicalPath = file.getCanonicalPath();
            inputStream = new FileInputStream(canonicalPath);
        } catch (IOException e) {
            FastLogUtils.e(TAG, "openFileStream IOException");
        }
        return inputStream;
    }

    /**
     * create Bitmap Cells
     *
     * @param decoder   (BitmapRegionDecoder decoder)
     * @param imageWidth full image width
     * @param imageHeight full image height
     */
    private void createBitmapCells(BitmapRegionDecoder decoder, int imageWidth,
                                   int imageHeight) {
        // Only images wider or taller than 2048 pixels are tiled; smaller ones leave all state at
        // zero.
        if (imageWidth <= MAX_IMAGE_SIZE && imageHeight <= MAX_IMAGE_SIZE) {
            FastLogUtils.d(TAG, "ImageWidth and  ImageHeight <  MAX_IMAGE_SIZE");
            return;
        }
        if (decoder == null) {
            FastLogUtils.w(TAG, "decoder is null");
            return;
        }
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // Ceiling division: a 5000-pixel side gives (5000 + 1023) / 1024 = 5 cells, the last one
        // covering pixels 4096 to 4999.
        this.xCellCount = (this.imageWidth + CELL_SIZE - 1) / CELL_SIZE;
        this.yCellCount = (this.imageHeight + CELL_SIZE - 1) / CELL_SIZE;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel, half of ARGB_8888, at the cost of the alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        for (int yCellIndex = 0; yCellIndex < yCellCount; yCellIndex++) {
            for (int xCellIndex = 0; xCellIndex < xCellCount; xCellIndex++) {
                int width = CELL_SIZE;
                int height = CELL_SIZE;
                int top = yCellIndex * CELL_SIZE;
                int left = xCellIndex * CELL_SIZE;
                // Edge cells are cut to the remaining size, e.g. 5000 - 4096 = 904 pixels for the
                // last column above.
                if ((this.imageHeight - top) < CELL_SIZE) {
                    height = this.imageHeight - top;
                }
                if ((this.imageWidth - left) < CELL_SIZE) {
                    width = this.imageWidth - left;
                }
                Rect bitmapRect = new Rect(left, top, left + width, top + height);
                Bitmap cellBitmap = null;
                try {
                    cellBitmap = decoder.decodeRegion(bitmapRect, options);
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "width =" + bitmapRect.width() + " height =" + bitmapRect.height()
                            + " top =" + bitmapRect.top +  " left ="+ bitmapRect.left);
                }
                // A failed decode still adds null, so list position stays yCellIndex * xCellCount
                // + xCellIndex, which draw relies on.
                bitmapCells.add(cellBitmap);

                countCreateBitmapCells++;
            }
        }

        if (this.imageView != null) {
            this.imageView.invalidate();
        }
    }

    /**
     * Static, so these totals cover every instance in the process.
     */
    private static long countCreateBitmapCells = 0;
    private static long countFreeBitmapCells = 0;

    private static long countCreateDecoders = 0;
    private static long countFreeDecoders = 0;

    private static void onDecoderCreated() {
        countCreateDecoders++;
    }

    private static void onDecoderFreed() {
        countFreeDecoders++;
    }

    /**
     * clear the large bitmaps.
     */
    public void clear() {
        FastLogUtils.d(TAG, "clear");
        recycleBitmapCells();
        // Forgetting the path lets the same file be loaded again by the next setBigImagePath call.
        this.fullPath = null;

        if (imageView != null) {
            //rerun draw
            imageView.invalidate();
        }
        FastLogUtils.d(TAG, "[clear] countCreateBitmapCells:" + countCreateBitmapCells + ", countFreeBitmapCells:" + countFreeBitmapCells +
                ", countCreateDecoders:" + countCreateDecoders + ", countFreeDecoders:" + countFreeDecoders);
    }

    /**
     * Draw large image
     */
    public void draw(Canvas canvas) {
        if (this.imageView == null) {
            FastLogUtils.d(TAG, "imageView is null");
            return;
        }
        if ((xCellCount == 0) || (yCellCount == 0)) {
            return;
        }
        FastLogUtils.d(TAG, "[draw] xCellSize=" + xCellCount + ", yCellSize=" + yCellCount);

        //cale the small Bitmap equal proportion
        float calcScale = 1.f * (imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight()) / imageWidth;
        // The smaller of the two ratios is kept, so the whole image fits inside the padded area:
        // 1000/5000 = 0.2 across and 800/3000 ≈ 0.27 down gives 0.2.
        float calcScale2 = 1.f * (imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom()) / imageHeight;

        if (calcScale > calcScale2) {
            calcScale = calcScale2;
        }

        float scaledWith = imageWidth * calcScale;
        float scaledHeight = imageHeight * calcScale;

        // Centring uses the full view size including padding; with scale 0.2 a 5000×3000 image
        // becomes 1000×600.
        float offsetTop = ((float) imageView.getHeight() - scaledHeight) / 2;
        float offsetLeft = ((float) imageView.getWidth() - scaledWith) / 2;

        int cellBitmapIndex = 0;
        //draw big image cell
        for (int yCellIndex = 0; yCellIndex < yCellCount; yCellIndex++) {
            for (int xCellIndex = 0; xCellIndex < xCellCount; xCellIndex++) {
                float targetLeft = xCellIndex * CELL_SIZE;
                float targetTop = yCellIndex * CELL_SIZE;
                targetTop = offsetTop + targetTop * calcScale;
                targetLeft = offsetLeft + targetLeft * calcScale;

                // The index advances once per grid slot, even for null tiles, so later tiles stay
                // matched to their grid positions.
                if (cellBitmapIndex >= bitmapCells.size()) {
                    FastLogUtils.e(TAG, "ArrayIndexOutOfBoundsException");
                    continue;
                }
                Bitmap cellBitmap = bitmapCells.get(cellBitmapIndex++);
                if (cellBitmap == null) {
                    FastLogUtils.w(TAG, "cellBitmap is null");
                    continue;
                }
                Rect fromRect = new Rect(0, 0, cellBitmap.getWidth(), cellBitmap.getHeight());
                // Each tile keeps its own size times the scale, so cut edge tiles shrink as well
                // and the tiles line up with no gaps.
                RectF toRect = new RectF(targetLeft, targetTop, targetLeft + cellBitmap.getWidth() * calcScale, targetTop + cellBitmap.getHeight() * calcScale);
                canvas.drawBitmap(cellBitmap, fromRect, toRect, null);
            }
        }
    }

    /**
     * get Large image height
     *
     * @return image height
     */
    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * get large image width
     *
     * @return image width
     */
    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * set large imageView
     *
     * @param imageView (current)
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * set big image path
     *
     * @param fullPath image file path
     */
    public void setBigImagePath(String fullPath) {
        FastLogUtils.d(TAG, "[setBigImageRegionDecoder] countCreateBitmapCells:" + countCreateBitmapCells + ", countFreeBitmapCells:" + countFreeBitmapCells);
        if (null == imageView) {
            FastLogUtils.e(TAG, "image view is null");
            return;
        }

        if (TextUtils.isEmpty(fullPath)) {
            FastLogUtils.e(TAG, "fullPath is null");
            this.clear();
            return;
        }
        // Returns with no work when the path matches the one already recorded, which is set even
        // if decoding later failed.
        if (isSameFilePath(fullPath, this.fullPath)) {
            FastLogUtils.d(TAG, "same image");
            return;
        }

        // Old tiles are freed before the new file is opened, so if opening fails nothing is shown.
        recycleBitmapCells();
        this.fullPath = null;

        InputStream inputStream = openFileStream(fullPath);
        if (inputStream == null) {
            FastLogUtils.e(TAG, "failed to open file");
            return;
        }
        //save the full path
        this.fullPath = fullPath;
        // The path is recorded as soon as the file opens, before any decoding.
        boolean errors = false;
        BitmapRegionDecoder decoder = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            decoder = BitmapRegionDecoder.newInstance(inputStream, false);
            onDecoderCreated();
            // Only the bounds are decoded here; outWidth and outHeight come from a separate read
            // of the file, while the decoder works from the stream.
            BitmapFactory.decodeFile(fullPath, options);
        } catch (IOException e) {
            FastLogUtils.e(TAG, "setBigImageRegionDecoder IOException");
            errors = true;
        } catch (OutOfMemoryError ex) {
            FastLogUtils.e(TAG, "setBigImageRegionDecoder decodeFile OutOfMemoryError");
            errors = true;
        } finally {
            try {
                // The stream is closed whether or not decoding failed; a close failure is only
                // logged.
                inputStream.close();
            } catch (Exception e) {
                FastLogUtils.w(TAG, "failed to close file");
            }
        }

        FastLogUtils.w(TAG, "decode width = " + options.outWidth + ", height = " + options.outHeight);

        // On an IOException or OutOfMemoryError no tiles are built, but the stored path is kept.
        if (!errors) {
            createBitmapCells(decoder, options.outWidth, options.outHeight);
        }

        // All tiles are already decoded, so the decoder is freed at once; draw only needs the tile
        // list.
        if (null != decoder && !decoder.isRecycled()) {
            decoder.recycle();
            onDecoderFreed();
        }
    }

}
