/*
 * Declares string labels for pub-sub use. The annotation type groups them, and each field is
 * implicitly public static final.
 */
package com.huawei.quickapp.pubsub;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PubSubConstant {
    /**
     * Source retention drops the annotation at compile time, so reflection cannot read it at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LabelPubSUbType{

    }

    //mini game
    String miniGameMenuRouter = "MiniGameMenuRouter";
    String installMiniGamesChecker="InstallMiniGamesChecker";
    String launchMiniGame = "LaunchMiniGame";
    String fastAppCenterRouter = "fastAppCenterRouter";
    String myAppCenterRouter = "myAppCenterRouter";
    String gotoFeedback = "gotoFeedback";
}
