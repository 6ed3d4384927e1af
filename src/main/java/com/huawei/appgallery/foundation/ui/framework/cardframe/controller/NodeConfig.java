/*
 * Process-wide singleton that gives card layouts shared text spans and passes layout queries and
 * relayout requests to a callback class registered at runtime. registerCallback stores only the
 * class. Each query or relayout call then builds a fresh callback through reflection and forwards
 * to it. When no class is registered or building it fails, numeric queries return 0 and relayout
 * calls do nothing. The colour spans are resolved once from app resources when the class loads.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import android.app.Activity;
import android.content.res.Resources;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.huawei.appgallery.foundation.ui.framework.cardframe.listener.INodeConfigCallback;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import app.common.util.AppSettingUtil;

public class NodeConfig {

    /**
     * A single span object handed to every caller rather than one per use.
     */
    public final static CharacterStyle CARD_STRIKETHROUGH_SPAN = new StrikethroughSpan();

    private final static String TAG = "NodeConfig";

    private static NodeConfig INSTANCE;

    private final static CharacterStyle CARD_FOREGROUND_BLUE_COLOR;
    private final static CharacterStyle CARD_FOREGROUND_BLACK_COLOR;
    private final static CharacterStyle CARD_FOREGROUND_HALF_BLACK_COLOR;
    private static String reserveDownloadContent = null;

    static {
        // Runs once when the class is first loaded, so SdkContext must already hold its context
        // before NodeConfig is first touched.
        Resources res = SdkContext.getInstance().getContext().getResources();
        int color = res.getColor(R.color.emui_color_gray_7);
        CARD_FOREGROUND_BLUE_COLOR = new ForegroundColorSpan(color);
        color = res.getColor(R.color.emui_black);
        CARD_FOREGROUND_BLACK_COLOR = new ForegroundColorSpan(color);
        color = res.getColor(R.color.emui_color_gray_7);
        CARD_FOREGROUND_HALF_BLACK_COLOR = new ForegroundColorSpan(color);
    }

    /**
     * Null until registerCallback is called; only the class is kept, never an instance.
     */
    private Class<? extends INodeConfigCallback> callbackClass;

    private NodeConfig() {
        init();
    }

    /**
     * Builds a new callback on every call through its no-argument constructor, so an
     * implementation must be creatable that way and keeps no state between calls; failures are
     * logged and yield null.
     */
    private INodeConfigCallback getCallback() {
        if (callbackClass != null) {
            try {
                return callbackClass.newInstance();
            } catch (InstantiationException e) {
                HiAppLogger.warn2(TAG, "getCallback, InstantiationException: " + e.getMessage());
                return null;
            } catch (IllegalAccessException e) {
                HiAppLogger.warn2(TAG, "getCallback, IllegalAccessException: " + e.getMessage());
                return null;
            }
        } else {
            HiAppLogger.warn2(TAG, "getCallback, callbackClass == null");
        }
        return null;
    }

    public static NodeConfig getInstance() {
        // Locking on the class object means lazy creation makes a single instance even when
        // several threads call at once.
        synchronized (NodeConfig.class) {
            if (INSTANCE == null) {
                INSTANCE = new NodeConfig();
            }
            return INSTANCE;
        }
    }

    private void init() {
    }

    public int getCardSpaceDimen() {
        INodeConfigCallback callback = getCallback();
        if (callback != null) {
            return callback.onGetCardSpaceDimen();
        }
        // 0 is the fallback when no callback could be built, for example before any class is
        // registered.
        return 0;
    }

    public int getScreenOrientation() {
        INodeConfigCallback callback = getCallback();
        if (callback != null) {
            return callback.onGetScreenOrientation();
        }
        return 0;
    }

    public CharacterStyle getForegroundBlueSpan() {
        return CARD_FOREGROUND_BLUE_COLOR;
    }

    public CharacterStyle getForegroundBlackSpan() {
        return CARD_FOREGROUND_BLACK_COLOR;
    }

    public CharacterStyle getForegroundHalfBlackSpan() {
        return CARD_FOREGROUND_HALF_BLACK_COLOR;
    }

    public String getReserveDownloadContent() {
        // Looks the string up anew through AppSettingUtil on every call.
        return AppSettingUtil.getReplacedResString(SdkContext.getInstance().getContext(),R.string.reserve_download_ex);
    }

    public void reLayout() {
        INodeConfigCallback callback = getCallback();
        if (callback != null) {
            callback.onReLayout();
        }
    }

    /**
     * Lays the cards out again for the column grid of the given activity.
     */
    public void reLayoutForColumnSystem(Activity activity) {
        INodeConfigCallback callback = getCallback();
        if (callback != null) {
            callback.onReLayout(activity);
        }
    }

    public void registerCallback(Class<? extends INodeConfigCallback> callbackClass) {
        // A later call replaces the earlier class; passing null makes every query fall back to 0
        // and every relayout do nothing.
        this.callbackClass = callbackClass;
    }
}
