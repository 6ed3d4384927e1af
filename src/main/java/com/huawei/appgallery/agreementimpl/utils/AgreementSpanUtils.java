/*
 * Styles parts of an agreement SpannableString. One helper turns a substring into a tappable link
 * with a medium font, the link color and the TextView's text size; the other makes a keyword bold
 * in the primary text color. Both find the substring by its last occurrence in the full text, so
 * the caller must pass the same text that the SpannableString wraps. Both return silently when the
 * substring is absent.
 */
package com.huawei.appgallery.agreementimpl.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.view.widget.PolicyClickImp;
import com.huawei.appgallery.foundation.ui.support.widget.ClickSpan;
import com.huawei.fastapp.StringCheckUtils;

/**
 * 对图文混排spannableString进行处理，使部分文字成为超链接、文字背景交互效果
 */
public class AgreementSpanUtils {
    private static final String TAG = "AgreementSpanUtils";

    /**
     * 配置协议超链接样式
     *
     * @param context   应用环境 application context.
     * @param span      spannableString处理类 spanned String.
     * @param textView  显示该协议文字的组件 text needs show panel.
     * @param text      完整文字 full text.
     * @param canClick  可点击的文字 clickable text.
     * @param color     超链接文字颜色 link text color.
     * @param clickType 点击类型配置 click type config.
     */
    public static void configClickSpan(final Context context, SpannableString span, final TextView textView,
            final String text, final String canClick, final int color, final int clickType) {
        // If the full text or the link text is blank, a warning is logged and no spans are added.
        if (StringCheckUtils.isBlank(text) || StringCheckUtils.isBlank(canClick)) {
            AgreementLog.LOG.w(TAG, "text is blank.");
            return;
        }
        // Only the last occurrence is linked. For text "Read the Privacy Policy" and canClick
        // "Privacy Policy", startSpan is 9 and endSpan is 23; if "Terms" appears twice, only the
        // second is linked.
        int startSpan = text.lastIndexOf(canClick);
        if (startSpan != -1) {
            int endSpan = startSpan + canClick.length();
            ClickSpan clickSpan = new ClickSpan(context);
            // Taps are handled by a PolicyClickImp built from the context and clickType.
            clickSpan.setSpanClickListener(new PolicyClickImp.Builder(context, clickType).build());
            span.setSpan(clickSpan, startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The same range gets the medium font family from resources, the TextView's text size
            // in pixels cut to int, and one color for both the normal and the link state.
            TextAppearanceSpan textSpan = new TextAppearanceSpan(
                    context.getString(R.string.appgallery_text_font_family_medium), Typeface.NORMAL,
                    (int) textView.getTextSize(), ColorStateList.valueOf(color), ColorStateList.valueOf(color));
            span.setSpan(textSpan, startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 加粗处理
     *
     * @param context 应用环境 application context.
     * @param span    spannableString处理类 spanned String.
     * @param text    完整文字 full text.
     * @param key     需加粗文字关键字 keyword.
     */
    public static void overStriking(Context context, SpannableString span, String text, String key) {
        if (StringCheckUtils.isBlank(text)) {
            AgreementLog.LOG.w(TAG, "content is blank");
            return;
        }
        if (StringCheckUtils.isBlank(key)) {
            AgreementLog.LOG.w(TAG, "keyStr is blank");
            return;
        }
        // As with links, only the last occurrence of key is bolded.
        int startSpan = text.lastIndexOf(key);
        if (startSpan != -1) {
            int endSpan = startSpan + key.length();
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            span.setSpan(styleSpan, startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A color span is added on top of the bold, over the same range.
            ForegroundColorSpan textSpan = new ForegroundColorSpan(context.getResources()
                    .getColor(R.color.appgallery_text_color_primary));
            span.setSpan(textSpan, startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

}
