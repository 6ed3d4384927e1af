/*
 * Callbacks for a detail page: spinner changes, given either as one item or as a map of items, and
 * taps on share, search and subscribe.
 */
package app.ui.callback;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;

import java.util.Map;

public interface DetailActionListener {

    void onSpinnerChanged(SpinnerItem spinnerItem);

    void onSpinnerChanged(Map<String, SpinnerItem> items);

    void onClickShareBtn(BaseDetailResponse.ShareInfo shareInfo);

    // 搜索按钮
    void onClickSearchBtn();

    void onClickSubscribeBtn();
}
