package com.taobao.weex.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXImageQuality;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class GlideImageAdapter implements IWXImgLoaderAdapter {


  /**
   * Glide request timeout in milliseconds, used for both the placeholder load and the main load.
   */
  private static final int NETWORK_TIME_OUT = 10000;

  /**
   * Keyed weakly by view so stored flags don't keep discarded views alive; each inner map is keyed
   * by the placeholder string.
   */
  private final Map<ImageView, Map<String, Boolean>> placeHolderFlags = new WeakHashMap<>();

  /**
   * Creates the inner map the first time a view is seen, then records the flag, replacing any
   * earlier value for that placeholder.
   */
  void setPlaceHolderFlag(ImageView view, String placeHolder, Boolean value) {
    Map<String, Boolean> flags = placeHolderFlags.get(view);
    if (flags == null) {
      flags = new HashMap<>();
      placeHolderFlags.put(view, flags);
    }
    flags.put(placeHolder, value);
  }

  /**
   * Returns null both when the view has no flags at all and when this placeholder was never
   * flagged.
   */
  Boolean getPlaceHolderFlag(ImageView view, String placeHolder) {
    Map<String, Boolean> flags = placeHolderFlags.get(view);
    return flags == null ? null : flags.get(placeHolder);
  }

  /**
   * Looks up an id resource by name in the application's package; Resources.getIdentifier returns
   * 0 when no such id exists.
   */
  int getResourceId(String name){
    return WXEnvironment.getApplication().getResources().getIdentifier(name, "id", WXEnvironment.getApplication().getPackageName());
  }


  @Override
  public void setImage(final String url, final ImageView view,
                       WXImageQuality quality, final WXImageStrategy strategy){

      // All view access and every check run on the UI thread, posted with no delay.
      WXSDKManager.getInstance().postOnUiThread(new Runnable() {
        @Override
        public void run() {

          if (view == null || view.getLayoutParams() == null) {
            return;
          }

          if(TextUtils.isEmpty(url)) {
            view.setImageBitmap(null);
            return;
          }

          if (strategy == null) {
            return;
          }
          String newUrl = url.trim();


          // Views without a positive width and height in their layout params are skipped entirely,
          // including WRAP_CONTENT's negative value, and no listener callback fires for them.
          if(view.getLayoutParams().width <= 0 || view.getLayoutParams().height <= 0){
            return;
          }

          if(!TextUtils.isEmpty(strategy.placeHolder) && (strategy.placeHolder.toLowerCase(Locale.getDefault()).trim().startsWith("file://") || strategy.placeHolder.toLowerCase(Locale.getDefault()).trim().startsWith("https://"))){
            setPlaceHolderFlag(view, strategy.placeHolder, Boolean.FALSE);
            Glide.with(WXEnvironment.getApplication()).asBitmap()
                    .load(Uri.parse(strategy.placeHolder)).apply(new RequestOptions().timeout(NETWORK_TIME_OUT))
                    .into(new SimpleTarget<Bitmap>() {
                      @Override
                      public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        //设置互斥属性。图片加载完成后不能再显示placeholder
                        Object obj = getPlaceHolderFlag(view, strategy.placeHolder);
                        // A missing flag means the flag is gone, so the placeholder is dropped as
                        // well.
                        if(obj == null || (obj instanceof Boolean && (boolean)obj)){
                          return;
                        }
                        view.setImageBitmap(resource);
                      }
                    });
          }

          if(!newUrl.toLowerCase(Locale.getDefault()).trim().startsWith("file://") && !newUrl.toLowerCase(Locale.getDefault()).trim().startsWith("https://")){
            if(strategy.getImageListener() != null){
              strategy.getImageListener().onImageFinish(url,view,false,null);
            }
            WXLogUtils.w("GlideImageAdapter","no permission");
            return;
          }

          Glide.with(WXEnvironment.getApplication()).asBitmap()
                  .load(newUrl).apply(new RequestOptions().timeout(NETWORK_TIME_OUT))
                  .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                      WXLogUtils.w("GlideImageAdapter","onLoadFailed");
                      super.onLoadFailed(errorDrawable);
                      if(strategy.getImageListener() != null){
                        strategy.getImageListener().onImageFinish(url,view,false,null);
                      }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                      WXLogUtils.d("GlideImageAdapter","onResourceReady");
                      // Drops the result when the view holds a different URL under the
                      // weex_image_url tag, because the view has since been asked to show another
                      // image; with no tag the bitmap is always shown.
                      if (view.getTag(getResourceId("weex_image_url")) != null && !view.getTag(getResourceId("weex_image_url")).toString().equals(url)){
                          return;
                      }
                      view.setImageBitmap(resource);
                      //设置互斥属性。图片加载完成后不能再设置placeholder
                      if(!TextUtils.isEmpty(strategy.placeHolder)){
                        // Marks the placeholder as superseded, so if its load finishes later it
                        // leaves this bitmap in place.
                        setPlaceHolderFlag(view, strategy.placeHolder, Boolean.TRUE);
                      }
                      if(strategy.getImageListener() != null){
                        strategy.getImageListener().onImageFinish(url,view,true,null);
                      }
                    }
                  });
        }
      },0);
  }
}
