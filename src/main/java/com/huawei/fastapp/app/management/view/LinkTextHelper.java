/*
 * Turns an HTML string into TextView text whose links call an app listener with their URL, instead
 * of using the default link handling, and draws each link in a medium font face.
 */
package com.huawei.fastapp.app.management.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.protocol.LinkSpan;

public class LinkTextHelper {
    public interface OnLinkClickListener{
        void onLinkClick(String link);
    }
    public static void setHtmlWithLinks(final Activity activity, final TextView textview, String html, final OnLinkClickListener listener) {
        // A null TextView makes the call do nothing.
        if(textview!=null){
            Spanned sp = Html.fromHtml(html);
            URLSpan[] urls = sp.getSpans(0, sp.length(), URLSpan.class);
            SpannableStringBuilder builder = new SpannableStringBuilder(sp);
            for (int i = urls.length-1; i >=0; i--){
                URLSpan span=urls[i];
                if(span!=null){
                    builder.removeSpan(span);
                    // The offsets are read from sp, the original Spanned, because the span has
                    // just been removed from builder, which copied the spans of sp when it was
                    // built.
                    int start = sp.getSpanStart(span);
                    int end = sp.getSpanEnd(span);
                    final String url = span.getURL();
                    LinkSpan spanLink = new LinkSpan(activity);
                    // The captured url is passed on when the link is clicked. A null listener
                    // makes clicks do nothing.
                    spanLink.setListener(new LinkSpan.ClickCallback() {
                        @Override
                        public void onClick() {
                            if(listener!=null){
                                listener.onLinkClick(url);
                            }
                        }
                    });
                    builder.setSpan(spanLink,start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The font family is set at the TextView's current size in pixels. Null color
                    // lists leave the text color unchanged.
                    TextAppearanceSpan tas =new TextAppearanceSpan("HwChinese-medium",Typeface.NORMAL,(int)textview.getTextSize(),null,null);
                    builder.setSpan(tas,start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textview.setText(builder);
            textview.setMovementMethod(new LinkSpan.SpanMovementMethod());
            // A transparent highlight hides the tint TextView draws behind a pressed link.
            textview.setHighlightColor(activity.getResources().getColor(R.color.fastapp_transparent));
        }
    }

}
