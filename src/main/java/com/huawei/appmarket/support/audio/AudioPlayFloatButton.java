/*
 * Round floating button that shows the current audio's cover with an animated wave on top and a
 * progress ring drawn as its background. setData stores an AudioBean and reloads the cover through
 * Glide. It also sets the ring's maximum to the bean's duration and its value to the position.
 * updateProgress later moves only the value, so a new duration needs another setData.
 * startProgress and stopProgress start and stop the wave animation. If the cover fails to load, an
 * icon chosen from the hosting activity's service type is shown instead.
 */
package com.huawei.appmarket.support.audio;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.appmarket.framework.widget.uxwidget.roundedimageview.RoundedImageView;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import app.gamecenter.GameCenterTaskTracker;

import java.lang.ref.WeakReference;

public class AudioPlayFloatButton extends RelativeLayout {

    private static final String TAG = "AudioPlayFloatButton";
    private AudioWaveView progressView;

    private RoundedImageView coverImage;

    private AudioProgressDrawable progressDrawable;

    private AudioBean audioBean;

    public AudioPlayFloatButton(Context context) {
        this(context, null);
    }

    public AudioPlayFloatButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayFloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        int coverSize;
        Resources resources = context.getResources();
        // Cover and wave share one centred layout parameter sized by the middle card icon
        // dimension, so the wave lies exactly over the cover.
        coverSize = resources.getDimensionPixelSize(R.dimen.appgallery_card_icon_size_middle);
        LayoutParams coverParam =
            new LayoutParams(coverSize, coverSize);
        coverParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        coverImage = new RoundedImageView(context);
        coverImage.setOval(true);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImage, coverParam);
        progressView = new AudioWaveView(context);
        addView(progressView, coverParam);
        // The wave starts animating as soon as the button is built, before any data is set.
        progressView.startAnimation();
        progressDrawable = new AudioProgressDrawable(context);
        setBackground(progressDrawable);
    }

    public void startProgress() {
        progressView.startAnimation();
    }

    public void stopProgress() {
        progressView.stopAnimation();
    }

    /**
     * Does nothing until setData has supplied a bean, and leaves the ring's maximum unchanged.
     */
    public void updateProgress() {
        if (audioBean != null) {
            progressDrawable.setProgress(audioBean.getPosition());
        }
    }

    private void updateCover() {
        String url = "";
        int progress = 0;
        // With no bean, the ring is set to 0 of 0 and an empty URL is handed to Glide.
        int duration = 0;
        if (audioBean != null) {
            url = audioBean.getIcon();
            progress = audioBean.getPosition();
            duration = audioBean.getDuration();
        }
        // Restores CENTER_CROP because an earlier failed load may have switched the cover to
        // CENTER for the fallback icon.
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext().getApplicationContext())
            .asBitmap().load(url)
            .listener(new CoverLoadListener(this))
            .into(coverImage);
        progressDrawable.setMaxProgress(duration);
        progressDrawable.setProgress(progress);
    }

    public AudioBean getData() {
        return audioBean;
    }

    public void setData(AudioBean data) {
        audioBean = data;
        updateCover();
    }

    /**
     * Holds the button through a weak reference, so a pending image load does not keep a discarded
     * button alive.
     */
    private static class CoverLoadListener implements RequestListener<Bitmap> {

        private WeakReference<AudioPlayFloatButton> floatButtonRef;

        public CoverLoadListener(AudioPlayFloatButton button) {
            floatButtonRef = new WeakReference<>(button);
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
            AudioPlayFloatButton button = floatButtonRef.get();
            if (button != null && button.coverImage != null) {
                Context context= button.getContext();
                // The fallback icon is set only when the context is an Activity. Otherwise the
                // cover is left as it is.
                if (context instanceof Activity) {
                    int serviceType = GameCenterTaskTracker.getServiceType((Activity) context);
                    int iconId = GameCenterTaskTracker.getTypeIconRes(serviceType);
                    button.coverImage.setScaleType(ImageView.ScaleType.CENTER);
                    button.coverImage.setImageResource(iconId);
                }
            }
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG,"load icon fail");
            }
            // Returning true tells Glide that the failure is handled, so it does not apply its own
            // error handling to the target.
            return true;
        }

        @Override
        public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
            // Returning false lets Glide put the bitmap into the cover image as usual.
            return false;
        }
    }

}
