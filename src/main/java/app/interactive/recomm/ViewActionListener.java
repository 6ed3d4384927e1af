package app.interactive.recomm;

import android.view.View;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

/**
 * 卡片操作回调
 */
public interface ViewActionListener {
    /**
     * 卡片触发操作回调
     */
    void onViewAction(View view, int action);
    /**
     * 卡片请求操作回调
     */
    void callCard(String cardId, CardDataProvider provider, BaseRequestBean request);
}
