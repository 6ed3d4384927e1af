/*
 * Shows a blurred snapshot of an activity's content behind the float ball and fades it in and out.
 * showFloatBall captures the content view, shrinks it to a quarter of its size, blurs it with
 * RenderScript, scales it back to the captured size and fades the image in. A click on the image
 * calls hide, which fades it out and asks the FloatBallManager to collapse the ball. Each fade
 * step is posted to a Handler on the main looper, so the ImageView is only changed on the main
 * thread. captureScreen must run before the rescale because it stores the full size in
 * captureWidth and captureHeight.
 */
package com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.android.hms.agent.common.q;
import com.huawei.fastapp.uicomponent.floatball.FloatBallManager;
import com.huawei.fastapp.utils.FastAppLog;

public class FloatBallWrapper extends FrameLayout {
    private static final String TAG = "FloatBallWrapper";
    FloatBallManager listener;
    ImageView imageView;
    private Handler hideHandler;
    private int captureWidth;
    private int captureHeight;

    @SuppressLint("HandlerLeak")
    public FloatBallWrapper(Context context, FloatBallManager listener) {
        super(context);
        this.listener = listener;

        initView(context);

        hideHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    imageView.setVisibility(GONE);
                }
            }
        };
    }

    private Bitmap captureScreen(Activity activity) {
        // The old cache is dropped first so the capture shows the current content rather than an
        // earlier build.
        activity.getWindow().getDecorView().destroyDrawingCache();
        activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
        View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        if (bitmap == null) {
            Log.e(TAG, "captureScreen: get window decorView failed.");
            return null;
        }

        // The full size is kept so showFloatBall can scale back to it. For a 1080 by 2340 capture
        // the bitmap that gets blurred is 270 by 585, so the radius 5 blur covers about four times
        // as many pixels once it is enlarged again.
        captureWidth = bitmap.getWidth();
        captureHeight = bitmap.getHeight();
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, captureWidth / 4, captureHeight / 4, false);
        return scaleBitmap;
    }

    public void initView(Context context) {
        imageView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, layoutParams);
        // The image starts fully transparent and gone, so the fade-in in showFloatBall starts from
        // nothing.
        imageView.setImageAlpha(0);
        imageView.setVisibility(GONE);
    }

    private Handler mainHandler;

    /**
     * Created on first use on the main looper, so fade steps posted from any thread reach the
     * ImageView on the main thread.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public FloatBallWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatBallWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showFloatBall(Activity activity) {
        Bitmap bitmap = captureScreen(activity);
        if (bitmap == null) {
            return;
        }

        bitmap = blurBitmap(activity, bitmap);
        // Back to the full captured size so the MATCH_PARENT image covers the content; blurring at
        // quarter size is what widens the blur.
        bitmap = Bitmap.createScaledBitmap(bitmap, captureWidth, captureHeight, false);
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(VISIBLE);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        animateAlpha(true);
    }

    /**
     * Both directions step alpha by 5 with a 4 ms sleep between steps. Fade-in sets 0, 5, … 255
     * and fade-out sets 255, 250, … 0, which is 52 steps each. An interrupted sleep is logged and
     * the loop goes on.
     */
    private void animateAlpha(final boolean isShow) {
        if (isShow) {
            q.b.a(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < 256; i+=5) {
                        setBallAlpha(i);
                        try {
                            Thread.sleep(4);
                        } catch (InterruptedException e) {
                            FastAppLog.error(TAG, e.toString());
                        }
                    }
                }
            });
        }
        else {
            q.b.a(new Runnable() {
                @Override
                public void run() {
                    for (int i = 255; i >= 0; i-=5) {
                        setBallAlpha(i);
                        try {
                            Thread.sleep(4);
                        } catch (InterruptedException e) {
                            FastAppLog.error(TAG, e.toString());
                        }
                    }
                    // This is posted after the last alpha step on the same handler, so the view
                    // goes GONE only once alpha 0 has been applied.
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setVisibility(GONE);
                        }
                    });
                }
            });
        }
    }

    private void setBallAlpha(final int alpha) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageAlpha(alpha);
            }
        });
    }

    /**
     * The manager is told to collapse at once, while the fade-out goes on by itself.
     */
    public void hide() {
        animateAlpha(false);
        listener.collapseBall();
    }

    private Bitmap blurBitmap(Context context, Bitmap bitmap) {
        // 用需要高斯模糊的bitmap创建输出bitmap
        Bitmap outBitmap = Bitmap.createBitmap(bitmap);
        // 创建RenderScript内核对象
        RenderScript rs = RenderScript.create(context);
        // 创建一个模糊效果的RenderScript的工具对象
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // 由于RenderScript并没有使用VM来分配内存,所以需要使用Allocation类来创建和分配内存空间
        Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);

        // 设置渲染的模糊程度, 25f是最大模糊度
        blurScript.setRadius(5f);
        // 设置blurScript对象的输入内存
        blurScript.setInput(tmpIn);
        // 将输出数据保存到输出内存中
        blurScript.forEach(tmpOut);

        // 将Allocation中的数据复制到输出bitmap
        tmpOut.copyTo(outBitmap);
        // The context is destroyed only after copyTo, because the allocations belong to it.
        rs.destroy();
        return outBitmap;
    }
}
