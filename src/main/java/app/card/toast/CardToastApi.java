package app.card.toast;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;

/**
 * 展示Toast的api
 */
public interface CardToastApi extends IApi {

    /**
     * 根据卡片bean展示卡片Toast
     *
     * @param context 上下文
     * @param card    卡片
     */
    void showCardToast(@NonNull Context context, @NonNull BaseCardBean card);

    /**
     * 展示toast
     *
     * @param context 上下文
     * @param text    提示文本
     * @param duration  时长
     */
    void showToast(Context context, String text, int duration);

    /**
     * 展示toast
     *
     * @param context 上下文
     * @param cardBean    卡片
     */
    void showDistCardToast(Context context, BaseDistCardBean cardBean);

    /**
     * Opens the page that creates a wish for the item the card refers to (detailId is its uri).
     */
    void createWish(Context context, String detailId, int cardEventType);
}
