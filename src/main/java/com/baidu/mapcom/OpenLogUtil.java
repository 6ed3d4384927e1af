/*
 * Forwards a per-module log switch to native code, naming the module by its enum ordinal and
 * remembering the last module set.
 */
package com.baidu.mapcom;

import com.baidu.mapcomplatform.comjni.tools.NativeLogTools;

public class OpenLogUtil {
	private static ModuleName moduleName;

    /**
     * 设置模块是否打开log
     *
     */
    public static void setModuleLogEnable(ModuleName name, boolean isOpen) {
        moduleName = name;
        NativeLogTools.setLogEnable(isOpen, moduleName.ordinal());
    }
}
