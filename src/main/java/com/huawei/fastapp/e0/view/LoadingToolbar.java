/*
 * Provides an app bar with a small progress spinner, hidden until showProgress is called. It keeps
 * its last background color for readers. It tints the navigation icon with the title color. Its
 * back button pops one page from the host, and finishes the hosting Activity when nothing is left
 * to pop.
 */
package com.huawei.fastapp.e0.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.page.AppInstance;
import com.huawei.webapp.R;

import java.lang.ref.WeakReference;

public class LoadingToolbar extends Toolbar {
  private ProgressBar progressBar;

  /**
   * Only the (Context, AppInstance) constructor sets this, so with the XML constructors the back
   * button does nothing when clicked.
   */
  private WeakReference<AppInstance> hostRef;

  private int backgroundColor = Color.TRANSPARENT;

  public LoadingToolbar(Context context, AppInstance host) {
    super(context);
    hostRef = new WeakReference<>(host);

    initProgressBar(context);
  }

  public LoadingToolbar(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initProgressBar(context);
  }

  public LoadingToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initProgressBar(context);
  }

  private void initProgressBar(Context context) {
    progressBar = new ProgressBar(context);
    int size = getResources().getDimensionPixelSize(R.dimen.webapp_loading_bar_default_size);
    // The spinner is a square child of the toolbar, with its side taken from the default-size
    // dimension.
    this.addView(progressBar, new LayoutParams(size, size));
    // Starts hidden so a new toolbar shows no loading state.
    hideProgress();
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public void hideProgress() {
    progressBar.setVisibility(GONE);
  }

  public void showProgress() {
    progressBar.setVisibility(VISIBLE);
  }

  @Override
  public void setBackgroundColor(@ColorInt int color) {
    super.setBackgroundColor(color);
    // Stored because Toolbar has no getter for a plain background color.
    backgroundColor = color;
  }

  @Override
  public void setTitleTextColor(int color) {
    super.setTitleTextColor(color);
    // Tints only the icon present now, so call setBackNavigation(true) first; an icon set
    // afterwards keeps its own color.
    Drawable drawable = getNavigationIcon();
    if (drawable != null) {
      drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
  }

  public void setBackNavigation(boolean show) {
    if (show) {
      this.setNavigationIcon(R.drawable.ic_appbar_back);
      this.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // back press
          if (hostRef != null) {
            AppInstance host = hostRef.get();
            // navigateBack(1) returns false when no page could be popped, so the whole Activity is
            // closed instead.
            if (host != null && !host.getDelegate().navigateBack(1)) {
              Activity activity =
                      IntentUtils.findContext(host.getContext(), Activity.class, true);
              if (activity != null) {
                activity.finish();
              }
            }
          }
        }
      });
    } else {
      this.setNavigationIcon(null);
      this.setNavigationOnClickListener(null);
    }
  }
}
