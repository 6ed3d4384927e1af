/*
 * Declares a FrameLayout subclass for cards that only forwards each standard constructor, plus a
 * nested FrameLayout.LayoutParams subclass. FrameParams.fromLayoutParams turns any
 * ViewGroup.LayoutParams into a FrameParams, keeping as much of the source as its type allows, and
 * turns a null source into WRAP_CONTENT in both directions.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 卡片的FrameLayout视图的实现
 */
public class CardFrameLayout extends FrameLayout {
    public CardFrameLayout(@NonNull Context context) {
        super(context);
    }

    public CardFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * FrameParams adds no fields of its own; its constructors mirror FrameLayout.LayoutParams so
     * the converter below can pick the most specific copy for each source type.
     */
    public static class FrameParams extends FrameLayout.LayoutParams {
        public FrameParams(int width, int height) {
            super(width, height);
        }

        public FrameParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }

        public FrameParams(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public FrameParams(@NonNull ViewGroup.LayoutParams source) {
            super(source);
        }

        public FrameParams(@NonNull ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public FrameParams(@NonNull LayoutParams source) {
            super(source);
        }

        @NonNull
        public static FrameParams fromLayoutParams(ViewGroup.LayoutParams p) {
            if (p == null) {
                return new FrameParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            // Margin params keep their margins; other params copy only width and height.
            // FrameLayout params also keep their gravity.
            if (p instanceof FrameLayout.LayoutParams) {
                return new FrameParams((FrameLayout.LayoutParams) p);
            } else if (p instanceof ViewGroup.MarginLayoutParams) {
                return new FrameParams((ViewGroup.MarginLayoutParams) p);
            } else {
                return new FrameParams(p);
            }
        }
    }
}
