/*
 * Keeps type and content as fields and renders the host TextView again whenever either one changes
 * or the view is first set up. Because of this, the order of the attributes does not matter, and
 * values set before the view exists are applied once it does. render uses Html.fromHtml for "html"
 * and plain setText for anything else.
 */
package com.huawei.fastapp.api.component;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.ComponentHost;

/**
 * &lt;richtext type="html"&gt;: shows its content ("value" or "content") as HTML with working
 * links; any other type shows the content as plain text.
 */
public class RichText extends WXComponent<TextView> {
    private String type = "html";

    private String content = "";

    public RichText(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    protected TextView createViewImpl() {
        RichTextView view = new RichTextView(mContext);
        view.setComponent(this);
        // LinkMovementMethod makes the link spans from the HTML respond to taps; without it, links
        // would show but do nothing.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        switch (key) {
            case "type":
                // A missing value falls back to "html".
                type = Attributes.getString(value, "html");
                render();
                return true;
            case "value":
            case "content":
                content = Attributes.getString(value, "");
                render();
                return true;
            default:
                return super.setAttribute(key, value);
        }
    }

    private void render() {
        TextView view = getHostView();
        if (view == null) {
            // Nothing is drawn before the view exists; onHostViewInitialized renders again from
            // the stored fields.
            return;
        }
        if ("html".equals(type)) {
            // FROM_HTML_MODE_LEGACY puts a blank line between block-level elements.
            view.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            view.setText(content);
        }
    }

    @Override
    protected void onHostViewInitialized(TextView host) {
        super.onHostViewInitialized(host);
        render();
    }

    /**
     * This host view returns its component through ComponentHost, so code that holds the view can
     * reach the RichText.
     */
    private static class RichTextView extends TextView implements ComponentHost {
        private WXComponent component;

        RichTextView(Context context) {
            super(context);
        }

        @Override
        public WXComponent getComponent() {
            return component;
        }

        @Override
        public void setComponent(WXComponent component) {
            this.component = component;
        }
    }
}
