// Stand-in for the SenseTime silent liveness SDK's result listener (not served by any registry).
package com.sensetime.senseid.sdk.liveness.silent;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

public interface OnLivenessListener {
    void onInitialized();

    void onError(ResultCode resultCode);

    void onDetectOver(ResultCode resultCode, byte[] faceImage);
}
