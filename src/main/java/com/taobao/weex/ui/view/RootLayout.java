/*
 * Root container that sizes children as a percentage of its own measure spec and forwards touches
 * to an attached gesture listener. Children with RootLayout.LayoutParams have their width and
 * height rewritten before RelativeLayout measures them. Touch events reach both the normal view
 * handling and the listener.
 */
package com.taobao.weex.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.fastapp.ComponentListener;
import com.huawei.fastapp.GestureTarget;
import com.taobao.weex.ui.component.TouchEventMgr;

public class RootLayout extends RelativeLayout implements GestureTarget {

  private ComponentListener mGesture;

  public RootLayout(Context context) {
    super(context);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // When a listener is set but disabled, the event also goes to TouchEventMgr before normal
    // dispatch; with no listener, nothing extra happens.
    if (mGesture != null && !mGesture.isEnabled()) {
      TouchEventMgr.INST.dispatchTouchEvent(this, event);
    }
    return super.dispatchTouchEvent(event);
  }

  @Override
  public ComponentListener getGesture() {
    return mGesture;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // A percentage of 0.5 with a spec size of 1080 writes a width of 540 into the child's params.
    // The spec size is used whatever its mode, and the change stays in the params after this pass.
    for (int i = 0; i < getChildCount(); i++) {
      View childView = getChildAt(i);
      ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
      if (layoutParams instanceof LayoutParams) {
        float percentWidth = ((LayoutParams) layoutParams).percentWidth;
        float percentHeight = ((LayoutParams) layoutParams).percentHeight;
        if (percentWidth >= 0) {
          layoutParams.width = Math.round(
              percentWidth * MeasureSpec.getSize(widthMeasureSpec)
          );
        }
        if (percentHeight >= 0) {
          layoutParams.height = Math.round(
              percentHeight * MeasureSpec.getSize(heightMeasureSpec)
          );
        }
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean superResult = super.onTouchEvent(event);
    if (null != mGesture) {
      // The non-short-circuit | makes the listener see every event, even when super already
      // handled it.
      return superResult | mGesture.onTouch(event);
    }
    return superResult;
  }

  @Override
  public void setGesture(ComponentListener gesture) {
    mGesture = gesture;
  }

  public static class LayoutParams extends RelativeLayout.LayoutParams {

    private ViewGroup.LayoutParams sourceLayoutParams;
    /**
     * -1 marks a percentage as unset, and onMeasure applies only values of zero or more.
     */
    public float percentWidth = -1;
    public float percentHeight = -1;

    public LayoutParams(int width, int height, ViewGroup.LayoutParams sourceLayoutParams) {
      super(width, height);
      this.sourceLayoutParams = sourceLayoutParams;
    }

    /**
     * Keeps the params this one was built from, so callers can get them back through
     * getSourceLayoutParams.
     */
    public LayoutParams(ViewGroup.LayoutParams sourceLayoutParams) {
      super(sourceLayoutParams);
      this.sourceLayoutParams = sourceLayoutParams;
    }

    public ViewGroup.LayoutParams getSourceLayoutParams() {
      return sourceLayoutParams;
    }

  }

}
