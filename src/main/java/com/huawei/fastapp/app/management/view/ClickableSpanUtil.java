/*
 * Turns an HTML string into styled, clickable text inside a TextView. Html.fromHtml parses the
 * markup, and the resulting spans are copied into a SpannableStringBuilder. If the options ask for
 * it, each bold or italic StyleSpan range is restyled in the primary text colour. Each URLSpan is
 * replaced by an AgreementSpan, which passes its URL to the listener, plus a text appearance span.
 * The TextView then gets a link movement method and a transparent highlight. setClickableHtml is
 * the same as passing null options: no restyling, normal-weight links and no forced black text.
 */
package com.huawei.fastapp.app.management.view;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.huawei.fastapp.EmuiSupportUtil;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.protocol.AgreementSpan;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 超链接处理工具类，用于textView的text 设置 超链接文本
 *
 */
public class ClickableSpanUtil {
    private static final String TAG = "ClickableSpanUtil";

    /**
     * Style options for the spans
     */
    public static class SpanStyleOptions {
        /**
         * When true, StyleSpan ranges from the HTML are restyled. Otherwise they keep their parsed
         * style.
         */
        boolean applyStyle;
        /**
         * Chooses the BOLD or NORMAL typeface, both for restyled StyleSpan ranges and for link
         * text.
         */
        boolean bold;
        boolean forceBlackText = true;

        /**
         * The arguments are not in field order: the first sets bold, the second sets applyStyle.
         */
        public SpanStyleOptions(boolean applyBoldStyle, boolean applyTextStyle, boolean applyTextBlack) {
            this.bold = applyBoldStyle;
            this.applyStyle = applyTextStyle;
            this.forceBlackText = applyTextBlack;
        }
    }

    /**
     * Callback for clicks on a link
     */
    public interface OnUrlClickListener {
        /**
         * onUrlClick
         * @param url the clicked link
         */
        void onUrlClick(String url);
    }

    /**
     * Set the textView content and make its hyperlinks clickable
     *
     * @param activity Activity
     * @param textView TextView
     * @param htmlText String
     * @param listener link click listener
     */
    public static void setClickableHtml(Activity activity, TextView textView, String htmlText,
        OnUrlClickListener listener) {
        // With null options, only the links are restyled, in a normal typeface, and the text
        // colour is left as it is.
        setClickableHtmlWithOptions(activity, textView, htmlText, null, listener);
    }

    /**
     * Set the textView content with styled, clickable hyperlinks
     * @param activity Activity
     * @param textView TextView
     * @param htmlText String
     * @param styleOptions SpanStyleOptions
     * @param listener OnUrlClickListener
     */
    public static void setClickableHtmlWithOptions(Activity activity, TextView textView, String htmlText,
         final SpanStyleOptions styleOptions, final OnUrlClickListener listener) {
        // A null view makes this return before parsing. Activity must be non-null, because the
        // highlight colour lookup at the end always uses it.
        if (textView == null) {
            return;
        }

        Spanned html = Html.fromHtml(htmlText);

        // These spans are only read for debug logging.
        ParcelableSpan[] spanList =
            html.getSpans(0, html.length(), ParcelableSpan.class);
        if (spanList != null) {
            for (int index = 0; index < spanList.length; index++) {
                FastLogUtils.d(TAG, "spanList:" + index + ",item:" + spanList[index]);
            }
        }

        // Spans and their offsets are read from the parsed result, which is never changed. The
        // builder below holds the same span objects, so removeSpan on the builder works while the
        // original offsets stay valid.
        StyleSpan[] spans = html.getSpans(0, html.length(), StyleSpan.class);
        URLSpan[] urlSpans = html.getSpans(0, html.length(), URLSpan.class);
        SpannableStringBuilder clickableHtmlBuilder =
            new SpannableStringBuilder(html);

        // Runs only when options are given and applyStyle is set. Both the text colour and the
        // link colour of the new span are the primary text colour.
        if (spans != null && styleOptions != null && styleOptions.applyStyle) {
            for (int index = spans.length - 1; index >= 0; index--) {
                StyleSpan item = spans[index];
                if (item != null) {
                    clickableHtmlBuilder.removeSpan(item);
                    int start = html.getSpanStart(item);
                    int end = html.getSpanEnd(item);
                    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range from
                    // joining the span.
                    int flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
                    // For example, options with bold true give Typeface.BOLD, so bold and italic
                    // HTML ranges both render bold after restyling.
                    int style = styleOptions.bold ? Typeface.BOLD : Typeface.NORMAL;
                    clickableHtmlBuilder.setSpan(
                        new TextAppearanceSpan("HwChinese-medium", style, (int) textView.getTextSize(),
                            ColorStateList.valueOf(activity.getResources().getColor(R.color.appgallery_text_primary)),
                            ColorStateList.valueOf(activity.getResources().getColor(R.color.appgallery_text_primary))),
                        start,
                        end, flags);
                }
            }
        }

        // Links are always converted, whatever the options.
        for (int index = urlSpans.length - 1; index >= 0; index--) {
            URLSpan item = urlSpans[index];
            if (item != null) {
                clickableHtmlBuilder.removeSpan(item);
                int start = html.getSpanStart(item);
                int end = html.getSpanEnd(item);
                // Captured as a final local so the click callback reports this link's own URL.
                final String url = item.getURL();
                int flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
                AgreementSpan agreementSpan = new AgreementSpan(activity);
                agreementSpan.setClickCallback(new AgreementSpan.ClickCallback() {
                    @Override
                    public void onClick() {
                        // With a null listener, clicking a link does nothing.
                        if (listener != null) {
                            listener.onUrlClick(url);
                        }
                    }
                });
                clickableHtmlBuilder.setSpan(
                    agreementSpan,
                    start, end, flags);
                // Link text is bold only when options are given and bold is true.
                int style =
                    (styleOptions != null && styleOptions.bold) ? Typeface.BOLD : Typeface.NORMAL;
                // Null colour lists leave the link colour to the AgreementSpan and the view, and
                // change only the face, style and size.
                clickableHtmlBuilder.setSpan(
                    new TextAppearanceSpan("HwChinese-medium", style, (int) textView.getTextSize(), null, null), start,
                    end,
                    flags);
            }
        }

        textView.setText(clickableHtmlBuilder);
        // Black is forced only when options ask for it and getEmuiLevel() returns 0.
        if (styleOptions != null && styleOptions.forceBlackText
            && EmuiSupportUtil.getInstance().getEmuiLevel() == 0) {
            textView.setTextColor(Color.BLACK);
        }
        // Without a movement method set on the TextView, clicks on the AgreementSpan ranges would
        // never reach their callbacks.
        AgreementSpan.SpanLinkMovementMethod rul =
            new AgreementSpan.SpanLinkMovementMethod();
        textView.setMovementMethod(rul);
        // A transparent highlight hides the background that is otherwise drawn over a pressed
        // link.
        textView.setHighlightColor(activity.getResources().getColor(R.color.fastapp_transparent));
    }

}
