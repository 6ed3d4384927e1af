/*
 * Builds on the text component with an href attribute and a tap action. As its own view, the whole
 * view is clickable. When a parent text gathers it, collectChildSpannable gives the text with a
 * ClickableSpan. Both paths end in navigate, which passes href to the engine's nav-bar setter push
 * and logs a warning if there is no setter or push returns false.
 */
package com.huawei.fastapp.api.component;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.TextLayoutView;
import com.huawei.fastapp.api.component.text.Text;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.IActivityNavBarSetter;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The link component &lt;a href="..."&gt;: text that opens its href (a page of the app or a url)
 * when tapped. Inside a text it is a clickable span of that text.
 */
public class A extends Text {
    private static final String TAG = "A";

    private String href;

    public A(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    protected TextLayoutView createViewImpl() {
        TextLayoutView view = super.createViewImpl();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate();
            }
        });
        return view;
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        if ("href".equals(key)) {
            // href is kept here and the method returns true, so Text's own attribute handling
            // never sees it.
            href = Attributes.getString(value);
            return true;
        }
        return super.setAttribute(key, value);
    }

    public String getHref() {
        return href;
    }

    /**
     * The link's text as a clickable span, for a text that holds this link.
     */
    public CharSequence collectChildSpannable() {
        String text = getText();
        if (TextUtils.isEmpty(text)) {
            // Empty text gives an empty sequence with no span, since a zero-length span has
            // nothing to tap.
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                navigate();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Leaving out super keeps ClickableSpan's default link colour and underline off,
                // so the link looks like the text around it.
                ds.setUnderlineText(false);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private void navigate() {
        if (TextUtils.isEmpty(href)) {
            return;
        }
        IActivityNavBarSetter setter = WXSDKEngine.getActivityNavBarSetter();
        // A false result from push means the target was not opened, and the tap is then only
        // logged.
        if (setter == null || !setter.push(href, false)) {
            FastLogUtils.w(TAG, "cannot open " + href);
        }
    }
}
