/*
 * Inflates a banner layout into this LinearLayout, caches its child views and the screen width,
 * then shifts those children horizontally as callers report a swipe offset. The three-argument
 * constructor sets context and the pad flag before init, because getBottomMargin and
 * updateCommodityLayout, both run from init, read them. Since init runs inside the constructor, a
 * subclass overriding getBannerLayoutId or getBottomMargin is called before its own fields are
 * set. The offset methods move commodityLayout and mainPictureImg at different rates for a
 * parallax effect while firstLayout stays at x 0, and resetPositions puts all three back.
 */
package com.huawei.appmarket.framework.widget.uxwidget.topbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.hiappbase.R;

import app.common.DeviceSession;
import app.common.UiHelper;

/**
 * 顶部banner控件
 */
public class TopBanner extends LinearLayout {

    private static final String TAG = "TopBanner";
    protected Context context;
    protected int bannerStyle;

    /**
     * 大屏适配。大屏的滑动与手机有些区别，用此标志位来区分是大屏还是手机
     */
    private boolean enableAdaptive = false;

    /**
     * 商品 即手机模型
     */
    private ImageView commodity;

    /**
     * 商品的阴影模型
     */
    private ImageView backPicture;

    /**
     * 下发的新的图片
     */
    private ImageView mainPictureImg;

    /**
     * 新的标签文字控件
     */
    private TextView promotionSign;

    /**
     * 第一模块
     */
    private RelativeLayout firstLayout;

    /**
     * 第二模块，其中放置手机模型
     */
    private RelativeLayout commodityLayout;

    /**
     * 缓存下屏幕宽度，不需要每次滚动的时候都取
     */
    private int screenWidth;

    public TopBanner(Context context) {
        this(context, null);
    }

    public TopBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Must be set before init, since updateCommodityLayout resizes the commodity image only
        // when this is true.
        this.enableAdaptive = DeviceSession.getInstance().isPadDevice();
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        //放入子布局
        LayoutInflater.from(context).inflate(getBannerLayoutId(), this, true);
        firstLayout = findViewById(R.id.firstFl);
        commodityLayout = findViewById(R.id.commodityLL);
        // Read once here, so a later change in display width such as a rotation is not picked up
        // unless init runs again; every offset method and the commodity resize scale from this
        // value.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        backPicture = findViewById(R.id.backPicture);
        // Takes effect only if the view's layout params are margin params, as setBottomMargin
        // checks.
        setBottomMargin(backPicture, getBottomMargin());
        mainPictureImg = findViewById(R.id.mainPictureImg);
        setBottomMargin(mainPictureImg, getBottomMargin());
        commodity = findViewById(R.id.commodity);
        promotionSign = findViewById(R.id.promotion_sign);
        updateCommodityLayout();
    }

    protected int getBottomMargin() {
        return context.getResources().getDimensionPixelSize(
                R.dimen.appgallery_elements_margin_vertical_l);
    }

    public ImageView getBackPicture() {
        return backPicture;
    }

    public ImageView getCommodity() {
        return commodity;
    }

    public ImageView getMainPictureImg() {
        return mainPictureImg;
    }


    public TextView getTextView() {
        return promotionSign;
    }

    protected int getBannerLayoutId() {
        return R.layout.hiappbase_layout_topbanner;
    }


    /**
     * Subtracts height from the current margin rather than setting it, so each further call lowers
     * the margin again.
     */
    protected void setPromotionSignView(int height) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) promotionSign.getLayoutParams();
        if (null != layoutParams) {
            // bottomMargin 减去挖孔屏的偏移量
            layoutParams.bottomMargin = layoutParams.bottomMargin - height;
            promotionSign.setLayoutParams(layoutParams);
        }
    }

    /**
     * 向右滑动-->针对phone
     */
    public void setRightView1(float offset) {
        // Outside phone portrait the motion is piecewise, and the branches meet at offset 0.25.
        // With screenWidth 1080 the first gives commodityLayout -54 and mainPictureImg -135, and
        // the second gives (0.25-1)*1080/15 = -54 and (0.25-1)*1080/6 = -135, so there is no jump.
        // In phone portrait it hands off to setRightOffset.
        if (!UiHelper.isPhonePortrait(context)) {
            if (offset < 0.25) {
                commodityLayout.setX((float) (-offset * screenWidth * 0.2));
                firstLayout.setX(0);
                float centralX = (float) (-offset * screenWidth * 0.5);
                mainPictureImg.setX(centralX);
            } else {
                commodityLayout.setX((float) ((offset - 1) * screenWidth * 1.0 / 15));
                firstLayout.setX(0);
                float centralX = (float) ((offset - 1) * screenWidth * 1.0 / 6);
                mainPictureImg.setX(centralX);
            }
        } else {
            setRightOffset(offset);
        }
    }

    /**
     * 向左滑动-->针对phone
     */
    public void setLeftView1(float offset) {
        // Linear in offset: with screenWidth 1080 and offset 0.5, commodityLayout moves to -324
        // and mainPictureImg to -54, so the commodity outruns the picture.
        commodityLayout.setX((float) (-offset * screenWidth * 0.6));
        firstLayout.setX(0);
        float centralX = (float) (-offset * screenWidth * 0.1);
        mainPictureImg.setX(centralX);
    }

    /**
     * 向右滑动-- 给不同模块设置X，主要针对phone
     */
    public void setRightView2(float offset) {
        // Flipping the offset makes 1 the rest position, with both children at x 0, while 0 puts
        // them furthest right, at 0.6 and 0.4 of the screen width.
        offset = 1 - offset;
        commodityLayout.setX((float) (offset * screenWidth * 0.6));
        firstLayout.setX(0);
        float centralX = (float) (offset * screenWidth * 0.4);
        mainPictureImg.setX(centralX);
    }

    /**
     * 向左滑动---> 给不同模块设置X，主要针对phone
     */
    public void setLeftView2(float offset) {
        // Mirror of setRightView1 with positive X. Both branches give 54 and 135 at offset 0.25
        // for screenWidth 1080. Phone portrait goes to setPadLeftOffset.
        if (!UiHelper.isPhonePortrait(context)) {
            if (offset < 0.25) {
                commodityLayout.setX((float) (offset * screenWidth * 0.2));
                firstLayout.setX(0);
                float centralX = (float) (offset * screenWidth * 0.5);
                mainPictureImg.setX(centralX);
            } else {
                commodityLayout.setX((float) ((1 - offset) * screenWidth * 1.0 / 15));
                firstLayout.setX(0);
                float centralX = (float) ((1 - offset) * screenWidth * 1.0 / 6);
                mainPictureImg.setX(centralX);
            }
        } else {
            setPadLeftOffset(offset);
        }

    }

    /**
     * 设置Margin
     *
     * @param view
     * @param margin
     */
    private void setBottomMargin(View view, int margin) {
        // A view whose params are not margin params is left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
            layoutParams.bottomMargin = margin;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * The screenWidth parameter shadows the cached field. The side length is
     * ratio*screenWidth*52/328, truncated: ratio 0.7 and width 1080 give 119.85, so 119 px for
     * both height and width. A zero width, a null view or a non-RelativeLayout param leaves the
     * size as it is.
     */
    public void resizeCommodity(float ratio, int screenWidth) {
        if ((commodity == null) || (!(commodity.getLayoutParams()
                instanceof RelativeLayout.LayoutParams))) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commodity
                .getLayoutParams();
        if (screenWidth != 0) {
            int value = (int) (ratio * screenWidth * 52 / 328);
            layoutParams.height = value;
            layoutParams.width = value;
            commodity.setLayoutParams(layoutParams);
        }
    }

    /**
     * 大屏适配，右切左
     *
     * @param offset
     */
    public void setRightOffset(float offset) {
        // At offset 1 with width 1080, commodityLayout ends at -540 and mainPictureImg at -216.
        float commodityX = (float) (-offset * screenWidth * 0.5);//手机相对shadow 快速移动
        commodityLayout.setX(commodityX);
        firstLayout.setX(0);
        float imgX = (float) (-offset * screenWidth * 0.2);//shadow相对屏幕适当移动
        mainPictureImg.setX(imgX);
    }

    /**
     * 大屏适配，左切右
     *
     * @param offset
     */
    public void setPadLeftOffset(float offset) {
        // Using (1 - offset) makes offset 1 the rest position. At offset 0 with width 1080,
        // commodityLayout sits at about 64.8 and mainPictureImg at 972, so here the picture
        // travels much further than the commodity.
        float commodityX = (float) ((1 - offset) * screenWidth * 0.06);//手机相对shadow 快速移动
        commodityLayout.setX(commodityX);
        firstLayout.setX(0);
        float imgX = (float) ((1 - offset) * screenWidth * 0.9);//shadow相对屏幕适当移动
        mainPictureImg.setX(imgX);
    }


    /**
     * 复位位移动画
     */
    public void resetPositions() {
        // Undoes every setX made by the offset methods; firstLayout is already held at 0 by each
        // of them.
        commodityLayout.setX(0);
        firstLayout.setX(0);
        mainPictureImg.setX(0);
    }

    private void updateCommodityLayout() {
        //缩放操作
        if (enableAdaptive) {
            // Portrait scales the commodity by 0.7 and landscape by 0.4. When the device is not a
            // pad, no resize happens and the layout's own size stays.
            if (!ScreenUiHelper.isScreenLandscape(context)) {
                resizeCommodity(0.7f, screenWidth);
            } else {
                resizeCommodity(0.4f, screenWidth);
            }
        }
    }

}
