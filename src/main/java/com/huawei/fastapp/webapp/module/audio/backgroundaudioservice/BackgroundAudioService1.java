package com.huawei.fastapp.webapp.module.audio.backgroundaudioservice;

/**
 * The background audio service of the launcher1 process; adds nothing to BackgroundAudio, it
 * differs from it only by class name (the manifest puts it in that process).
 */
public class BackgroundAudioService1 extends BackgroundAudio {

}
