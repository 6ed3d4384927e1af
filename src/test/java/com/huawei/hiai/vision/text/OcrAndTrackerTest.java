/*
 * Runs a forced recognition on a frame made from a null bitmap and ignores its result. It then
 * runs a forced recognition on a real 64×32 ARGB_8888 bitmap, which must return 0.
 */
package com.huawei.hiai.vision.text;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.text.tracking.TextTrackingParam;
import com.huawei.hiai.vision.visionkit.text.tracking.TrackingResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A forced text recognition on a frame without a picture does not leave recognition marked as running, so later frames can still be read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OcrAndTrackerTest {
    @Test
    public void aForcedOcrOnAnEmptyFrameDoesNotBlockTheNextOne() {
        Context context = RuntimeEnvironment.getApplication();
        OcrAndTracker tracker = new OcrAndTracker(context, new TextDetector(context), false);
        TextTrackingParam force = new TextTrackingParam();
        force.setIsForceOcr(1);
        // The return value is ignored; the only point of this call is whatever state it leaves
        // behind.
        tracker.trackText(VisionImage.fromBitmap(null), new TrackingResult(), force, null);

        Bitmap frame = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        // The bitmap is blank and its contents are never checked; only a return of 0 on the same
        // tracker matters.
        assertEquals(0, tracker.trackText(VisionImage.fromBitmap(frame), new TrackingResult(), force, null));
    }
}
