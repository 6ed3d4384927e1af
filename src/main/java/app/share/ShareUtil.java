/*
 * Static shortcut for sharing. It resolves IShareManager through InterfaceBusManager, hands it the
 * activity and ShareInfo, and returns its boolean result.
 */
package app.share;

import android.app.Activity;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.pkgmanage.IShareManager;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

/**
 * SHARE工具
 */
public class ShareUtil
{
    /**
     * 分享
     *
     * @param activity 页面
     * @param info     分享信息
     * @return          结果
     */
    public static boolean share2(Activity activity, BaseDetailResponse.ShareInfo info)
    {
        // The lookup is repeated on every call rather than cached.
        IShareManager iShareManager = InterfaceBusManager.callMethod(IShareManager.class);
        return iShareManager.share(activity, info);
    }

}
