/*
 * Drives GestureVideoController with a stub player and checks the seek position it passes to that
 * player. The test calls the slide step directly and then sends a finger-up event, with no gesture
 * detector involved. TestController opens the protected slide method and leaves view and player
 * setup empty. TestPlayer records the seek and reports a fixed position and duration. A second
 * test only builds WiseVideoCardController and checks that it added child views while it was
 * constructed.
 */
package com.huawei.appgallery.videokit.impl.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.huawei.appgallery.videokit.impl.WiseVideoCardController;
import com.huawei.appgallery.videokit.impl.player.base.AbstractPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A horizontal slide records a position; lifting the finger seeks the player there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GestureVideoControllerTest {

    @Test
    public void fingerUpSeeksToSlidPositionWithoutGestureListener() {
        Context context = RuntimeEnvironment.getApplication();
        TestController controller = new TestController(context);
        TestPlayer player = new TestPlayer();
        controller.setMediaPlayer(player);
        // The 1000 px width gives the trace behind the expected value: 250/1000 of the 60000 ms
        // duration is 15000 ms, and adding the 10000 ms current position gives 25000 ms.
        controller.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));

        // A 250 px drag to the right over a 60 s video at 10 s gives 25 s.
        controller.slide(-250f);
        // A bare ACTION_UP at the origin stands for lifting the finger; its coordinates play no
        // part in the check, and recycle returns the event after use.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0);
        controller.onTouchEvent(up);
        up.recycle();

        // seekedTo stays null unless seekTo ran, so a missing seek fails here just as a wrong
        // position does.
        assertEquals(Long.valueOf(25000L), player.seekedTo);
    }

    @Test
    public void cardControllerSetsUpItsGestures() {
        // Its initView reads the context that BaseVideoController keeps, from the subclass.
        WiseVideoCardController controller = new WiseVideoCardController(RuntimeEnvironment.getApplication());
        // A child count above zero shows that construction added views without throwing.
        assertTrue(controller.getChildCount() > 0);
    }

    /**
     * Lets the controller run without a layout: it adds no views, gives no layout resource and
     * sets up no player, and it exposes slideToChangePosition to the test.
     */
    private static class TestController extends GestureVideoController {
        TestController(Context context) {
            super(context);
        }

        void slide(float deltaX) {
            slideToChangePosition(deltaX);
        }

        @Override
        protected void initView() {
            // The gesture detector is not needed: the slide and the finger up are sent directly.
        }

        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        public void initPlayer() {
        }
    }

    /**
     * Player stub that supplies the fixed numbers behind the expected 25000: a position of 10000
     * ms, a duration of 60000 ms, and always playing. seekTo only records its argument; the other
     * methods do nothing.
     */
    private static class TestPlayer extends AbstractPlayer {
        /**
         * Boxed so that null can mean no seek happened.
         */
        Long seekedTo;

        @Override
        public void seekTo(Long time) {
            seekedTo = time;
        }

        @Override
        public long getCurrentPosition() {
            return 10000L;
        }

        @Override
        public long getDuration() {
            return 60000L;
        }

        @Override
        public boolean isPlaying() {
            return true;
        }

        @Override
        public int getBufferedPercentage() {
            return 0;
        }

        @Override
        public void initPlayer(String videoKey) {
        }

        @Override
        public void setDataSource(String path) {
        }

        @Override
        public void start() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void prepareAsync() {
        }

        @Override
        public void setDisplay(SurfaceHolder holder) {
        }

        @Override
        public void setSurface(Surface surface) {
        }

        @Override
        public void release() {
        }

        @Override
        public Boolean isActivityPause() {
            return false;
        }

        @Override
        public void setActivityPause(Boolean activityPause) {
        }

        @Override
        public void setOptions() {
        }

        @Override
        public void setSpeed(float speed) {
        }

        @Override
        public void setEnableMediaCodec(boolean isEnable) {
        }

        @Override
        public void setVolume(float v1, float v2) {
        }

        @Override
        public void setLooping(boolean isLooping) {
        }

        @Override
        public void setNextPlaySource(String url) {
        }
    }
}
