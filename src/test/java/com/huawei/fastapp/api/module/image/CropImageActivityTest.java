package com.huawei.fastapp.api.module.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.huawei.fastapp.api.module.image.view.CropImageView;
import com.huawei.fastapp.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;

/**
 * The crop screen, as ImageModule's editImage opens it: dragging a handle moves that edge, dragging
 * inside the window moves the window, and OK saves the image within the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {
    @Test
    public void draggingAHandleAndTheWindowCropsTheNewBounds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        intent.putExtra("uri", Uri.fromFile(new File(app.getCacheDir(), "photo.png")));
        intent.putExtra("packageName", "com.example.news");
        Activity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // Robolectric's MediaStore gives the screen a blank bitmap: the photo shown is set here,
        // 300x200, red left of x 150 and blue from there
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        new Canvas(photo).drawRect(0, 0, 150, 200, paint(Color.RED));
        CropImageView view = activity.findViewById(R.id.cropImageView);
        view.setImageBitmap(photo);
        ShadowLooper.idleMainLooper();

        // the window covers the photo: 0..300 by 0..200
        drag(view, 295, 100, 195, 100); // the right edge (the finger 5 inside it) to 200
        drag(view, 100, 100, 180, 100); // the window 80 to the right: 80..280
        activity.findViewById(R.id.cropOk).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        Bitmap cropped;
        try (FileInputStream in = new FileInputStream(Uri.parse(result.getStringExtra("uri")).getPath())) {
            cropped = BitmapFactory.decodeStream(in);
        }
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertTrue(Color.red(cropped.getPixel(60, 100)) > 200); // x 140
        assertTrue(Color.blue(cropped.getPixel(100, 100)) > 200); // x 180
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    private static void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
