// Stand-in for the SenseTime silent liveness SDK's entry point (not served by any registry). There is no
// liveness engine here, so no licence can be verified: init reports a missing licence or model file, and an
// invalid licence otherwise (the licence check stays in force). Frames given before a successful init are dropped.
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

import java.io.File;

public final class SilentLivenessApi {
    private static OnLivenessListener listener;

    private SilentLivenessApi() {
    }

    public static synchronized void init(Context context, String licensePath, String modelPath,
            OnLivenessListener livenessListener) {
        listener = livenessListener;
        if (livenessListener == null) {
            return;
        }
        if (licensePath == null || !new File(licensePath).isFile()) {
            livenessListener.onError(ResultCode.STID_E_LICENSE_FILE_NOT_FOUND);
            return;
        }
        if (modelPath == null || !new File(modelPath).isFile()) {
            livenessListener.onError(ResultCode.STID_E_MODEL_FILE_NOT_FOUND);
            return;
        }
        livenessListener.onError(ResultCode.STID_E_LICENSE_INVALID);
    }

    public static synchronized void input(byte[] nv21, int width, int height, boolean frontCamera) {
        // No engine was initialised, so there is nothing to detect on.
        if (listener != null && nv21 != null) {
            listener.onError(ResultCode.STID_E_CALL_API_IN_WRONG_STATE);
        }
    }

    public static synchronized void release() {
        listener = null;
    }
}
