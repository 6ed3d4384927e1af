package com.huawei.appgallery.devicekit.impl.bundle;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.huawei.fastapp.AppLogger;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer that reads the GPU's renderer and vendor names once its surface is created, keeps them
 * for the process, and then hides the view it was set on: the view exists only to get a GL
 * context.
 */
public class GpuRendererUtil implements GLSurfaceView.Renderer {
    private static final String TAG = "GpuRendererUtil";

    private static volatile String gpuRenderer = "";

    private static volatile String gpuVendor = "";

    private final WeakReference<GLSurfaceView> viewRef;

    public GpuRendererUtil(GLSurfaceView glSurfaceView) {
        this.viewRef = new WeakReference<>(glSurfaceView);
    }

    public static String getGpuRenderer() {
        return gpuRenderer;
    }

    public static String getGpuVendor() {
        return gpuVendor;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
        String vendor = GLES20.glGetString(GLES20.GL_VENDOR);
        gpuRenderer = renderer == null ? "" : renderer;
        gpuVendor = vendor == null ? "" : vendor;
        AppLogger.traceLog(TAG, "gpu renderer: " + gpuRenderer + ", vendor: " + gpuVendor);
        final GLSurfaceView view = viewRef.get();
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
