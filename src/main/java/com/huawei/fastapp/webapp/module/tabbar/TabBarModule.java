/*
 * Exposes the native tab bar of the current web-app page to script calls: hiding and showing it,
 * editing one item's text and icons, restyling its colours, and managing badges and red dots. Each
 * entry point finds the current page's TabBarView, rejects a missing or custom bar, checks the
 * JSON parameters, and then reports through the shared errMsg object to a success or fail
 * callback. Item and style edits are not made in place. The bar's data is copied and edited, and a
 * new TabBarView is built to replace the old one in the page layout, with any existing badges
 * moved onto it. Index checks report an index outside the tab range as success.
 */
package com.huawei.fastapp.webapp.module.tabbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.TabBarView;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.huawei.fastapp.webapp.WebAppPage;
import com.huawei.webapp.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXResourceUtils;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Each annotated method runs on the UI thread and answers through the given JSCallback instead of
 * a promise.
 */
public class TabBarModule extends WXModule {
    private static final String TEXT = "text";
    private static final String ICON_PATH = "iconPath";
    private static final String SELECTED_ICON_PATH = "selectedIconPath";
    private static final String INDEX = "index";
    private static final String COLOR = "color";
    private static final String SELECTED_COLOR = "selectedColor";
    private static final String BACKGROUND_COLOR = "backgroundColor";
    private static final String BORDER_STYLE = "borderStyle";
    private static final String ANIMATION = "animation";
    private static final String SUCCESS_MSG_FORMAT = "{0}: success";
    private static final String FAIL_MSG_FORMAT = "{0}: fail";
    private static final String TAG = TabBarModule.class.getSimpleName();

    /**
     * A single JSONObject is reused for every reply. Each report overwrites its "errMsg" key
     * before invoking, so callers always receive this same instance holding the latest message.
     */
    private JSONObject errMsg = new JSONObject();

    /**
     * The params argument is optional. When present, "animation" must be a JSON boolean. A bar
     * that is already hidden is reported as success without any change.
     */
    @JSMethod(uiThread = true, promise = false)
    public void hideTabBar(String params, JSCallback jsCallback) {
        TabBarView tabBarView = getTabBarView();
        if (tabBarView == null) {
            handleFailCallBack(jsCallback, "hideTabBar" + ": fail, no tabbar page");
            return;
        }
        if (isCustomTabBar(tabBarView)) {
            handleFailCallBack(jsCallback, "hideTabBar" + ": fail, custom tabbar");
            return;
        }
        boolean isAnimation = false;
        JSONObject jsonObject;
        // The assignment inside the condition means jsonObject is only parsed and read when params
        // is non-empty. For example, "{}" leaves isAnimation false, while {"animation":"yes"}
        // fails the type check below.
        if (!TextUtils.isEmpty(params) && (jsonObject = JSON.parseObject(params)).containsKey(ANIMATION)) {
            if (!(jsonObject.get(ANIMATION) instanceof Boolean)) {
                handleFailCallBack(jsCallback, "hideTabBar: fail, parameter.animation should be Boolean");
                return;
            }
            isAnimation = jsonObject.getBoolean(ANIMATION);
        }
        // Both INVISIBLE and GONE count as already hidden here.
        if (tabBarView.getVisibility() != View.VISIBLE) {
            handleSuccessCallBack(jsCallback, MessageFormat.format(SUCCESS_MSG_FORMAT, "hideTabBar"));
        } else {
            if (isAnimation) {
                // With animation, the bar stays visible while it slides out. The listener set in
                // hideAnimation hides it when the slide ends.
                hideAnimation(tabBarView);
            } else {
                tabBarView.setVisibility(View.GONE);
            }
            handleSuccessCallBack(jsCallback, MessageFormat.format(SUCCESS_MSG_FORMAT, "hideTabBar"));
        }
    }

    @JSMethod(promise = false, uiThread = true)
    public void showTabBar(String params, JSCallback jsCallback) {
        TabBarView tabBarView = getTabBarView();
        if (tabBarView == null) {
            handleFailCallBack(jsCallback, "showTabBar" + ": fail, no tabbar page");
            return;
        }
        if (isCustomTabBar(tabBarView)) {
            handleFailCallBack(jsCallback, "showTabBar" + ": fail, custom tabbar");
            return;
        }

        boolean isAnimation = false;
        JSONObject jsonObject;
        if (!TextUtils.isEmpty(params) && (jsonObject = JSON.parseObject(params)).containsKey(ANIMATION)) {
            if (!(jsonObject.get(ANIMATION) instanceof Boolean)) {
                handleFailCallBack(jsCallback, "showTabBar: fail, param animation should be Boolean");
                return;
            }
            isAnimation = jsonObject.getBoolean(ANIMATION);
        }
        // Mirrors hideTabBar. Only a bar that is not VISIBLE is changed.
        if (tabBarView.getVisibility() == View.VISIBLE) {
            handleSuccessCallBack(jsCallback, MessageFormat.format(SUCCESS_MSG_FORMAT, "showTabBar"));
        } else {
            // The slide starts one full height off its resting place, so making the bar visible
            // right after shows it entering from the edge.
            if (isAnimation) {
                showAnimation(tabBarView);
            }
            tabBarView.setVisibility(View.VISIBLE);
            handleSuccessCallBack(jsCallback, MessageFormat.format(SUCCESS_MSG_FORMAT, "showTabBar"));
        }
    }

    @JSMethod(promise = false, uiThread = true)
    public void setTabBarItem(String params, JSCallback callback) {
        // Resolves the instance and page here instead of using getTabBarView, because
        // doSetTabBarItem and refreshView need both of them.
        WXSDKInstance wxSdkInstance = this.mWXSDKInstance;
        AppInstance appInstance = (wxSdkInstance instanceof AppInstance) ? (AppInstance) wxSdkInstance : null;
        if (appInstance == null) {
            handleFailCallBack(callback, "setTabBarItem: fail, appInstance is null");
            return;
        }
        WebAppPage webAppPage = appInstance.getPageDelegate().getCurrentPage();
        TabBarView tabBarView = webAppPage.getTabBar();
        if (tabBarView == null) {
            handleFailCallBack(callback, "setTabBarItem: fail, no tabbar page");
            return;
        }
        if (isCustomTabBar(tabBarView)) {
            handleFailCallBack(callback, "setTabBarItem: fail, custom tabbar");
            return;
        }
        if (TextUtils.isEmpty(params)) {
            handleFailCallBack(callback, "setTabBarItem: fail, param is null");
            return;
        }
        // The index check must come first. It guarantees 0 <= index < tab count, which the
        // get(index) inside doSetTabBarItem relies on.
        JSONObject jsonObject = JSON.parseObject(params);
        if (isInvalidParamIndex("setTabBarItem", jsonObject, callback)) {
            return;
        }
        doSetTabBarItem(jsonObject, appInstance, webAppPage, tabBarView, callback);
        handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, "setTabBarItem"));
    }

    /**
     * Empty params count as a no-op success, and the bar is never looked up.
     */
    @JSMethod(promise = false, uiThread = true)
    public void setTabBarStyle(String params, JSCallback callback) {
        if (TextUtils.isEmpty(params)) {
            handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, "setTabBarStyle"));
            return;
        }
        String color = null;
        String selectedColor = null;
        String backgroundColor = null;
        String borderStyle = null;
        if (!TextUtils.isEmpty(params)) {
            JSONObject jsonObject = JSON.parseObject(params);
            // Only "black" or "white" is accepted. A null value or any other string fails before
            // the colours are read. The colours are not checked here; updateData drops invalid
            // ones silently.
            if (jsonObject.containsKey(BORDER_STYLE)) {
                borderStyle = jsonObject.getString(BORDER_STYLE);
                if (!"black".equals(borderStyle) && !"white".equals(borderStyle)) {
                    handleFailCallBack(callback, "setTabBarStyle: fail,invalid borderStyle");
                    return;
                }
            }
            if (jsonObject.containsKey(COLOR)) {
                color = jsonObject.getString(COLOR);
            }
            if (jsonObject.containsKey(SELECTED_COLOR)) {
                selectedColor = jsonObject.getString(SELECTED_COLOR);
            }
            if (jsonObject.containsKey(BACKGROUND_COLOR)) {
                backgroundColor = jsonObject.getString(BACKGROUND_COLOR);
            }
        }
        // doSetTabBarStyle sends its own failure reply and returns false, so success is only
        // reported when it returns true.
        if (doSetTabBarStyle(color, selectedColor, backgroundColor, borderStyle, callback)) {
            handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, "setTabBarStyle"));
        }
    }

    /**
     * This method is also the body of removeTabBarBadge, so its messages use the combined name
     * "hideRedDot/removeBadge".
     */
    @JSMethod(promise = false, uiThread = true)
    public void hideTabBarRedDot(String params, JSCallback callback) {
        TabBarView tabBarView = getTabBarView();
        if (tabBarView == null) {
            handleFailCallBack(callback, "hideRedDot/removeBadge" + ": fail, no tabbar page");
            return;
        }
        if (isCustomTabBar(tabBarView)) {
            handleFailCallBack(callback, "hideRedDot/removeBadge" + ": fail, custom tabbar");
            return;
        }
        if (TextUtils.isEmpty(params)) {
            handleFailCallBack(callback, "hideRedDot/removeBadge" + ": fail, param is null");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(params);
        if (isInvalidParamIndex("hideRedDot/removeBadge", jsonObject, callback)) {
            return;
        }
        // The index has already passed isInvalidParamIndex, so a null item here means the view at
        // that position is not a TabItemView.
        TabBarView.TabItemView tabItemView = tabBarView.getTabItemView(jsonObject.getIntValue(INDEX));
        if (tabItemView != null) {
            tabBarView.removeBadge(tabItemView);
            handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, "hideRedDot/removeBadge"));
        } else {
            handleFailCallBack(callback, MessageFormat.format(FAIL_MSG_FORMAT, "hideRedDot/removeBadge"));
        }
    }

    @JSMethod(promise = false, uiThread = true)
    public void showTabBarRedDot(String params, JSCallback callback) {
        TabBarView tabBarView = getTabBarView();
        if (tabBarView == null) {
            handleFailCallBack(callback, "showTabBarRedDot" + ": fail, no tabbar page");
            return;
        }
        if (isCustomTabBar(tabBarView)) {
            handleFailCallBack(callback, "showTabBarRedDot" + ": fail, custom tabbar");
        } else {
            if (TextUtils.isEmpty(params)) {
                handleFailCallBack(callback, "showTabBarRedDot: fail, param is null");
                return;
            }
            JSONObject jsonObject = JSON.parseObject(params);
            if (isInvalidParamIndex("showTabBarRedDot", jsonObject, callback)) {
                return;
            }
            TabBarView.TabItemView tabItemView = tabBarView.getTabItemView(jsonObject.getIntValue(INDEX));
            // Short-circuiting keeps showRedDot from being called with a null item. The boolean
            // that showRedDot returns decides the reply.
            if (tabItemView == null || !tabBarView.showRedDot(mWXSDKInstance.getContext(), tabItemView)) {
                handleFailCallBack(callback, MessageFormat.format(FAIL_MSG_FORMAT, "showTabBarRedDot"));
            } else {
                handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, "showTabBarRedDot"));
            }
        }
    }

    @JSMethod(promise = false, uiThread = true)
    public void removeTabBarBadge(String params, JSCallback callback) {
        // Shares all validation and messages with hideTabBarRedDot.
        hideTabBarRedDot(params, callback);
    }

    @JSMethod(promise = false, uiThread = true)
    public void setTabBarBadge(String params, JSCallback callback) {
        TabBarView tabBarView = getTabBarView();
        if (tabBarView == null) {
            handleFailCallBack(callback, "setTabBarBadge" + ": fail, no tabbar page");
        } else if (isCustomTabBar(tabBarView)) {
            handleFailCallBack(callback, "setTabBarBadge" + ": fail, custom tabbar");
        } else {
            if (TextUtils.isEmpty(params)) {
                handleFailCallBack(callback, "setTabBarBadge: fail, param is null");
                return;
            }
            JSONObject jsonObject = JSON.parseObject(params);
            if (isInvalidParamIndex("setTabBarBadge", jsonObject, callback)) {
                return;
            }
            // The text must be a JSON string. A number such as 5 is rejected rather than
            // converted.
            if (!jsonObject.containsKey(TEXT) || !(jsonObject.get(TEXT) instanceof String)) {
                handleFailCallBack(callback, "setTabBarBadge: fail, param text needed and should be String");
                return;
            }
            int position = jsonObject.getIntValue(INDEX);
            String text = jsonObject.getString(TEXT);

            TabBarView.TabItemView tabItemView = tabBarView.getTabItemView(position);
            // Stays false when the item view is missing, so a missing view and a failed showBadge
            // produce the same failure message.
            boolean hasSuccess = false;
            if (tabItemView != null) {
                hasSuccess = tabBarView.showBadge(mWXSDKInstance.getContext(), tabItemView, text);
            }
            if (hasSuccess) {
                handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, "setTabBarBadge"));
            } else {
                handleFailCallBack(callback, "setTabBarBadge: fail");
            }
        }
    }

    /**
     * Builds a new TabBarData and a new TabItem for each tab, copying only the fields listed.
     * Edits to the copy therefore leave the live bar's data object alone until refreshView swaps
     * in a new bar. A null source yields null.
     */
    private TabBarView.TabBarData copyTabBar(TabBarView.TabBarData src) {
        if (src == null) {
            return null;
        }
        TabBarView.TabBarData data = new TabBarView.TabBarData();
        data.setTabColor(src.getTabColor());
        data.setSelectedTabColor(src.getSelectedTabColor());
        data.setBackgroundColor(src.getBackgroundColor());
        data.setBorderColor(src.getBorderColor());
        data.setPosition(src.getPosition());
        data.setCustom(src.isCustom());
        List<TabBarView.TabItem> tabItems = new ArrayList<>();
        List<TabBarView.TabItem> srcTabItem = src.getTabs();
        for (int i = 0; i < srcTabItem.size(); i++) {
            TabBarView.TabItem tabItem = srcTabItem.get(i);
            TabBarView.TabItem item = new TabBarView.TabItem();
            item.setPagePath(tabItem.getPagePath());
            item.setText(tabItem.getText());
            item.setIconPath(tabItem.getIconPath());
            item.setSelectedIconPath(tabItem.getSelectedIconPath());
            item.setColor(tabItem.getColor());
            item.setSelectedColor(tabItem.getSelectedColor());
            tabItems.add(item);
        }
        data.setTabs(tabItems);
        return data;
    }

    /**
     * A present but empty text still replaces the label. Icon paths are applied only when
     * non-empty and decodable; otherwise the old icon is kept without an error. If all three keys
     * are absent, the method replies success and skips the rebuild.
     */
    private void doSetTabBarItem(JSONObject jsonObject, AppInstance appInstance, WebAppPage webAppPage, TabBarView tabBarView, JSCallback callback) {
        String text = jsonObject.getString(TEXT);
        String iconPath = jsonObject.getString(ICON_PATH);
        String selectedIconPath = jsonObject.getString(SELECTED_ICON_PATH);
        if (text == null && iconPath == null && selectedIconPath == null) {
            handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, "setTabBarItem"));
            return;
        }
        // The copy is edited and handed to refreshView, which builds the replacement bar from it.
        TabBarView.TabBarData data = copyTabBar(tabBarView.getData());
        int index = jsonObject.getIntValue(INDEX);
        TabBarView.TabItem item = data.getTabs().get(index);
        if (text != null) {
            item.setText(text);
        }
        if (!TextUtils.isEmpty(iconPath) && isValidPath(iconPath)) {
            item.setIconPath(iconPath);
        }
        if (!TextUtils.isEmpty(selectedIconPath) && isValidPath(selectedIconPath)) {
            item.setSelectedIconPath(selectedIconPath);
        }
        refreshView(webAppPage, tabBarView, appInstance, data);
    }

    /**
     * Resolves the path against the app's root folder. For example, "/img/a.png" becomes root +
     * "/img/a.png", and "img/a.png" becomes root + File.separator + "img/a.png". The path counts
     * as valid only if BitmapFactory decodes a bitmap from it.
     */
    private boolean isValidPath(String path) {
        String separator = path.startsWith("/") ? "" : File.separator;
        AppInstance appInstance = CommonUtils.castTo(this.mWXSDKInstance, AppInstance.class, false);

        String iconFilePath = appInstance.getAppInfo().getPath() + separator + path;
        File iconFile = new File(iconFilePath);
        Bitmap bitmap = null;
        try {
            // An IOException from resolving the canonical path and an OutOfMemoryError while
            // decoding both leave bitmap null, which makes the result false.
            bitmap = BitmapFactory.decodeFile(iconFile.getCanonicalPath());
        } catch (IOException e) {
            FastLogUtils.e(TAG, "fail to get icon", e);
        } catch (OutOfMemoryError e) {
            FastLogUtils.e(TAG, "isValidPath decodeFile OutOfMemoryError");
        }

        return (bitmap != null);
    }

    /**
     * Returns false after sending the failure reply itself, so the caller must not send another
     * reply in that case.
     */
    private boolean doSetTabBarStyle(String color, String selectedColor, String backgroundColor, String borderStyle, JSCallback callback) {
        WXSDKInstance wxSdkInstance = this.mWXSDKInstance;
        AppInstance appInstance = (wxSdkInstance instanceof AppInstance) ? (AppInstance) wxSdkInstance : null;
        if (appInstance == null) {
            handleFailCallBack(callback, "setTabBarStyle: fail, appInstance is null");
            return false;
        }
        WebAppPage webAppPage = appInstance.getPageDelegate().getCurrentPage();
        TabBarView tabBarView = webAppPage.getTabBar();
        if (tabBarView == null) {
            handleFailCallBack(callback, "setTabBarStyle: fail, no tabbar page");
            return false;
        }
        if (isCustomTabBar(tabBarView)) {
            handleFailCallBack(callback, "setTabBarStyle: fail, custom tabbar");
            return false;
        }
        // Colours are applied to a copy, and the bar is rebuilt from that copy rather than
        // restyled in place.
        TabBarView.TabBarData data = copyTabBar(tabBarView.getData());
        updateData(data, color, selectedColor, backgroundColor, borderStyle);
        refreshView(webAppPage, tabBarView, appInstance, data);
        return true;
    }

    private void refreshView(WebAppPage webAppPage, TabBarView tabBarView, AppInstance appInstance, TabBarView.TabBarData data) {
        // The bar lives in a container chosen by its position: R.id.bottomTabbar for a bottom bar,
        // and R.id.topView otherwise. The old bar is removed before the new one is added.
        ViewGroup rootView = (ViewGroup) webAppPage.getPageView().findViewById((tabBarView.isBottom() ? R.id.bottomTabbar : R.id.topView));
        rootView.removeView(tabBarView);
        Context context = mWXSDKInstance.getContext();
        TabBarView newTabBar = new TabBarView(context, appInstance.getAppInfo().getPath(), webAppPage, data);

        // Move existing badges from the old tab bar onto the rebuilt one
        int count = tabBarView.getTabsView().getChildCount();
        // Decides whether badges hang on icon or text views. It starts with icons. The first item
        // without an icon view switches that item and every later one to text views, and false is
        // also passed as isIcon from then on. For example, if items 0 and 1 have icons and item 2
        // has none, items 0 and 1 move with isIcon true, and items 2 and 3 move with isIcon false.
        boolean firstShow = true;
        for (int i = 0; i < count; i++) {
            TabBarView.TabItemView item = tabBarView.getTabItemView(i);
            if (item != null) {
                View mainView;
                if (firstShow) {
                    mainView = item.getIconView();
                    if (mainView == null) {
                        mainView = item.getTextView();
                        firstShow = false;
                    }
                } else {
                    mainView = item.getTextView();
                }
                // The same index i is used to find the matching item in the new bar. This assumes
                // the rebuilt bar has its tabs in the same order.
                refreshTabBarItem(i, mainView, newTabBar, firstShow);
            }
        }
        // Copying the old visibility keeps a hidden bar hidden after the rebuild.
        newTabBar.setVisibility(tabBarView.getVisibility());
        rootView.addView(newTabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The page is given the new bar so that later calls through getTabBarView operate on it.
        // The tab matching the page's full path is then marked selected.
        webAppPage.setTabBar(newTabBar);
        newTabBar.selectTab(webAppPage.getFullPath());
    }

    /**
     * A badge is found as a sibling of mainView inside a FrameLayout parent. A parent holding only
     * one child has no badge, so nothing moves. The badge is retargeted to the icon or text view
     * of the same item in the new bar.
     */
    private void refreshTabBarItem(int index, View mainView, TabBarView newTabBar, boolean isIcon) {
        ViewParent parent = mainView.getParent();
        if (!(parent instanceof FrameLayout)) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) parent;
        if (frameLayout.getChildCount() <= 1) {
            return;
        }

        TabBadgeView badgeView = getChildBadgeView(frameLayout);
        if (badgeView == null) {
            return;
        }
        View tabView = newTabBar.getTabsView().getChildAt(index);
        if (!(tabView instanceof TabBarView.TabItemView)) {
            return;
        }
        TabBarView.TabItemView tabItemView = (TabBarView.TabItemView) tabView;
        View targetView = isIcon ? tabItemView.getIconView() : tabItemView.getTextView();

        badgeView.setTargetView(targetView);
        // A text badge may extend past the item's bounds, so clipping is turned off on the new
        // item. A red dot keeps the default clipping.
        if (!badgeView.isRedDotMode()) {
            tabItemView.setClipChildren(false);
        }
    }

    /**
     * Returns the first TabBadgeView child, or null when there is none or the layout is null.
     */
    private TabBadgeView getChildBadgeView(FrameLayout frameLayout) {
        if (frameLayout == null) {
            return null;
        }
        int count = frameLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            if (frameLayout.getChildAt(i) instanceof TabBadgeView) {
                FastLogUtils.d(TAG, "has BadgeView, index = " + i);
                return (TabBadgeView) frameLayout.getChildAt(i);
            }
        }
        return null;
    }

    private void updateData(TabBarView.TabBarData tabBarData, String color, String selectedColor, String backgroundColor, String borderStyle) {
        // A colour is applied only when it is non-empty and WXResourceUtils.getColor does not
        // return Integer.MIN_VALUE, which is treated as a failed parse. Otherwise the copied value
        // is kept.
        if (!TextUtils.isEmpty(color) && WXResourceUtils.getColor(color) != Integer.MIN_VALUE) {
            tabBarData.setTabColor(color);
        }
        if (!TextUtils.isEmpty(selectedColor) && WXResourceUtils.getColor(selectedColor) != Integer.MIN_VALUE) {
            tabBarData.setSelectedTabColor(selectedColor);
        }
        if (!TextUtils.isEmpty(backgroundColor) && WXResourceUtils.getColor(backgroundColor) != Integer.MIN_VALUE) {
            tabBarData.setBackgroundColor(backgroundColor);
        }
        // The validated "black" or "white" string is stored as-is through setBorderColor.
        if (!TextUtils.isEmpty(borderStyle)) {
            tabBarData.setBorderColor(borderStyle);
        }
    }

    /**
     * Returns true whenever the caller must stop, and in every such case the callback has already
     * been invoked. The index must exist and be a JSON number. With 3 tabs, index 3 or -1 replies
     * success and changes nothing, while index 1 returns false so processing continues.
     */
    private boolean isInvalidParamIndex(String apiName, JSONObject jsonObject, JSCallback callback) {
        if (!jsonObject.containsKey(INDEX)) {
            handleFailCallBack(callback, apiName + ": fail, params must contains index value");
            return true;
        }
        if (!(jsonObject.get(INDEX) instanceof Number)) {
            handleFailCallBack(callback, apiName + ": fail, param index should be Number");
            return true;
        }
        // Indexes outside the tab range are reported as success without further processing
        int pos = jsonObject.getInteger(INDEX);
        if (pos < 0) {
            handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, apiName));
            return true;
        }
        // The bar is looked up again here to get the tab count. A missing bar gives the generic
        // "fail" message rather than the "no tabbar page" text.
        TabBarView tabBarView = getTabBarView();
        if (tabBarView == null) {
            handleFailCallBack(callback, MessageFormat.format(FAIL_MSG_FORMAT, apiName));
            return true;
        }
        if (pos >= tabBarView.getData().getTabs().size()) {
            handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, apiName));
            return true;
        }
        return false;
    }

    /**
     * Logs the message at debug level, stores it in the shared errMsg, and invokes the success
     * result.
     */
    private void handleSuccessCallBack(JSCallback callback, String message) {
        FastLogUtils.d(TAG, message);
        this.errMsg.put("errMsg", message);
        callback.invoke(Result.builder().success(this.errMsg));
    }

    /**
     * Same as handleSuccessCallBack, but logs at error level and invokes the fail result.
     */
    private void handleFailCallBack(JSCallback callback, String message) {
        FastLogUtils.e(TAG, message);
        this.errMsg.put("errMsg", message);
        callback.invoke(Result.builder().fail(this.errMsg));
    }

    /**
     * Returns null when the instance is not an AppInstance, when there is no current page, or when
     * that page has no tab bar.
     */
    private TabBarView getTabBarView() {
        WXSDKInstance wxSdkInstance = this.mWXSDKInstance;
        if (wxSdkInstance instanceof AppInstance) {
            WebAppPage webAppPage = ((AppInstance) wxSdkInstance).getPageDelegate().getCurrentPage();
            if (webAppPage != null) {
                return webAppPage.getTabBar();
            }
            return null;
        }
        return null;
    }

    /**
     * A bar with no data is treated as not custom.
     */
    private boolean isCustomTabBar(TabBarView tabBarView) {
        return (tabBarView.getData() != null) && tabBarView.getData().isCustom();
    }

    /**
     * Slides the bar in over 500 ms, from one full height away back to rest. A bottom bar starts
     * one height below (1.0), and a top bar starts one height above (-1.0).
     */
    private void showAnimation(TabBarView tabBarView) {
        TranslateAnimation mShowAction;
        if (tabBarView.isBottom()) {
            mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        }
        mShowAction.setDuration(500);
        // Clears any animation still attached, such as an unfinished hide, before starting this
        // one.
        tabBarView.clearAnimation();
        tabBarView.startAnimation(mShowAction);
    }

    /**
     * Reverses showAnimation: the bar slides from rest to one full height down for a bottom bar,
     * or up for a top bar.
     */
    private void hideAnimation(final TabBarView tabBarView) {
        TranslateAnimation mHideAction;
        if (tabBarView.isBottom()) {
            mHideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
        } else {
            mHideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
        }
        mHideAction.setDuration(500);
        tabBarView.clearAnimation();
        tabBarView.startAnimation(mHideAction);
        // The listener is attached in the same UI-thread call that starts the animation, before
        // any frame is drawn, so the end callback is still received.
        mHideAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the bar only once the slide has finished. Clearing the animation
                // afterwards drops the finished translation from the view.
                tabBarView.setVisibility(8);
                tabBarView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
