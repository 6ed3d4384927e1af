/*
 * Inflates a no-data page made of an image, two warning lines, a title, three description lines
 * and a button, and offers setters for their text, image, click listener and visibility. Only the
 * two-argument constructor inflates the layout. With the one-argument constructor every child
 * field stays null, and each setter's null check then turns it into a no-op. On every layout pass,
 * each visible warning line gets a one-shot global layout listener that picks the gravity from the
 * line count after the text has been laid out.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.framework.widget.RenderButton;
import com.huawei.appmarket.hiappbase.R;

import java.lang.ref.WeakReference;

public class NodataWarnLayout extends LinearLayout {

    /**
     * Names the child views for setViewVisible, which changes visibility for six of them; for
     * WARN_IMAGE and WARN_TEXTONE it changes nothing.
     */
    public enum ViewType {
        WARN_IMAGE,
        WARN_TEXTONE,
        WARN_TEXTTWO,
        WARN_BTN,
        TITLE_DESC,
        CONTENT_DESCONE,
        CONTENT_DESCTWO,
        CONTENT_DESCTHREE,
    };
    
    /**
     * TextView监听器
     */
    private static class OnTextViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Holds the TextView weakly, so a listener still registered on the observer does not keep
         * the view reachable.
         */
        private WeakReference<TextView> mWeakReference;

        private OnTextViewGlobalLayoutListener(TextView textView) {
            this.mWeakReference = new WeakReference(textView);
        }

        /**
         * Runs after a layout pass, when getLineCount reflects the wrapped text. It unregisters
         * itself first so it acts only once, then applies one gravity for text spanning more than
         * one line and another for a single line.
         */
        public void onGlobalLayout() {
            TextView textView = (TextView) mWeakReference.get();
            if (textView != null) {
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                textView.setGravity(textView.getLineCount() > 1 ? 19 : 17);
            }
        }
    }

    private ImageView warnImage;
    private TextView warnTextOne;
    private TextView warnTextTwo;
    private TextView titleDesc;
    private TextView contentDescOne;
    private TextView contentDescTwo;
    private TextView contentDescThree;

    private RenderButton warnBtn;


    public NodataWarnLayout(Context context) {
        super(context);
    }


    public NodataWarnLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // inflate with a non-null root attaches the layout's children to this view and returns
        // this view, so the padding and background below apply to NodataWarnLayout itself.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(R.layout.custom_nodata_warn, this);
        ScreenUiHelper.setViewLayoutPadding(itemView);

        itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.appgallery_color_sub_background));

        // Any id absent from the inflated layout leaves its field null, and every setter tolerates
        // that.
        this.warnImage = (ImageView) itemView.findViewById(R.id.warn_image);
        this.warnTextOne = (TextView) itemView.findViewById(R.id.warn_text_one);
        this.warnTextTwo = (TextView) itemView.findViewById(R.id.warn_text_two);

        this.titleDesc = (TextView) itemView.findViewById(R.id.title_desc);
        this.contentDescOne = (TextView) itemView.findViewById(R.id.content_desc_one);
        this.contentDescTwo = (TextView) itemView.findViewById(R.id.content_desc_two);
        this.contentDescThree = (TextView) itemView.findViewById(R.id.content_desc_three);
        this.warnBtn = (RenderButton) itemView.findViewById(R.id.warn_btn);
    }


    /**
     * Only a VISIBLE view gets a listener; an invisible or gone view keeps its current gravity
     * until a later layout pass finds it visible.
     */
    private void setWarnTextGravity(TextView textView) {
        if (textView.getVisibility() == VISIBLE) {
            textView.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnTextViewGlobalLayoutListener(textView));
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super runs first so the children are positioned; after that, each pass adds a fresh
        // listener for each visible warning line.
        super.onLayout(changed, left, top, right, bottom); 

        setWarnTextGravity(this.warnTextOne);
        setWarnTextGravity(this.warnTextTwo);
    }


    /**
     * The text setters take either a string or a string resource id, and they do nothing when the
     * target view was never inflated.
     */
    public void setContentDescOne(String desc) {
        if (contentDescOne != null) {
            contentDescOne.setText(desc);
        }
    }


    public void setContentDescThree(String desc) {
        if (contentDescThree != null) {
            contentDescThree.setText(desc);
        }
    }


    public void setContentDescTwo(String desc) {
        if (contentDescTwo != null) {
            contentDescTwo.setText(desc);
        }
    }


    public void setTitleDesc(String desc) {
        if (titleDesc != null) {
            titleDesc.setText(desc);
        }
    }


    /**
     * Each case null-checks its view before applying visibility, which should be one of View's
     * visibility constants. Enum values without a case fall through the switch with no effect.
     */
    public void setViewVisible(ViewType viewType, int visibility) {
        switch (viewType) {
            case WARN_TEXTONE:
                return;
            case WARN_TEXTTWO:
                if (warnTextTwo == null)
                    return;
                warnTextTwo.setVisibility(visibility);
                return;
            case WARN_BTN:
                if (warnBtn == null)
                    return;
                warnBtn.setVisibility(visibility);
                return;
            case TITLE_DESC:
                if (titleDesc == null)
                    return;
                titleDesc.setVisibility(visibility);
                return;
            case CONTENT_DESCONE:
                if (contentDescOne == null)
                    return;
                contentDescOne.setVisibility(visibility);
                return;
            case CONTENT_DESCTWO:
                if (contentDescTwo == null)
                    return;
                contentDescTwo.setVisibility(visibility);
                return;
            case CONTENT_DESCTHREE:
                if (contentDescThree == null)
                    return;
                contentDescThree.setVisibility(visibility);
                return;

        }
    }


    /**
     * The listener is attached to the RenderButton only if the layout was inflated; otherwise it
     * is dropped.
     */
    public void setWarnBtnOnClickListener(android.view.View.OnClickListener listener) {
        if (warnBtn != null) {
            warnBtn.setOnClickListener(listener);
        }
    }


    public void setWarnBtnText(int resId) {
        if (warnBtn != null) {
            warnBtn.setText(resId);
        }
    }


    /**
     * Replaces the warning image with a drawable resource and is ignored when the image view is
     * absent.
     */
    public void setWarnImage(int resId) {
        if (warnImage != null) {
            warnImage.setImageResource(resId);
        }
    }


    public void setWarnTextOne(int resId) {
        if (warnTextOne != null) {
            warnTextOne.setText(resId);
        }
    }


    public void setWarnTextOne(String txt) {
        if (warnTextOne != null) {
            warnTextOne.setText(txt);
        }
    }


    public void setWarnTextTwo(int resId) {
        if (warnTextTwo != null) {
            warnTextTwo.setText(resId);
        }
    }


    public void setWarnTextTwo(String txt) {
        if (warnTextTwo != null) {
            warnTextTwo.setText(txt);
        }
    }
}
