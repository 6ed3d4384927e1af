/*
 * Defines integer flags for how an app update is handled: none or forced.
 */
package com.huawei.fastapp.app.checkrpkupdate;

public interface UpdateFlags {
    /** 应用无需更新**/
    int FLAG_NORMAL = 0;/**应用升级提示方式为强制升级**/
    int FLAG_FORCE = 1;}
