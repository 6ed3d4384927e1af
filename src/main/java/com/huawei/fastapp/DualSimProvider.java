package com.huawei.fastapp;

/**
 * 双卡源提供者
 *
 */
public interface DualSimProvider {

    /**
     * 双卡模式
     */
    enum GeminiMode {
        /**
         * Declared first, so its ordinal is 0.
         */
        MODE_SUPPORT_UNKNOWN,
        /**
         * 不支持双卡
         */
        MODE_NOT_SUPPORT_GEMINI,
        /**
         * 华为双卡
         */
        MODE_SUPPORT_HW_GEMINI,
        /**
         * MTK双卡
         */
        MODE_SUPPORT_MTK_GEMINI
    }

    /** SIM卡类型 未知 */
    int SIM_TYPE_UNKNOWN = 0;
    /**
     * SIM卡类型 单卡
     */
    int SIM_TYPE_SINGLE = 1;
    /**
     * SIM卡类型 双卡
     */
    int SIM_TYPE_DUAL = 2;

    /**
     * SIM卡状态 未知
     */
    int SIM_STATE_UNKNOWN = 0;
    /**
     * SIM卡状态 准备好状态
     */
    int SIM_STATE_READY = 1;
    /**
     * SIM卡状态 不在位
     */
    int SIM_STATE_ABSENT = 2;
    /**
     * SIM卡状态 锁定
     */
    int SIM_STATE_LOCKED = 3;

    /**
     * 能否启动MMS
     */
    String ENABLE_MMS = "enableMMS";

    /**
     * 获取SIM卡个数
     *
     * @return SIM卡个数
     */
    int getSimCount();

    /**
     * 获得SIM卡类型
     *
     * @return SIM卡类型
     */
    int getSimType();

    /**
     * 获取支持模型的slotId
     *
     * @param slotId slotId
     * @return 支持模型
     */
    int getSupportMode(int slotId);

    /**
     * 获取SIM卡名称
     *
     * @param slotId 插槽Id
     * @return SIM卡名称
     */
    String getSimName(int slotId);

}
