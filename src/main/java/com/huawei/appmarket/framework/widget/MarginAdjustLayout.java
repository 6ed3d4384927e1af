/*
 * On each measure pass, onMeasure needs a positive height and at least two children before
 * adjustMargins runs. adjustMargins subtracts half the gap to the shortest child from each
 * non-negative margin and reapplies the layout params. lastTopMargin, lastBottomMargin and
 * lastOrientation record the applied values, so later passes in the same orientation return early.
 */
package com.huawei.appmarket.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Layout that shrinks its own top and bottom margins by half the gap
 * between its height and its shortest child
 */

public class MarginAdjustLayout extends RelativeLayout {

	/**
	 * -1 means no margin has been applied yet for that side.
	 */
	private int lastTopMargin = -1;
	private int lastBottomMargin = -1;
	private int lastOrientation = 0;

	public MarginAdjustLayout(Context context) {
		super(context);
	}

	public MarginAdjustLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarginAdjustLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MarginAdjustLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private int getMinChildHeight(int childCount) {
		int minHeight = -1;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child == null) {
				continue;
			}
			int tempHeight = child.getMeasuredHeight();
			// -1 also stands for "no child seen yet". If every child is null the method returns
			// -1, and adjustMargins then makes no change.
			if (minHeight == -1 || minHeight > tempHeight) {
				minHeight = tempHeight;
			}
		}
		return minHeight;
	}

	private void adjustMargins(int height, int childCount, int orientation, ViewGroup.MarginLayoutParams lp) {
		if (lp.topMargin <= 0 && lp.bottomMargin <= 0) {
			return;
		}
		int minChildHeight = getMinChildHeight(childCount);
		int adjust = 0;
		if (minChildHeight > 0 && minChildHeight < height) {
			// Example: a height of 200 with children measuring 120 and 80 gives adjust = (200 -
			// 80) / 2 = 60, so margins of 100 and 70 become 40 and 10.
			adjust = (height - minChildHeight) / 2;
		}

		if (adjust <= 0) {
			return;
		}

		boolean isChanged = false;
		if (lp.topMargin >= 0) {
			int tempTopMargin = lp.topMargin - adjust;
			if (tempTopMargin != lastTopMargin) {
				lastTopMargin = tempTopMargin;
				lastOrientation = orientation;
				lp.topMargin = tempTopMargin;
				isChanged = true;
			}
		}

		if (lp.bottomMargin >= 0) {
			int tempBottomMargin = lp.bottomMargin - adjust;
			if (tempBottomMargin != lastBottomMargin) {
				lastBottomMargin = tempBottomMargin;
				lastOrientation = orientation;
				lp.bottomMargin = tempBottomMargin;
				isChanged = true;
			}
		}

		// setLayoutParams requests a new layout and so another measure pass. The early return in
		// onMeasure stops that pass once both margins are recorded for this orientation.
		if (isChanged) {
			setLayoutParams(lp);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int orientation = getContext().getResources().getConfiguration().orientation;
		if (lastTopMargin != -1 && lastBottomMargin != -1 && lastOrientation == orientation) {
			return;
		}

		int height = getMeasuredHeight();
		int childCount = getChildCount();
		if (height <= 0 || childCount < 2) {
			return;
		}

		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
		if (lp == null) {
			return;
		}

		adjustMargins(height, childCount, orientation, lp);
	}
}
