/*
 * A decorator is built around one view and a ParamBuilder of name-to-text parameters, optionally
 * given a ProviderRegistry, and apply() styles the view from them. It walks the provider's
 * registered style first, then the node's own. Each entry is trimmed and routed by name to a
 * setter on the view or its layout params, so a name present in both styles ends with the node's
 * value. Numbers are read by parseNumber, and an entry that fails to parse changes nothing.
 */
package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.Map;

/**
 * Applies a node's style (the text params of a ParamBuilder) to its view, with the style names the
 * card components use: width, height, backgroundColor, opacity, show, padding (and paddingLeft,
 * paddingTop, paddingRight, paddingBottom), margin (and marginLeft, marginTop, marginRight,
 * marginBottom). Lengths are pixels ("12" or "12px"). A card's provider may add its own style,
 * registered under the provider's name; the node's style is applied after it. Unknown names and
 * values that do not parse are left alone.
 */
public class CardDecorator {
    private static final String TAG = "CardDecorator";

    private final View view;

    private final ParamBuilder style;

    /**
     * Set only through withProvider; while it is null, apply uses the node style alone.
     */
    private ProviderRegistry provider;

    private CardDecorator(View view, ParamBuilder style) {
        this.view = view;
        this.style = style;
    }

    /**
     * create and of are interchangeable, and each returns a fresh decorator.
     */
    public static CardDecorator create(View view, ParamBuilder style) {
        return new CardDecorator(view, style);
    }

    public static CardDecorator of(View view, ParamBuilder style) {
        return new CardDecorator(view, style);
    }

    public CardDecorator withProvider(ProviderRegistry providerRegistry) {
        this.provider = providerRegistry;
        return this;
    }

    public void apply() {
        if (view == null) {
            return;
        }
        // The provider's style is looked up under the provider's own name and applied first, so
        // the node's style overrides it. A missing provider name skips this step.
        if (provider != null && provider.getName() != null) {
            applyStyle(provider.find(provider.getName()));
        }
        applyStyle(style);
    }

    private void applyStyle(ParamBuilder builder) {
        if (builder == null) {
            return;
        }
        for (Map.Entry<String, String> entry : builder.getParams().asMap().entrySet()) {
            String value = entry.getValue();
            // Null values are skipped, and the others are trimmed so " 12px " still parses.
            if (value == null) {
                continue;
            }
            applyOne(entry.getKey(), value.trim());
        }
    }

    private void applyOne(String name, String value) {
        switch (name) {
            case "backgroundColor":
                // Integer.MIN_VALUE marks a color WXResourceUtils could not read, and that leaves
                // the background unchanged.
                int color = WXResourceUtils.getColor(value, Integer.MIN_VALUE);
                if (color != Integer.MIN_VALUE) {
                    view.setBackgroundColor(color);
                }
                break;
            case "opacity":
                Float alpha = parseNumber(value);
                if (alpha != null) {
                    // Clamped to the 0..1 range, so "1.5" gives 1 and "-0.2" gives 0.
                    view.setAlpha(Math.max(0f, Math.min(1f, alpha)));
                }
                break;
            case "show":
                // Only "false" in any case hides the view, as GONE so it takes no layout space;
                // "0" or "no" keep it visible.
                view.setVisibility("false".equalsIgnoreCase(value) ? View.GONE : View.VISIBLE);
                break;
            case "width":
            case "height":
                applySize(name, value);
                break;
            case "padding":
            case "paddingLeft":
            case "paddingTop":
            case "paddingRight":
            case "paddingBottom":
                applyPadding(name, value);
                break;
            case "margin":
            case "marginLeft":
            case "marginTop":
            case "marginRight":
            case "marginBottom":
                applyMargin(name, value);
                break;
            default:
                FastLogUtils.d(TAG, "style not applied: " + name);
                break;
        }
    }

    private void applySize(String name, String value) {
        Float size = parseNumber(value);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without layout params yet cannot take a size, so the entry is dropped.
        if (size == null || params == null) {
            return;
        }
        if ("width".equals(name)) {
            // Rounded to whole pixels, so "12.5px" gives 13.
            params.width = Math.round(size);
        } else {
            params.height = Math.round(size);
        }
        view.setLayoutParams(params);
    }

    private void applyPadding(String name, String value) {
        Float size = parseNumber(value);
        if (size == null) {
            return;
        }
        int px = Math.round(size);
        // The current padding is read first so a single side changes alone; plain "padding" sets
        // all four sides.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        switch (name) {
            case "paddingLeft":
                left = px;
                break;
            case "paddingTop":
                top = px;
                break;
            case "paddingRight":
                right = px;
                break;
            case "paddingBottom":
                bottom = px;
                break;
            default:
                left = px;
                top = px;
                right = px;
                bottom = px;
                break;
        }
        view.setPadding(left, top, right, bottom);
    }

    private void applyMargin(String name, String value) {
        Float size = parseNumber(value);
        // Margins need MarginLayoutParams; with plain LayoutParams or none, the entry is dropped.
        if (size == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        int px = Math.round(size);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        switch (name) {
            case "marginLeft":
                params.leftMargin = px;
                break;
            case "marginTop":
                params.topMargin = px;
                break;
            case "marginRight":
                params.rightMargin = px;
                break;
            case "marginBottom":
                params.bottomMargin = px;
                break;
            default:
                params.setMargins(px, px, px, px);
                break;
        }
        // Setting the params again makes the view take the changed margins in its next layout.
        view.setLayoutParams(params);
    }

    private static Float parseNumber(String value) {
        // Only a trailing "px" is stripped, so "12dp" does not parse, yields null and is ignored.
        String number = value.endsWith("px") ? value.substring(0, value.length() - 2).trim() : value;
        try {
            return Float.parseFloat(number);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
