/*
 * A toolbar button made of a LinearLayout that holds one HwTextView, whose top compound drawable
 * serves as the icon. When the tooltype attribute is set, the label is styled through the static
 * hook in ToolBarIconStyle. In age-adapt mode, a long press shows a centred popup that repeats the
 * icon and title. The parent AppGalleryToolbarLayout gates that popup through its item-popup flag,
 * and the button's bounds, captured after layout, are used to swallow move events that fall
 * outside it. The popup is built once, shown, and then shown again on its first pre-draw with a
 * height no smaller than its width.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.device.HwAgeAdapterPopupHelper;
import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.aguikit.widget.toolbar.AppGalleryToolbarLayout;
import com.huawei.appgallery.foundation.ui.framework.widget.TextTypefaceUtil;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.DisplayUtil;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class ToolBarIcon extends LinearLayout implements HwAgeAdapterPopupHelper.AgeAdapterPopup {
    /**
     * 24dp converted to pixels with the application context when the class loads; it is used for
     * the square bounds of every icon drawable.
     */
    private static final int ICON_SIZE = DisplayUtil.dpToPx(AppEnvironment.getInstance().getContext(), 24);
    /**
     * Index into getCompoundDrawables, whose order is left, top, right, bottom.
     */
    private static final int TOP = 1;
    /**
     * Filled in lazily by initRect, and only when the direct parent is an AppGalleryToolbarLayout;
     * while it is null, a long press is not consumed.
     */
    private AppGalleryToolbarLayout mParentView;

    private PopupWindow mPopWindow;

    private ImageView mPopupImage;

    private RelativeLayout mPopupLayout;

    private TextView mPopupText;

    /**
     * Stays null until the runnable posted by initRect runs; it holds the bounds in parent
     * coordinates.
     */
    private Rect mRect;

    private TextView mTextView;

    public interface IToolBarIconStyle {
        void setType(TextView textView, ToolBarIconStyle.ButtonType buttonType);
    }

    public ToolBarIcon(Context context) {
        super(context);
        initButton(context, null);
    }

    public ToolBarIcon(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initButton(context, attributeSet);
    }

    public ToolBarIcon(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initButton(context, attributeSet);
    }

    private void initButton(Context context, AttributeSet attributeSet) {
        int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.margin_s);
        setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.appgallery_hwtoolbar_split_menu_height));
        setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0);
        // The same attribute set is passed to the label, so the XML attributes apply to it as well
        // as to this layout.
        HwTextView hwTextView = new HwTextView(context, attributeSet);
        hwTextView.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.appgallery_text_margin_vertical));
        hwTextView.setEllipsize(TextUtils.TruncateAt.END);
        hwTextView.setTextAppearance(getContext(), R.style.AppGallery_Widget_Toolbar_Menu);
        addView(hwTextView);
        setBackgroundResource(R.drawable.hwappbarpattern_selector_item_bg);
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.ToolBarIcon);
            int indexCount = obtainStyledAttributes.getIndexCount();
            // The loop stops at the first tooltype entry. A missing value reads as 0, which maps
            // to REFRESH, and an id with no matching ButtonType makes fromId throw
            // IllegalArgumentException.
            for (int i = 0; i < indexCount; i++) {
                int index = obtainStyledAttributes.getIndex(i);
                int toolTypeIndex = R.styleable.ToolBarIcon_tooltype;
                if (toolTypeIndex == index) {
                    ToolBarIconStyle.toolBarIconStyle.setType(hwTextView, ToolBarIconStyle.ButtonType.fromId(obtainStyledAttributes.getInt(toolTypeIndex, 0)));
                    break;
                }
            }
            // The TypedArray must be recycled once reading is finished.
            obtainStyledAttributes.recycle();
        }
        this.mTextView = hwTextView;
        TextTypefaceUtil.setSubTextType(hwTextView);
        // Runs last so that mTextView is already set before any popup can read it.
        initLongClick();
    }

    private void initLongClick() {
        // Outside age-adapt mode, no long-click listener is installed and mRect is never captured.
        if (!HwConfigurationUtils.isAgeAdaptMode(getContext())) {
            return;
        }
        initRect();
        // Returning false while the parent is unknown lets the long press pass on. When the parent
        // reports that no popup is allowed, the press is consumed with nothing shown. Otherwise
        // the parent's flag is cleared before the popup is shown.
        setOnLongClickListener(view -> {
            if (this.mParentView == null) {
                return false;
            }
            if (!this.mParentView.isItemPopupShow()) {
                return true;
            }
            this.mParentView.setItemPopupShow(false);
            showPopupWindow();
            return true;
        });
    }

    private void initPopupIcon() {
        TextView textView = this.mTextView;
        // With no top drawable, the method returns early and the popup image is left as inflated.
        if (textView == null || textView.getCompoundDrawables() == null || this.mTextView.getCompoundDrawables()[TOP] == null) {
            return;
        }
        Drawable drawable = this.mTextView.getCompoundDrawables()[TOP];
        int iconSize = ICON_SIZE;
        // setBounds changes the very drawable the label shows, so the toolbar icon is also sized
        // to ICON_SIZE.
        drawable.setBounds(0, 0, iconSize, iconSize);
        HwAgeAdapterPopupHelper.setPopupIcon(getContext(), this.mPopupImage, this.mTextView.getCompoundDrawables()[TOP]);
    }

    private void initPopupTitle() {
        if (this.mTextView == null) {
            return;
        }
        HwAgeAdapterPopupHelper.setPopupTitle(getContext(), this.mPopupImage, this.mPopupText, this.mTextView.getText());
    }

    private int initPopupWidth() {
        return HwAgeAdapterPopupHelper.getPopupWidth(getContext());
    }

    private void initRect() {
        // Posting delays the read until after layout, so getLeft, getTop, getRight and getBottom
        // hold real values. onConfigurationChanged calls this again to refresh them.
        post(() -> {
            if (this.mParentView == null && (getParent() instanceof AppGalleryToolbarLayout)) {
                this.mParentView = (AppGalleryToolbarLayout) getParent();
            }
            this.mRect = new Rect(getLeft(), getTop(), getRight(), getBottom());
        });
    }

    private void reallyShowPopup() {
        // The title may wrap up to the configured number of lines, except on a tablet in landscape
        // or in multi-window, where it is forced to one line. The cast requires the context to be
        // an Activity.
        if (!DisplayUtil.isPadLandscape(getContext()) && !ScreenUiHelper.isInMultiWindow((Activity) getContext())) {
            this.mPopupText.setMaxLines(getContext().getResources().getInteger(R.integer.appgallery_ageadapter_popup_text_max_lines));
        } else {
            this.mPopupText.setSingleLine();
        }
        this.mPopupLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so that it runs only once; the popup is then
                // dismissed and shown again with a height taken from the laid-out content.
                ToolBarIcon.this.mPopupLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                ToolBarIcon.this.mPopWindow.dismiss();
                ToolBarIcon.this.setPopupHeight();
                // 17 is Gravity.CENTER, so the popup is centred on the root view.
                ToolBarIcon.this.mPopWindow.showAtLocation(ToolBarIcon.this.getRootView(), 17, 0, 0);
                return true;
            }
        });
    }

    private void setPopupHeight() {
        // The height is the larger of the width and the content height. For example, with a width
        // of 300 and content 200 tall, the height is 300, so the popup is never shorter than it is
        // wide.
        this.mPopWindow.setHeight(Math.max(initPopupWidth(), this.mPopupLayout.getHeight()));
    }

    private void showPopupWindow() {
        // The popup is only built and shown while mPopWindow is null; after that, later calls do
        // nothing until setPopupWindow replaces the field.
        if (this.mPopWindow == null) {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.aguikit_ageadapter_popup_layout, null);
            this.mPopupLayout = (RelativeLayout) relativeLayout.findViewById(R.id.aguikit_ageadapter_popup_content);
            this.mPopupImage = (ImageView) relativeLayout.findViewById(R.id.aguikit_ageadapter_popup_image_view);
            this.mPopupText = (TextView) relativeLayout.findViewById(R.id.aguikit_ageadapter_popup_text_view);
            initPopupIcon();
            initPopupTitle();
            // -2 is WRAP_CONTENT, a temporary height that setPopupHeight corrects once the content
            // has been measured.
            this.mPopWindow = new PopupWindow(relativeLayout, initPopupWidth(), -2);
            // The pre-draw listener is registered before the first showAtLocation, so it fires on
            // the popup's first draw.
            reallyShowPopup();
            this.mPopWindow.showAtLocation(getRootView(), 17, 0, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        // Action 2 is ACTION_MOVE. In age-adapt mode, a move outside the saved bounds is consumed
        // here and never reaches the children.
        if (HwConfigurationUtils.isAgeAdaptMode(getContext()) && 2 == motionEvent.getAction() && !HwAgeAdapterPopupHelper.pointInView(this.mRect, motionEvent.getX(), motionEvent.getY())) {
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override // com.huawei.appgallery.aguikit.device.HwAgeAdapterPopupHelper.AgeAdapterPopup
    public PopupWindow getPopupWindow() {
        return this.mPopWindow;
    }

    public TextView getTextView() {
        return this.mTextView;
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        initRect();
    }

    @Override // com.huawei.appgallery.aguikit.device.HwAgeAdapterPopupHelper.AgeAdapterPopup
    public void performViewClick() {
        performClick();
    }

    /**
     * Swaps in the given drawable as a 24dp top icon, turns the text to the tertiary colour and
     * disables both the label and this view. A null drawable, or a missing label, leaves
     * everything unchanged.
     */
    public void setDisable(Drawable drawable) {
        if (drawable != null && this.mTextView != null) {
            int iconSize = ICON_SIZE;
            drawable.setBounds(0, 0, iconSize, iconSize);
            int color = getResources().getColor(R.color.appgallery_text_color_tertiary);
            this.mTextView.setCompoundDrawables(null, drawable, null, null);
            this.mTextView.setEnabled(false);
            this.mTextView.setTextColor(color);
            setEnabled(false);
        }
    }

    @Override // com.huawei.appgallery.aguikit.device.HwAgeAdapterPopupHelper.AgeAdapterPopup
    public void setItemViewPressed(boolean pressed) {
        setPressed(pressed);
    }

    @Override // com.huawei.appgallery.aguikit.device.HwAgeAdapterPopupHelper.AgeAdapterPopup
    public void setPopupWindow(PopupWindow popupWindow) {
        this.mPopWindow = popupWindow;
    }

    @Override // com.huawei.appgallery.aguikit.device.HwAgeAdapterPopupHelper.AgeAdapterPopup
    public void showItemPopup() {
        if (HwConfigurationUtils.isAgeAdaptMode(getContext())) {
            showPopupWindow();
        }
    }
}
