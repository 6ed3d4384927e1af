/*
 * Shows an image in an ImageView and loads it with Glide when the src attribute changes.
 * applyAttribute records a new src and marks an ImageAction, and applyChanges then starts the
 * load. A src starting with "http" is loaded as given; any other src is first resolved with
 * FilePathUtils.resolvePath. Glide's listener reports the result as a load event or an error
 * event.
 */
package com.huawei.fastapp.component.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.fastapp.page.EventFlags;
import com.huawei.fastapp.page.NativeComponent;
import com.huawei.fastapp.util.DebugLog;
import com.huawei.fastapp.account.FilePathUtils;

import java.util.Locale;

/**
 * 封面组件
 */
public class ImageComponent extends NativeComponent<ImageView> {
  private static final String TAG = "b";
  private static final String EVENT_LOAD = "load";
  private static final String EVENT_ERROR = "error";

  /**
   * Last src applied. destroyView clears it, so the same value applied again later counts as a
   * change.
   */
  private String src = null;

  private class ImageAction extends EventFlags {
    boolean srcChanged = false;

    @Override
    public void reset() {
      srcChanged = false;
      super.reset();
    }
  }

  @Override
  protected EventFlags createEventFlags() {
    return new ImageAction();
  }

  @Override
  public void destroyView() {
    DebugLog.info(TAG, "Destroy cover-image component instance.");
    src = null;
  }

  @Override
  public ImageView createView() {
    DebugLog.info(TAG, "Create cover-image component instance.");
    return new ImageView(appInstance.getContext());
  }

  @Override
  protected void applyChanges(EventFlags event) {
    super.applyChanges(event);
    if (event instanceof ImageAction) {
      ImageAction action = (ImageAction) event;
      if (action.srcChanged) {
        // Starts a new Glide load for the current src.
        updateViewPosition();
      }
    } else {
      // Any flag object other than ImageAction is only logged; nothing is loaded.
      String msg = String.format(Locale.ENGLISH, "Wrong attributeAction class(%s).", event.getClass().getSimpleName());
      DebugLog.error(TAG, msg);
    }
  }

  @Override
  protected boolean applyAttribute(String attribute, String value, EventFlags attributeAction) {
    if (super.applyAttribute(attribute, value, attributeAction)) {
      return true;
    }
    if (attributeAction instanceof ImageAction) {
      ImageAction action = (ImageAction) attributeAction;
      switch (attribute) {
        case "src":
          // A repeated non-empty value, e.g. "a.png" twice, is skipped and starts no reload. A
          // null value replaces the src, but the load then returns early.
          if (TextUtils.isEmpty(this.src) || !this.src.equals(value)) {
            this.src = value;
            action.srcChanged = true;
          }
          return true;
        default: {
          String msg = String.format(Locale.ENGLISH, "Unknown attribute(%s), ignore it.", attribute);
          DebugLog.error(TAG, msg);
          // Unknown attributes are logged and reported as not handled.
          return false;
        }
      }
    }
    String msg = String.format(Locale.ENGLISH, "Wrong attributeAction class(%s).", attributeAction.getClass().getSimpleName());
    DebugLog.error(TAG, msg);
    return false;
  }

  private void updateViewPosition() {
    DebugLog.error(TAG, "setImageResource: " + src);
    if (TextUtils.isEmpty(src)) {
      return;
    }
    String filePath = src;
    // Any src starting with "http", https URLs included, goes to Glide unchanged; relative and
    // other paths are resolved against the app instance.
    boolean isNetFile = src.startsWith("http") || src.startsWith("https");
    if (!isNetFile) {
      filePath = FilePathUtils.resolvePath(appInstance, src);
    }
    DebugLog.error(TAG, String.format(Locale.ENGLISH, "filePath: %s", filePath));
    Glide.with(getContext())
        .load(filePath)
        .listener(new RequestListener<Drawable>() {
          @Override
          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                         DataSource dataSource, boolean isFirstResource) {
            sendEvent(EVENT_LOAD, null);
            // Returning false lets Glide go on to place the drawable into the ImageView.
            return false;
          }

          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            JSONObject payload = new JSONObject();
            // A null exception gives an empty error string, so the payload always holds the
            // "error" key.
            payload.put("error", e == null ? "" : e.getMessage());
            sendEvent(EVENT_ERROR, payload);
            return false;
          }
        })
        .into(getView());
  }
}
