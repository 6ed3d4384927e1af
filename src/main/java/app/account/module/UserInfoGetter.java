/*
 * Fetches the user's profile through AccountBusApi and applies it to the shared UserSession. The
 * callback copies the names and records the home country. Once a country is known and the status
 * is not yet 5, it runs the in-app login handling. It then stores the head picture URL, notifies
 * status listeners, caches the session and sends the refresh intent. Last, it reports 201 to
 * StoreFlowNotifier if the country changed and 202 otherwise.
 */
package app.account.module;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.util.StringUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.account.AccountBusApi;
import app.account.UserInfoResult;
import app.account.cache.UserSessionCacheUtil;
import app.common.IntentActions;
import app.country.HomeCountryUtils;
import app.country.StoreFlowNotifier;
import app.status.StatusNotifier;
import app.storage.IsFlagStore;
import r.i.b.a_2;

public class UserInfoGetter {

    private static final String TAG = "UserInfoGetter";

    /**
     * Only sends the refresh intent; the fetch callback calls it after caching the session.
     */
    static void refresh() {
        sendLoginBroadcast();
    }

    private static void sendLoginBroadcast() {
        Intent intent = new Intent(IntentActions.Account.REFRESH);
        // The intent carries the account refresh action and is passed to a_2 together with the SDK
        // context.
        a_2.a(SdkContext.getInstance().getContext()).a(intent);
    }

    /**
     * get the latest user info
     */
    public static void fetchUserInfo(Context context, boolean isFromStartup) {
        // A null context returns before any request is made, so the callback never runs.
        if (context == null) {
            HiAppLogger.info2(TAG, "getUserInfo called with null context");
            return;
        }
        InterfaceBusManager.callMethod(AccountBusApi.class).getUserInfo(context, new Function1<UserInfoResult, Unit>() {
            @Override
            public Unit invoke(UserInfoResult res) {
                //请求失败的情况
                if (res == null) {
                    // Nothing in the session changes and neither notifier is called.
                    HiAppLogger.info2(TAG, "getUserInfo return null");
                    return null;
                }

                //将拉起错误弹窗开关的标记位清空
                IsFlagStore.getInstance().remove("st_error_retry_cancel");
                UserSession.getInstance().setUserName(res.getUserName());
                UserSession.getInstance().setNickname(res.getNickname());
                boolean homeCountryChanged = false;

                String tempHomeCountry = res.getHomeCountry();
                HiAppLogger.error(TAG, "UserInfoRequestHandler onFinish homeCountry=" + tempHomeCountry);
                // A blank country leaves the stored value and the change flag untouched, so the
                // final result is 202.
                if (!StringUtils.isBlank(tempHomeCountry)) {
                    if (isFromStartup) {
                        UserSession.getInstance().setHomeCountryTimestamp(tempHomeCountry);
                        HiAppLogger.error(TAG,  "UserInfoRequestHandler onFinish isFromStartup=" +  isFromStartup);
                    } else {
                        // 是否和上一次的国家一样
                        final String lastHomeCountry = HomeCountryUtils.getHomeCountry2();
                        // The previous country is read before it is overwritten, and the
                        // comparison ignores case, so "de" after "DE" is not a change.
                        UserSession.getInstance().setHomeCountryTimestamp(tempHomeCountry);
                        if (!tempHomeCountry.equalsIgnoreCase(lastHomeCountry)) {
                            homeCountryChanged = true;
                        }
                        HiAppLogger.error(TAG,  " UserInfoHandler onFinish homeCountry=" + tempHomeCountry
                                + " lastHomeCountry=" + lastHomeCountry + " isChanged=" + homeCountryChanged);
                    }
                } else {
                    HiAppLogger.error(TAG,  " UserInfoHandler onFinish homeCountry is blank");
                }
                // handleLoginState sets the status to 5 when the call is not from startup, so
                // later fetches skip this; when it is from startup, the call does nothing.
                if (UserSession.getInstance().getStatus() != 5
                        && !TextUtils.isEmpty(UserSession.getInstance().getHomeCountry())) {
                    ModuleManager.handleLoginState(SdkContext.getInstance().getContext(),isFromStartup);
                }
                // The normalised URL is stored even when blank; a blank URL only adds a log line.
                String tmpHeardUrl = StringUtils.normalize(res.getHeadPictureUrl());
                HiAppLogger.error(TAG, "UserInfoRequestHandler finished.");

                if (StringUtils.isBlank(tmpHeardUrl)) {
                    HiAppLogger.error(TAG, "UserInfoRequestHandler getHeadPicture is blank");
                }
                UserSession.getInstance().setHeadUrl(tmpHeardUrl);

                StatusNotifier.getInstance().notifyStatusChanged(res.getStatusInfo());
                // Caching comes after all session updates, so the stored JSON holds the new names,
                // country and head URL.
                UserSessionCacheUtil.cacheUserSession(UserSession.getInstance());
                refresh();

                if (homeCountryChanged) {
                    StoreFlowNotifier.getInstance().notifyResult(201);
                } else {
                    StoreFlowNotifier.getInstance().notifyResult(202);
                }
                return null;
            }
        });
    }

}
