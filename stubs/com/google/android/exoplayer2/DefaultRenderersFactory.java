// Stand-in for com.google.android.exoplayer2.DefaultRenderersFactory (ExoPlayer 2.11 core): the default renderer
// set; this stand-in has no decoders.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;

public class DefaultRenderersFactory implements RenderersFactory {
    public static final long DEFAULT_ALLOWED_VIDEO_JOINING_TIME_MS = 5000;
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final int EXTENSION_RENDERER_MODE_ON = 1;
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    final Context context;
    int extensionRendererMode;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }

    @Deprecated
    public DefaultRenderersFactory(Context context, DrmSessionManager<?> drmSessionManager,
            int extensionRendererMode) {
        // The DRM session manager is ignored here, while ExoPlayer keeps it for the renderers it
        // builds.
        this.context = context;
        this.extensionRendererMode = extensionRendererMode;
    }

    @Deprecated
    public DefaultRenderersFactory(Context context, int extensionRendererMode) {
        this.context = context;
        this.extensionRendererMode = extensionRendererMode;
    }

    public DefaultRenderersFactory setExtensionRendererMode(int extensionRendererMode) {
        this.extensionRendererMode = extensionRendererMode;
        return this;
    }
}
