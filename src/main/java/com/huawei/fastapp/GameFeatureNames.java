/*
 * String identifiers of game features, each formed from a "game." prefix and the feature name; as
 * interface fields they are implicitly public, static and final.
 */
package com.huawei.fastapp;

/**
 * Game feature name constants.
 */
public interface GameFeatureNames {
    String PUSH = "game.push";

    String SYSTEM_SHARE = "game.systemShare";

    String SERVICE_SHARE = "game.serviceShare";

    String PAY = "game.pay";

    String ACCOUNT = "game.account";

    String UPDATER = "game.updater";

    String USER_INFO = "game.userInfo";

    String DEEPLINK = "game.deeplink";

    String LOCATION = "game.location";

    String AD = "game.ad";

    String SHORT_CUT = "game.shortCut";

    String INSTALL = "game.install";

    String DEVICE = "game.device";

    String BI_REPORT = "game.biReport";

    String ROUTER = "game.router";

    String PACKAGE = "game.package";
}
