/*
 * An ImageView that plays animated GIFs with android.graphics.Movie. A GIF can be decoded from a
 * raw resource named in XML attributes, from setImageResource or from setImagePath. Each
 * successful decode stores the movie and the image's pixel size. onMeasure then uses that size,
 * and onDraw picks the frame from elapsed uptime and keeps redrawing. When decoding yields no
 * movie, the view draws as a plain ImageView. startTime is shared across frames to track the
 * position in the animation.
 */
package com.huawei.fastapp.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.fastapp.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class GifImageView extends AppCompatImageView {
    private static final String TAG = "GifImageView";

    private Context context;
    private long startTime;
    private Movie movie;
    private ImageSize size;

    /**
     * This constructor skips loadAttributes.
     */
    public GifImageView(Context context) {
        super(context);
        this.context = context;
    }

    public GifImageView(Context context, AttributeSet attrs) throws IOException {
        this(context, attrs, 0);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) throws IOException {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // It is necessary to turn off hardware acceleration.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        loadAttributes(context, attrs, defStyleAttr);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr) throws IOException {
        // Attributes are read through the GitImageView styleable.
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GitImageView, defStyleAttr, 0);
        // The resource id is read by reflection from the TypedArray's mValue field. This gives 0
        // when the lookup fails.
        int id = getResourceIdFromAttributes(obtainStyledAttributes);

        InputStream mInputStream = null;
        try {
            // An id of 0 from a failed lookup ends in Resources.NotFoundException, which is logged
            // below.
            mInputStream = this.context.getResources().openRawResource(id);
            decodeMovie(mInputStream);
        } catch (IOException e) {
            FastLogUtils.e(TAG, "obtainStyledAttr openRawResource fail");
        } catch (Resources.NotFoundException notFoundException) {
            FastLogUtils.e(TAG, "obtainStyledAttr resource not found.");
        } finally {
            if (mInputStream != null) {
                // An IOException from close is not caught here, so it leaves the constructor
                // through its throws clause.
                mInputStream.close();
            }
        }
        // The TypedArray is recycled only after the stream work is done.
        obtainStyledAttributes.recycle();
    }

    private int getResourceIdFromAttributes(TypedArray obtainStyledAttributes) {
        String errorMsg = "getIdentifier fail cause IllegalAccessException";
        try {
            Class attributesClass = obtainStyledAttributes.getClass();
            Field field = attributesClass.getDeclaredField("mValue");
            field.setAccessible(true);
            TypedValue value = CommonUtils.castTo(field.get(obtainStyledAttributes), TypedValue.class, false);
            return value.resourceId;
        } catch (NoSuchFieldException e) {
            errorMsg = "getIdentifier fail cause NoSuchFieldException";
        } catch (IllegalAccessException e) {
            // do nothing
        }
        // The message stays the IllegalAccessException text unless NoSuchFieldException replaced
        // it.
        FastLogUtils.e(TAG, errorMsg);
        return 0;
    }

    /**
     * The frame time is elapsed time modulo duration. For example, with a 2500 ms movie, 3100 ms
     * after start the movie is set to 600 ms.
     */
    private void drawFrame(Canvas canvas) {
        long curTime = SystemClock.uptimeMillis();

        // A value of 0 means the current cycle has not started, so it starts now.
        if (startTime == 0) {
            startTime = curTime;
        }

        int duration = movie.duration();
        // A zero duration is treated as 1000 ms, which avoids a modulo by zero.
        duration = duration == 0 ? 1000 : duration;

        int relTime = (int) ((curTime - startTime) % duration);
        movie.setTime(relTime);

        movie.draw(canvas, 0f, 0f);

        // Once a full cycle has passed, startTime is cleared, so the next frame restarts timing
        // from its own time.
        if ((curTime - startTime) >= duration) {
            startTime = 0;
        }
    }

    private void decodeMovie(InputStream stream) throws IOException {
        // The movie field is overwritten even with null, so decoding a non-animated image clears
        // an earlier animation.
        movie = Movie.decodeStream(stream);
        if (movie != null) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // After reset, the stream is decoded again as a bitmap only to read its width and
            // height. The bitmap is recycled at once.
            stream.reset();
            try {
                Bitmap localBimap = BitmapFactory.decodeStream(stream);
                size = new ImageSize(localBimap.getWidth(), localBimap.getHeight());
                localBimap.recycle();
            } catch (OutOfMemoryError e) {
                FastLogUtils.e(TAG, "reset decodeStream OutOfMemoryError");
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
        } else {
            // Each frame is drawn at its own size with no scaling, at the view's top-left corner.
            drawFrame(canvas);
            // After each frame is drawn, it calls invalidate() to force a call to ondraw.
            // Because a Movie object is considered to be a set of time-dependent images.
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // While a movie is loaded, the measured size is the GIF's pixel size, whatever the measure
        // specs say.
        if (movie != null) {
            int measureWidth = this.size.width;
            int measureHeight = this.size.height;
            setMeasuredDimension(measureWidth, measureHeight);
        }
    }

    public void setImagePath(String path) {
        File temp = new File(path);
        // The URI goes to the base ImageView, and the file is then opened again separately to
        // decode a movie.
        setImageURI(Uri.fromFile(temp));

        InputStream mInputBs = null;
        try {
            mInputBs = new FileInputStream(temp);
            decodeMovie(mInputBs);
        } catch (IOException e) {
            FastLogUtils.e(TAG, "setImagePath fail cause IOException");
        } finally {
            if (mInputBs != null) {
                try {
                    mInputBs.close();
                } catch (IOException ioException) {
                    FastLogUtils.e(TAG, "setImagePath close stream fail cause IOException");
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void setImageResource(int resId) {
        // The base image is set first, then the same resource is opened raw to decode a movie.
        super.setImageResource(resId);

        InputStream mInputStream = null;
        try {
            mInputStream = context.getResources().openRawResource(resId);
            decodeMovie(mInputStream);
        } catch (IOException e) {
            FastLogUtils.e(TAG, "setImageResource fail cause IOException");
        } finally {
            if (null != mInputStream) {
                try {
                    mInputStream.close();
                } catch (IOException ioException) {
                    FastLogUtils.e(TAG, "setImagePath close stream fail cause IOException");
                }
            }
        }
    }

    static class ImageSize {
        private int width;
        private int height;

        ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

}
