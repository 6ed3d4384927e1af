/*
 * Loads a web font for a JS caller: validates the family and source, finds or registers the
 * family, rejects several source schemes, then tries each font face of the family in turn as a
 * system, local or remote font. A face that loads at once answers the callback immediately.
 * Otherwise the callback waits in pendingCallbacks, keyed by family, until a local broadcast
 * reports that the remote load finished or failed. The two receivers are registered lazily on the
 * first call and removed, together with all waiting callbacks, in onActivityDestroy.
 */
package com.huawei.fastapp.webapp.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.FontFaceUtils;
import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.fastapp.api.component.fontface.FontFaceInfo;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

/**
 * fontFace api is provide for weex to load font
 */
public class FontFaceModule extends WXModule {
    private static final String TAG = "FontFaceModule";
    /**
     * Null until the first loadFontFace call; reset to null in onActivityDestroy so that a later
     * call registers a fresh receiver.
     */
    private BroadcastReceiver loadNetWorkTypefaceSuccessObserver;
    private BroadcastReceiver loadNetWorkTypefaceFailedObserver;
    /**
     * Shared by loadFontFace, which runs off the UI thread, and by the broadcast receivers, hence
     * the synchronized wrapper. A broadcast finds its entry only if its extra equals the stored
     * FontFamilyInfo key.
     */
    private final Map<FontFamilyInfo, JSCallback> pendingCallbacks = Collections.synchronizedMap(new HashMap<FontFamilyInfo, JSCallback>());
    @JSMethod(uiThread = false)
    public void loadFontFace(Object obj, final JSCallback callback) {

        FastLogUtils.d(TAG, "Receive load font face event.");
        FastLogUtils.d(TAG, Process.myPid() + "");
        // Any argument that is not a JSONObject, such as a raw JSON string, is rejected. Every
        // validation failure below returns without storing a pending callback.
        if (obj == null || !(obj instanceof JSONObject)) {
          if (callback != null) {
            FastLogUtils.e(TAG,"Invalid Param");
            callback.invoke(Result.builder().fail("Invalid Param"));
          }
            return;
        }

        JSONObject param = (JSONObject) obj;
        String family = param.getString("family");
        if (TextUtils.isEmpty(family)) {
          if (callback != null) {
            FastLogUtils.e(TAG,"Invalid Param  family");
            callback.invoke(Result.builder().fail("Invalid Param"));
          }
            return;
        }
        String source = param.getString("source");
      FastLogUtils.e(TAG,source);
        if (TextUtils.isEmpty(source)) {
          if (callback != null) {
            FastLogUtils.e(TAG,"Invalid Param  source");
            callback.invoke(Result.builder().fail("Invalid Param"));
          }
            return;
        }
        // The instance may be null; the loop then passes a null resolver to the loaders.
        FastSdkInstance instance = CommonUtils.castTo(mWXSDKInstance, AppInstance.class, true);
        FontFamilyInfo familyInfo;
        // A family already known under this name is reused as is, so its existing font faces are
        // loaded even if this call gives a different source.
        if (FontFaceUtils.getFontFamilyInfo(family) != null) {
            familyInfo = FontFaceUtils.getFontFamilyInfo(family);
        } else {
            // The family is registered before the scheme checks below, so a rejected source still
            // leaves it registered for later calls.
            familyInfo = new FontFamilyInfo(family, source, instance);
            FontFaceUtils.registerFontFamily(familyInfo);
        }

        boolean loadSuccess = false;
        if (source.startsWith("assets://") || source.startsWith("webapp://")) {
          if (callback != null) {
            callback.invoke(Result.builder().fail("Invalid Param"));
          }
            return;
        } else if (source.startsWith("file:///")) {
          if (callback != null) {
            callback.invoke(Result.builder().fail("Invalid Param"));
          }
            return;
        } else if (source.startsWith("internal://")) {
          if (callback != null) {
            callback.invoke(Result.builder().fail("Invalid Param"));
          }
          return;
        } else {
            // Faces are tried in list order, and the loop stops at the first one that reports a
            // synchronous load. A face whose source type is 0 aborts the whole call with a
            // failure.
            for (int i = 0; i < familyInfo.getFontFaces().size(); i++) {
                FontFaceInfo fontFaceInfo = (FontFaceInfo) familyInfo.getFontFaces().get(i);
                AppPathResolver resolver = null;
                if (null != instance) {
                    resolver = instance.getCallbackHelper();
                }
                if(fontFaceInfo != null){
                  FastLogUtils.e(TAG,"fontFaceInfo:state:"+fontFaceInfo.getState()+"type:"+fontFaceInfo.getSourceType()+"url:"+fontFaceInfo.getSource());
                  if(fontFaceInfo.getSourceType() == 0){
                    if (callback != null) {
                      callback.invoke(Result.builder().fail("Invalid Param"));
                    }
                    return;
                  }
                }

                // A null face, or a face without an owner, yields false and the loop moves on to
                // the next face.
                loadSuccess = initFontFace(fontFaceInfo, resolver);
              if (loadSuccess == true) {
                FastLogUtils.e(TAG,"font load success from local");
              break;
              }


            }
        }
        // If no face loaded synchronously, the result arrives later through one of the receivers.
        // put replaces any callback already waiting for an equal family.
        if (loadSuccess) {
          if (callback != null) {
            callback.invoke(Result.builder().success("font load success"));
          }

        } else if (callback != null) {
          pendingCallbacks.put(familyInfo, callback);
        }

        // Each receiver is created only once per module instance and answers, once, the call still
        // waiting for the family named in the broadcast.
        if (loadNetWorkTypefaceSuccessObserver == null) {
          loadNetWorkTypefaceSuccessObserver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                  FastLogUtils.e(TAG,"font load success from network");
                  // A broadcast whose family has no waiting callback is dropped without effect.
                  JSCallback pending = pendingCallbacks.remove(intent.getParcelableExtra("fontFamily"));
                  if (pending != null) {
                    pending.invoke(Result.builder().success("font load success"));
                  }

                }
            };
            LocalBroadcastHelper.getInstance(WXEnvironment.getApplication()).registerReceiver(
                loadNetWorkTypefaceSuccessObserver, new IntentFilter("font_face_available"));
        }

            //监听字体加载网络失败事件
        if (loadNetWorkTypefaceFailedObserver == null) {
        loadNetWorkTypefaceFailedObserver =    new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                  FastLogUtils.e(TAG,"font load failed from network");
                  // The failure carries the same message as the parameter checks, so the JS side
                  // gets "Invalid Param" for a network failure as well.
                  JSCallback pending = pendingCallbacks.remove(intent.getParcelableExtra("fontFamily"));
                  if (pending != null) {
                      pending.invoke(Result.builder().fail("Invalid Param"));
                  }
                }
            };
        LocalBroadcastHelper.getInstance(WXEnvironment.getApplication()).registerReceiver(
        loadNetWorkTypefaceFailedObserver, new IntentFilter("font_face_load_failed"));
        }
    }

    @Override
    public void onActivityDestroy() {
        LocalBroadcastHelper broadcastHelper = LocalBroadcastHelper.getInstance(WXEnvironment.getApplication());
        if (loadNetWorkTypefaceSuccessObserver != null) {
            broadcastHelper.unregisterReceiver(loadNetWorkTypefaceSuccessObserver);
            loadNetWorkTypefaceSuccessObserver = null;
        }
        if (loadNetWorkTypefaceFailedObserver != null) {
            broadcastHelper.unregisterReceiver(loadNetWorkTypefaceFailedObserver);
            loadNetWorkTypefaceFailedObserver = null;
        }
        // Waiting callbacks are dropped without being invoked.
        pendingCallbacks.clear();
    }

    /**
     * Takes over state and typeface of an already registered font face with the same source, then loads it.
     *
     * @param fontFaceInfo
     * @param  helper
     * @return
     */
    private static boolean initFontFace(FontFaceInfo fontFaceInfo, AppPathResolver helper) {
        // Faces without an owner are skipped before the shared registry is touched.
        if (fontFaceInfo == null || fontFaceInfo.getOwner() == null) {
            return false;
        }

        // Faces are shared by source: the first face seen for a source is registered, and later
        // faces with the same source copy its state and typeface before loading.
        FontFaceInfo registerInfo = FontFaceUtils.getFontFace(fontFaceInfo.getSource());
        if (registerInfo == null) {
          FontFaceUtils.registerFontFace(fontFaceInfo);
        } else {
            fontFaceInfo.setState(registerInfo.getState());
            fontFaceInfo.setTypeface(registerInfo.getTypeface());
        }

        return loadTypeFont(fontFaceInfo, helper);

    }

    private static boolean isLocalFont(FontFaceInfo fontFaceInfo) {
      return fontFaceInfo.getSourceType() == 2;
    }

    private static boolean isSystemFont(FontFaceInfo fontFaceInfo) {
      return fontFaceInfo.getSourceType() == 3;
    }

    private static boolean loadLocalFont(FontFaceInfo fontFaceInfo) {
      return FontFaceUtils.loadLocalFont(fontFaceInfo);
    }

    private static boolean loadNetWorkFont(final FontFaceInfo fontFaceInfo, AppPathResolver helper) {
        return FontFaceUtils.loadRemoteFont(fontFaceInfo, helper);
    }

    private static boolean loadSystemFont(FontFaceInfo fontFaceInfo) {
      return FontFaceUtils.loadSystemFont(fontFaceInfo);
    }

    private static boolean loadTypeFont(FontFaceInfo fontFaceInfo, AppPathResolver helper) {
        boolean result;
        // System type 3 is checked before local type 2. Every other type is loaded as a remote
        // font, which is the only branch that uses the resolver.
        if (isSystemFont(fontFaceInfo)) {
            result = loadSystemFont(fontFaceInfo);
        } else if (isLocalFont(fontFaceInfo)) {
            result = loadLocalFont(fontFaceInfo);
        } else {
            result = loadNetWorkFont(fontFaceInfo, helper);
        }
        return result;
    }
}
