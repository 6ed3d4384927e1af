/*
 * Applies a page's CSS "body" style to the window and a given layout when isNavBar is not 1.
 * setCssForNoImmerse parses the CSS text, finds the rule for styleKey and then the ".body" rule
 * nested inside it. setCssRender renders the decor view with that body rule. If the body declares
 * a backgroundColor, the same color goes to the status bar, the navigation bar and the layout.
 * setStatusBarColor then picks the status bar mode or a fallback color from how dark that color
 * is. Each stage returns quietly when its input or lookup is missing.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.huawei.appgallery.foundation.ui.css.CSSDeclaration;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSSelector;
import com.huawei.appgallery.foundation.ui.css.CSSStyleSheet;
import com.huawei.appgallery.foundation.ui.css.CSSView;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSMonoColor;
import com.huawei.fastapp.ColorBlendUtils;
import com.huawei.fastapp.StatusBarHelper;

public class CssForNoImmerse {
    public static void setCssForNoImmerse(int isNavBar, Activity activity, String css,
                                          String styleKey, LinearLayout linearLayout) {
        // Nothing happens for isNavBar 1 or for a null or hidden layout, so the window keeps its
        // current colors.
        if (isNavBar != 1 && linearLayout != null && linearLayout.getVisibility() == View.VISIBLE) {
            if (css != null && styleKey != null ) {
                CSSStyleSheet styleSheet = CSSStyleSheet.parse(css);
                if (styleSheet == null) {
                    return;
                }
                CSSRule rootRule = styleSheet.getRootRule();
                // The ".body" rule is searched only inside the rule chosen by styleKey, so a body
                // rule belonging to another style is never used.
                CSSRule styleRule = new CSSSelector(styleKey).getRule(rootRule);
                if (styleRule == null) {
                    return;
                }
                CSSRule rule = new CSSSelector(".body").getRule(styleRule);
                if (rule != null && activity != null) {
                    setCssRender(activity, linearLayout, styleRule, rule);
                }
            }
        }
    }

    private static void setCssRender(Activity activity, LinearLayout linearLayout, CSSRule styleRule, CSSRule rule) {
        // The decor view is rendered with the body rule even when no backgroundColor is declared;
        // the bars and layout change only in the branch below.
        CSSView.wrap(activity.getWindow().getDecorView(), rule).render(false);
        CSSDeclaration declaration = rule.getStyleDeclaration();
        if (declaration != null) {
            CSSMonoColor backColor = (CSSMonoColor) declaration.getPropertyValue("backgroundColor");
            if (backColor != null) {
                int backColorInt = backColor.getColor();
                // One color is passed as both colors to the helper, and the layout is rendered
                // with the whole style rule rather than only its body part.
                StatusBarHelper.setStatusBarColorDirect(activity, backColorInt, backColorInt);
                CSSView.wrap(linearLayout, styleRule).render();
                Window window = activity.getWindow();
                window.setNavigationBarColor(backColorInt);
                setStatusBarColor(backColorInt, window);
            }
        }

    }

    private static void setStatusBarColor(int backColorInt, Window window) {
        // A dark color gets mode 1 on tint-capable devices from API 26 and no change below 26.
        // Without tint support the bar is set to black. A light color gets mode 0, or a white bar
        // without tint support. Either fallback overwrites the window's status bar color set just
        // before.
        if (ColorBlendUtils.isDarkColor(backColorInt)) {
            if (StatusBarHelper.isTintSupported()) {
                if (Build.VERSION.SDK_INT >= 26) {
                    StatusBarHelper.setStatusBarLightMode(window, 1);
                }
            } else {
                window.setStatusBarColor(Color.BLACK);
            }
        } else if (StatusBarHelper.isTintSupported()) {
            StatusBarHelper.setStatusBarLightMode(window, 0);
        } else {
            window.setStatusBarColor(Color.WHITE);
        }
    }
}
