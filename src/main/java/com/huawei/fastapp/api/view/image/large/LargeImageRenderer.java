/*
 * Decodes an image file larger than 2048 px on either side into a grid of tiles of at most 1024
 * px, then draws them scaled to fit and centred in an ImageView. setBigImage opens the file, reads
 * its size and hands a region decoder to splitIntoCells, which fills the tile list in row-major
 * order; drawCells, given a canvas, paints the tiles in that same order. clear and
 * clearBitmapCells recycle the tiles. Tiles, grid size, image size and the current path belong to
 * each instance, while four static counters shared by all instances only feed log lines.
 */
package com.huawei.fastapp.api.view.image.large;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.fastapp.utils.FastAppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Large Image Renderer
 */
public class LargeImageRenderer {
    /**
     * TAG
     */
    public static final String TAG = "LargeImage";

    /**
     * Max bitmap cell size
     */
    public static final int TILE_SIZE = 1024;

    /**
     * Images larger than this in width or height are split into cells
     */
    public static final int MAX_IMAGE_SIZE = 2048;

    /**
     * Bitmap cells
     */
    private ArrayList<Bitmap> cellBitmaps;

    /**
     * Tile column and row counts; zero means there is nothing to draw, which drawCells checks
     * first.
     */
    private int xCellSize = 0;
    private int yCellSize = 0;
    /**
     * Set only when the image is split, so they stay 0 for small or failed images.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Shared by every instance and read only in debug logs.
     */
    private static long createdCellCount; // Bitmap cells created
    private static long freedCellCount; // Bitmap cells recycled
    private static long createdDecoderCount; // Region decoders created
    private static long freedDecoderCount; // Region decoders recycled
    private ImageView imageView = null;
    /**
     * Last accepted path, used by setBigImage to skip reloading the same file.
     */
    private String imagePath = null;

    public LargeImageRenderer(ImageView imageview) {
        // 100 is only an initial capacity; the list grows for larger grids.
        this.cellBitmaps = new ArrayList<>(100);
        this.imageView = imageview;
    }

    private static void incrementCreatedDecoders() {
        createdDecoderCount++;
    }

    private static void incrementFreedDecoders() {
        freedDecoderCount++;
    }

    /**
     * @param imageview current view
     */
    public void setImageView(ImageView imageview) {
        imageView = imageview;
    }

    /**
     * @return big image width or zero if not been splitted
     */
    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * @return big image height or zero if not been splitted
     */
    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * Resets the grid and recycles the tiles but keeps imagePath, unlike clear. Null entries left
     * by failed tile decodes are skipped.
     */
    private void clearBitmapCells() {
        FastAppLog.debug(TAG, "clearBitmapCells");
        xCellSize = 0;
        yCellSize = 0;
        imageWidth = 0;
        imageHeight = 0;

        if (cellBitmaps != null) {
            for (Bitmap bitmap : cellBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    freedCellCount++;
                }
            }
            // Emptying the list stops drawCells from reaching recycled bitmaps.
            cellBitmaps.clear();
        }
    }

    /**
     * Clear the pool, and reclaim the storage space
     */
    public void clear() {
        FastAppLog.debug(TAG, "clear");
        clearBitmapCells();
        // Forgetting the path lets the next setBigImage call with the same file decode it again.
        imagePath = null;
        if (imageView != null) {
            imageView.invalidate();
        }
        FastAppLog.debug(TAG,
                "[clear] countCreateBitmapCells:" + createdCellCount + ", countFreeBitmapCells:" + freedCellCount + ", countCreateDecoders:" + createdDecoderCount + ", countFreeDecoders:" + freedDecoderCount);
    }

    /**
     * True when both paths are null or empty, or when the strings are equal; for example a null
     * imagePath and an empty fullPath count as the same.
     */
    private boolean isSamePath(String fullPath, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            if (TextUtils.isEmpty(fullPath)) {
                return true;
            }
        } else {
            if (imagePath.equals(fullPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set big image
     *
     * @param fullPath the full path of image file
     */
    public void setBigImage(String fullPath) {
        FastAppLog.debug(TAG,
                "[setBigImageRegionDecoder] countCreateBitmapCells:" + createdCellCount + ", countFreeBitmapCells:" + freedCellCount);

        // Without a view nothing changes, so any earlier tiles stay in place.
        if (imageView == null) {
            FastAppLog.error(TAG, "image view is null");
            return;
        }

        if (TextUtils.isEmpty(fullPath)) {
            FastAppLog.error(TAG, "fullPath is null");
            clear();
            return;
        }

        // Returning early keeps the existing tiles and skips decoding again.
        if (isSamePath(fullPath, imagePath)) {
            FastAppLog.debug(TAG, "same image");
            return;
        }

        // Old tiles are freed before the file is opened. If opening fails, imagePath keeps its old
        // value, so the old path no longer matches the empty grid.
        clearBitmapCells();

        InputStream ips = openFileStream(fullPath);
        if (ips == null) {
            FastAppLog.error(TAG, "failed to open file");
            return;
        }

        // The path is recorded before decoding, so if decoding fails a later call with the same
        // path returns early as "same image".
        imagePath = fullPath;
        BitmapRegionDecoder decoder = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile only fills outWidth and outHeight and allocates no
        // pixels. The file is read twice: once through the stream for the region decoder and once
        // by path for its size.
        options.inJustDecodeBounds = true;
        boolean isOk = false;
        try {
            decoder = BitmapRegionDecoder.newInstance(ips, false);
            incrementCreatedDecoders();
            BitmapFactory.decodeFile(fullPath, options);
            isOk = true;
        } catch (IOException ioe) {
            FastAppLog.error(TAG, "setBigImageRegionDecoder IOException");
        } catch (OutOfMemoryError olm) {
            FastAppLog.error(TAG, "setBigImageRegionDecoder decodeFile OutOfMemoryError");
        } finally {
            // The stream is closed on success and on failure.
            try {
                ips.close();
            } catch (Exception ex) {
                FastAppLog.warn(TAG, "failed to close file");
            }
        }

        FastAppLog.warn(TAG, "decode width = " + options.outWidth + ", height = " + options.outHeight);
        if (isOk) {
            splitIntoCells(decoder, options.outWidth, options.outHeight);
        }

        // The decoder is not kept, because every tile has already been decoded by now. It is
        // released in every case, including failure and images too small to split.
        if (decoder != null && !decoder.isRecycled()) {
            decoder.recycle();
            incrementFreedDecoders();
        }
    }

    /**
     * Split big image to cell bitmap
     *
     * @param decoder base image decoder
     * @param width base image width
     * @param height base image height
     */
    private void splitIntoCells(BitmapRegionDecoder decoder, int width, int height) {
        // For example, a 2048x1500 image returns here, leaving the grid at zero so drawCells draws
        // nothing.
        if (width <= MAX_IMAGE_SIZE && height <= MAX_IMAGE_SIZE) {
            FastAppLog.debug(TAG, "ImageWidth and  ImageHeight <  MAX_IMAGE_SIZE");
            return;
        }

        if (decoder == null) {
            FastAppLog.warn(TAG, "decoder is null");
            return;
        }

        imageWidth = width;
        imageHeight = height;

        // Ceiling division: a width of 5000 gives (5000+1023)/1024 = 5 columns, and the last
        // column covers 5000-4096 = 904 px.
        xCellSize = (imageWidth + TILE_SIZE - 1) / TILE_SIZE;
        yCellSize = (imageHeight + TILE_SIZE - 1) / TILE_SIZE;

        BitmapFactory.Options options = new BitmapFactory.Options(); // RGB_565 takes two bytes per pixel

        // A full 1024x1024 tile takes 2 MiB, and any alpha channel is dropped.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        for (int indexY = 0; indexY < yCellSize; indexY++) {
            for (int indexX = 0; indexX < xCellSize; indexX++) {
                // The list index of a tile is indexY * xCellSize + indexX; drawCells walks the
                // grid in this same order.
                int yPos = indexY * TILE_SIZE;
                int xPos = indexX * TILE_SIZE;

                // Edge tiles are clamped to what remains: a height of 3000 gives the third row
                // 3000-2048 = 952 px.
                int yHeight = imageHeight - yPos;
                yHeight = yHeight >= TILE_SIZE ? TILE_SIZE : yHeight;
                int xWidth = imageWidth - xPos;
                xWidth = xWidth >= TILE_SIZE ? TILE_SIZE : xWidth;

                Rect rect = new Rect(xPos, yPos, xPos + xWidth, yPos + yHeight);
                Bitmap bitmap = null;
                try {
                    bitmap = decoder.decodeRegion(rect, options);
                } catch (Exception ex) {
                    FastAppLog.error(TAG,
                            "width =" + rect.width() + " height =" + rect.height() + " top =" + rect.top + " left =" + rect.left);
                }
                // A null is still added when a region fails, so later tiles keep their grid
                // positions; the counter counts these nulls too.
                cellBitmaps.add(bitmap);
                createdCellCount++;
            }
        }

        if (imageView != null) {
            imageView.invalidate();
        }
    }

    /**
     * Draw cells to canvas
     *
     * @param canvas image canvas
     */
    public void drawCells(Canvas canvas) {
        if (imageView == null) {
            FastAppLog.debug(TAG, "imageView is null");
            return;
        }

        // A non-zero grid implies splitIntoCells set imageWidth and imageHeight, so the divisions
        // below never divide by zero.
        if (xCellSize == 0 || yCellSize == 0) {
            return;
        }

        FastAppLog.debug(TAG, "[draw] xCellSize=" + xCellSize + ", yCellSize=" + yCellSize);
        int drawIndex = 0;
        float yPos = 0;
        float xPos = 0;
        // Content area inside the padding, used to choose the scale.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeigth = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        float xRatio = viewWidth * 1.0f / imageWidth;
        float yRatio = viewHeigth * 1.0f / imageHeight;

        // fit width or height
        float mRatio = xRatio > yRatio ? yRatio : xRatio;
        // The smaller ratio makes the whole image fit while keeping its aspect: content 1000x800
        // and image 5000x3000 give ratios 0.2 and 0.267, so 0.2 is used and the image is drawn
        // 1000x600.
        float xWidth = imageWidth * mRatio;
        float yHeight = imageHeight * mRatio;

        // Centring uses the full view size, padding included; a view 1000x800 with a 1000x600
        // drawing gives xPos 0 and yPos 100.
        xPos = (imageView.getWidth() - xWidth) / 2;
        yPos = (imageView.getHeight() - yHeight) / 2;
        for (int indexY = 0; indexY < yCellSize; indexY++) {
            for (int indexX = 0; indexX < xCellSize; indexX++) {
                // Tile offsets come from the grid index times TILE_SIZE, while each tile's drawn
                // size comes from its own bitmap, so narrower edge tiles end exactly at the image
                // border.
                float top = indexY * TILE_SIZE * mRatio + yPos;
                float left = indexX * TILE_SIZE * mRatio + xPos;
                // Guards against a tile list shorter than the grid.
                if (drawIndex >= cellBitmaps.size()) {
                    FastAppLog.error(TAG, "ArrayIndexOutOfBoundsException");
                    continue;
                }

                Bitmap cellBitmap = cellBitmaps.get(drawIndex++);
                // A tile that failed to decode leaves a gap in the picture instead of stopping the
                // draw.
                if (cellBitmap == null) {
                    FastAppLog.warn(TAG, "cellBitmap is null");
                    continue;
                }
                Rect srcRect = new Rect(0, 0, cellBitmap.getWidth(), cellBitmap.getHeight());
                RectF dstRect =
                        new RectF(left, top, left + cellBitmap.getWidth() * mRatio, top + cellBitmap.getHeight() * mRatio);

                canvas.drawBitmap(cellBitmap, srcRect, dstRect, null);
            }
        }
    }

    /**
     * Returns null on any IOException, including a missing file, and setBigImage checks for that
     * null.
     */
    private InputStream openFileStream(String fullPath) {
        InputStream ips = null;
        File file = new File(fullPath);
        try {
            String path = file.getCanonicalPath();
            ips = new FileInputStream(path);
        } catch (IOException ioe) {
            FastAppLog.error(TAG, "openFileStream IOException");
        }

        return ips;
    }
}
