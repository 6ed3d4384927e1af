// Stand-in for the HiAI ASR SDK's engine interface (phone maker's on-device AI service, served by no registry):
// the members AsrRecognizer drives its local or cloud engine through.
package com.huawei.hiai.asr;

import android.content.Intent;
import android.os.Bundle;

public interface ISdkAsrEngine {
    int getEngineMode();

    void init(Intent intent, AsrListener listener);

    void updateParams(Intent intent);

    void authenticate(Intent intent);

    void startListening(Intent intent);

    void updateLexicon(Intent intent);

    void writePcm(byte[] buffer, int length);

    void stopListening();

    void cancel();

    void deleteUserData(Intent intent, AsrListener listener);

    Bundle getRegion();

    void destroy();
}
