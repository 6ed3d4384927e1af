package app.interactive.recomm;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

/**
 * 商店请求及滑动位置通知监听
 */
public interface StoreCallListener {
    /**
     * 商店触发唯一id及请求信息方法
     */
    void startCallStore(String requestType, BaseRequestBean requestBean);

    /**
     * 通知卡片滑动位置
     */
    void onNotifyScroll(int position);
}
