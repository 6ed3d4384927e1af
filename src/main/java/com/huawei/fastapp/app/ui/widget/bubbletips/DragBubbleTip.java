package com.huawei.fastapp.app.ui.widget.bubbletips;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.LayoutDirectionUtils;
import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;

/**
 * Bubble box of draggable mini app component
 *
 */
public class DragBubbleTip extends FrameLayout {
    private static final String TAG = "DragBubbleTip";
    private static final int ARROW_MARGIN = 11;

    private Context context;
    private HwBubbleLayout bubbleLayout;
    private TextView textView;
    private boolean isRtl;

    public DragBubbleTip(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    public DragBubbleTip(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragBubbleTip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // isRtl is read before initView. The context field is assigned only after initView, and
        // initView uses its parameter instead.
        isRtl = LayoutDirectionUtils.isRtl(context);
        initView(context);
        this.context = context;
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_tips, this);
        textView = findViewById(R.id.tvBubbleText);
        bubbleLayout = findViewById(R.id.hwBlt);
        // Maximum 2/3 of screen width
        final int maxWidth = 2 * getScreenWidth() / 3;
        textView.setMaxWidth(maxWidth);
    }

    /**
     * Full size of the default display in pixels, or 0 when the context yields no WindowManager.
     */
    private int getScreenWidth() {
        WindowManager manager =
            getContext() != null && getContext().getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager
                ? (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)
                : null;
        if (manager == null) {
            return 0;
        }
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x;
    }

    /**
     * Display the bubble box for draggable components
     * @param x The X coordinate of the bubble
     * @param y The Y coordinate of the bubble
     * @param arrowTarget Position of the arrows on the bubble boxes
     * @param targetWidth Draggable Mini App Component width
     */
    public void showAt(int x, int y, final int arrowTarget, int targetWidth) {
        // In RTL the bubble shifts left by the target width. For example, x 500 and width 120 give
        // 380.
        if (isRtl) {
            bubbleLayout.setTranslationX(x - targetWidth);
        } else {
            bubbleLayout.setTranslationX(x);
        }
        bubbleLayout.setTranslationY(y);
        // Runs once, on the first layout after this call, when the bubble radius can be read. It
        // then removes itself.
        bubbleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Gets the arrowhead margin to the edge
                int bubbleRadius2 = (int) ((2 - Math.sqrt(2)) * 2 * bubbleLayout.getBubbleRadius());
                int margin = UiHelper.dpToPx(context, ARROW_MARGIN);
                // arrowTarget minus the curved corner part and the 11 dp margin.
                int calculatePosition = arrowTarget - bubbleRadius2 - margin;
                bubbleLayout.setArrowPosition(calculatePosition);
                bubbleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // bubble is not Visible by default
        bubbleLayout.setVisibility(View.GONE);
    }

    /**
     * Set the visibility of the bubble box
     * @param visibility View.VISIBLE View.GONE
     */
    public void setBubbleVisibility(int visibility) {
        bubbleLayout.setVisibility(visibility);
    }

    /**
     * Displays text in the bubble box
     * @param text bubble box txt
     */
    public void setTip(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }
}
