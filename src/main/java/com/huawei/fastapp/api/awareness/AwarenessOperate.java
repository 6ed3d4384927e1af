package com.huawei.fastapp.api.awareness;

import java.util.List;

/**
 * 操作barrier数据库
 *
 */
public interface AwarenessOperate {
    /**
     * 创建/修改barrier
     *
     * @param barrierItem Barrier
     * @return boolean
     */
    boolean addBarrier(BarrierItem barrierItem);

    /**
     * 根据barrierKey获取对应barrier信息
     *
     * @param barrierKey String
     * @return Barrier
     */
    BarrierItem getBarrier(String barrierKey);

    /**
     * 获取package设置barrier的所有信息
     *
     * @param packageName String
     * @return List
     */
    List<BarrierItem> getBarriersByPackage(String packageName);

    /**
     * 删除barrier
     *
     * @param barrierKey String
     * @return boolean
     */
    boolean deleteBarrier(String barrierKey);

    /**
     * 关闭数据库资源
     */
    void close();

    /**
     * 获取所有barrier信息
     *
     * @return List
     */
    List<BarrierItem> getAllBarriers();
}
