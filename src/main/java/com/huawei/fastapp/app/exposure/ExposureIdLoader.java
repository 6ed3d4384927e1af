/*
 * Maps an item position to the id used in exposure reports.
 */
package com.huawei.fastapp.app.exposure;

/**
 * 根据位置获取曝光id
 */
public interface ExposureIdLoader {
    String getIdAt(int pos);
}
