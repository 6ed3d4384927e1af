package com.huawei.fastapp;

/**
 * 布局常量类，用于统一管理布局相关的常量
 *
 */
public class AppLayoutConstants {
    
    /**
     * 列数
     */
    public static final int COLUMN_COUNT = 1;
    
    /**
     * 最大高度（dp）
     */
    public static final float MAX_HEIGHT_DP = 228f;
    
    /**
     * 最小高度（dp）
     */
    public static final float MIN_HEIGHT_DP = 30f;

    
    /**
     * 最大宽度（dp）
     */
    public static final float MAX_WIDTH_DP = 228f;
    
    /**
     * 最小宽度（dp）
     */
    public static final float MIN_WIDTH_DP = 30f;
    
    /**
     * 滚动阈值（dp）
     */
    public static final float SCROLL_THRESHOLD_DP = 62.5f;
    
    /**
     * 每页大小
     */
    public static final int PAGE_SIZE = 16;
    
    /**
     * 单位缩放比例（1.0 表示 1:1）
     */
    public static final float UNIT_SCALE = 1.0f;
    
    /**
     * 无效的ID值
     */
    public static final int INVALID_ID = -1;

    
    /**
     * 最大项目数量
     */
    public static final int MAX_ITEM_COUNT = 200;
    
    /**
     * 默认缩放值
     */
    public static final float DEFAULT_SCALE = 1.0f;
    
    /**
     * 基础偏移值
     */
    public static final float BASE_OFFSET = 0.0f;
    
    /**
     * 缩放因子（用于计算偏移）
     */
    public static final float SCALE_FACTOR = 2.0f;
    
    /**
     * 零偏移值
     */
    public static final float ZERO_OFFSET = 0.0f;
    
    /**
     * 全不透明值
     */
    public static final float FULL_ALPHA = 1.0f;
    
    /**
     * 最小透明度值
     */
    public static final float MIN_ALPHA = 0.0f;
    
    /**
     * 最大动画持续时间（毫秒）
     */
    public static final float MAX_DURATION_MS = 1000.0f;
    
    /**
     * 浮点数比较的容差值
     */
    public static final float TOLERANCE = 0.005f;
    
    /**
     * 最小缩放步进值
     */
    public static final float MIN_SCALE_STEP = 0.001f;
    
    /**
     * 私有构造函数，防止实例化工具类
     */
    private AppLayoutConstants() {
    }
}
