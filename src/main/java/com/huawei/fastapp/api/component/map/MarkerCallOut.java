/*
 * Holds callout bubble settings as raw strings and turns them into a view on demand.
 * initInfoWindow builds a CalloutView frame from the background colour and border radius, then
 * adds one TextView styled from the content, colour, font size, padding and alignment. It returns
 * null when there is no content, instance or context, so no bubble is shown. mDisplay is stored
 * and returned but not used while building the view.
 */
package com.huawei.fastapp.api.component.map;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * 标记点气泡
 */
public class MarkerCallOut {

    /**
     * 文本内容
     */
    private String mContent;

    /**
     * 文本颜色
     */
    private String mColor;

    /**
     * 文字大小
     */
    private String mFontSize;

    /**
     * 是否使用 html 转换
     */
    private boolean mConvertHtml;

    /**
     * 文本对齐方式
     */
    private String mTextAlign;

    /**
     * 矩形背景色
     */
    private String mBackgroundColor;

    /**
     * 矩形边框圆角
     */
    private String mBorderRadius;

    /**
     * 气泡内文本边缘空距
     */
    private String mPadding;

    /**
     * 显示方式
     */
    private String mDisplay;

    /**
     * Property key names; nothing in this class reads them.
     */
    public static final String KEY_CONTENT = "content";
    public static final String KEY_COLOR = "color";
    public static final String KEY_FONT_SIZE = "fontSize";
    public static final String KEY_TEXTALIGN = "textAlign";
    public static final String KEY_BACKGROUND_COLOR = "backgroundColor";
    public static final String KEY_BORDER_RADIUS = "borderRadius";
    public static final String KEY_PADDING = "padding";
    public static final String KEY_DISPLAY = "display";
    public static final String KEY_CONVERT_HTML = "convertHtml";

    /**
     * 获取显示方式属性
     * @return
     */
    public String getDisplay() {
        return mDisplay;
    }

    /**
     * 初始化 标记点气泡
     * @return
     */
    public View initInfoWindow(WXSDKInstance instance, int layoutDirection) {
        // Null or empty content means no bubble.
        if (mContent == null || mContent.length() <= 0) {
            return null;
        }
        if (instance == null) {
            return null;
        }

        Context context = instance.getContext();
        if (context == null) {
            return null;
        }

        // White is the fallback background and black the fallback text colour, and the radius
        // falls back to 0.
        int backgroundColor = BaiduMapUtils.parseColor(mBackgroundColor, "#ffffff");
        float radius = BaiduMapUtils.getFloatAttr(instance, mBorderRadius, 0);
        // CalloutView receives the radius and background colour through this map under the keys
        // "radius" and "backGroundColor".
        HashMap<String, Object> map = new HashMap<>(3);
        map.put("radius", radius);
        map.put("backGroundColor", backgroundColor);
        FrameLayout infoView = new CalloutView(context, map);

        TextView textView = new TextView(context);
        CharSequence text;
        // HTML is parsed only when convertHtml is set and the content contains the literal
        // "<html>". On its own, "<b>Hi</b>" is shown as plain text.
        if (mConvertHtml && mContent.contains("<html>")) {
            text = Html.fromHtml(mContent);
        } else {
            text = mContent;
        }
        textView.setText(text);
        textView.setTextDirection(layoutDirection);

        float fontSize = BaiduMapUtils.getFloatAttr(instance, mFontSize, 30);
        float defaultSize = 30;
        // A size that resolves to 0 or below, such as "0px", falls back to 30 px.
        if (!(fontSize <= 0)) {
            defaultSize = fontSize;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
        // 描边效果预留空间
        infoView.setPadding(0, 0, 0, 40);
        textView.setTextColor(BaiduMapUtils.parseColor(mColor, "#000000"));
        int[] paddings = BaiduMapUtils.parsePadding(instance, mPadding);
        // Padding is applied only when parsePadding yields four values, in left, top, right,
        // bottom order. Otherwise the TextView keeps its default padding.
        if (paddings.length == 4) {
            textView.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
        }
        // Text that does not fit is cut with an ellipsis at its end.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        int align = BaiduMapUtils.parseGravity(mTextAlign);
        // Vertical centring is always applied, combined with the horizontal gravity parsed from
        // textAlign.
        textView.setGravity(Gravity.CENTER_VERTICAL | align);


        infoView.addView(textView);

        return infoView;
    }

    /**
     * set 矩形背景色
     * @param backgroundColor
     */
    public void setBackgroundColor(String backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    /**
     * set 矩形边框圆角
     * @param borderRadius
     */
    public void setBorderRadius(String borderRadius) {
        this.mBorderRadius = borderRadius;
    }

    /**
     * set 文本颜色
     * @param color
     */
    public void setColor(String color) {
        this.mColor = color;
    }

    /**
     * 文本内容
     * @param content
     */
    public void setContent(String content) {
        this.mContent = content;
    }

    /**
     * set 是否使用 html 转换
     * @param convertHtml
     */
    public void setConvertHtml(boolean convertHtml) {
        this.mConvertHtml = convertHtml;
    }

    /**
     * set 显示方式属性
     * @param display
     */
    public void setDisplay(String display) {
        this.mDisplay = display;
    }

    /**
     * set 文字大小
     * @param fontSize
     */
    public void setFontSize(String fontSize) {
        this.mFontSize = fontSize;
    }

    /**
     * set 气泡内文本边缘空距
     * @param padding
     */
    public void setPadding(String padding) {
        this.mPadding = padding;
    }

    /**
     * set 文本对齐方式
     * @param textAlign
     */
    public void setTextAlign(String textAlign) {
        this.mTextAlign = textAlign;
    }
}
