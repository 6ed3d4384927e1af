package com.huawei.appgallery.foundation.ui.framework.dispatcher;

/**
 * 卡片中各种事件的类型
 *
 */
public interface CardEventType {

    // 查看详情
    int VIEW_DETAIL = 0;

    // appzone模块中点击评论
    int APPZONE_COMMENT_APP = 1;

    // appzone模块中点赞
    int APPZONE_APPROVE_APP = 2;

    // appzone模块中回复
    int APPZONE_REPLY_APP = 3;

    // appzone模块中轨迹点击
    int APPZONE_SELECT_TRACE = 5;

    // 搜索热词跳转搜索
    int SEARCH_HOTWORD = 7;

    // 愿望单添加心愿
    int WISH_ADD = 8;

    // 查看更多
    int VIEW_MORE = 9;

    // 愿望单点击添加心愿
    int WISH_EMPTY_ADD = 10;

    // 刷新列表
    int REFRESH_PAGE = 11;

    // 愿望单跳转网页
    int WISH_EMPTY_GO_WEB = 12;

    // 关联应用下载
    int DOWNLOAD_CLICK = 13;

    // 检测是否能够点击
    int CHECK_TRIGGER = 14;
    //微游戏访问记录选中
    int VISIT_RECORD_SELECT = 15;
}
