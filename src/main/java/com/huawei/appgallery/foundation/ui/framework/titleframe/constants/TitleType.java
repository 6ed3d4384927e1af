package com.huawei.appgallery.foundation.ui.framework.titleframe.constants;

/**
 * 标题框架标题类型定义
 */
public class TitleType {

    /**
     * 默认标题
     */
    public static final String DEFAULT = "default_title";

    /**
     * 返回+标题
     */
    public static final String BACK_TITLE = "back_title";

    /**
     * 返回+标题+搜索按钮
     */
    public static final String BACK_TITLE_SEARCHBTN = "back_title_searchbtn";

}
