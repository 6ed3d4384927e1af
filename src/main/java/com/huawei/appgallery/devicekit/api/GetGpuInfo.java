/*
 * Attaches a GpuRendererUtil renderer to a caller's GLSurfaceView, first setting the surface up as
 * a translucent view drawn on top.
 */
package com.huawei.appgallery.devicekit.api;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import com.huawei.appgallery.devicekit.impl.bundle.GpuRendererUtil;
import com.huawei.fastapp.AppLogger;

public class GetGpuInfo {
    private static final String TAG = "GetGpuInfo";

    public void getGpuInfo(GLSurfaceView glSurfaceView) {
        if (glSurfaceView == null || glSurfaceView.getHolder() == null) {
            AppLogger.warnLog(TAG, "glSurfaceView is null or glSurfaceView.getHolder() is null");
            return;
        }

        try {
            GpuRendererUtil gpuRendererUtil = new GpuRendererUtil(glSurfaceView);
            glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            // Asks for 8-bit RGBA with a 16-bit depth buffer and no stencil; GLSurfaceView needs
            // the config chooser set before setRenderer, so this order matters.
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            glSurfaceView.setZOrderOnTop(true);
            glSurfaceView.setRenderer(gpuRendererUtil);
        } catch (Exception e) {
            AppLogger.verboseLog(TAG, "catch an exception in GetGpuInfo");
        }
    }
}
