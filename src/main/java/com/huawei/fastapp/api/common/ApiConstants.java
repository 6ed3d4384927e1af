/*
 * Groups string and integer constants into nested interfaces by topic: SDK version numbers, intent
 * URI schemes and keys, widget type and permission values, component attribute and event names,
 * and custom-tab option keys. Interface fields are implicitly public static final, so each value
 * is a compile-time constant copied into the code that reads it, and changing one requires
 * recompiling the code that reads it. Several names share one string, so code comparing by value
 * cannot tell those names apart.
 */
package com.huawei.fastapp.api.common;

public class ApiConstants {

    public interface SdkVersion {
        /**
         * sdkVersionName writes 1079 as a dotted string, and fullVersionCode begins with the same
         * digits, but all four are separate literals, so nothing keeps them in step when one is
         * edited.
         */
        int sdkVersionCode = 1079;
        String sdkVersionName = "1.079";
        int buildVersionCode = 1079;
        int fullVersionCode = 1079002;
    }

    public interface IntentKeys {
        /**
         * smsScheme is the only scheme here without a trailing colon, unlike telScheme,
         * mailtoScheme and intentScheme, so code that prefixes a number or address with one of
         * them gets a colon from every one except sms.
         */
        String smsScheme = "sms";
        String telScheme = "tel:";
        String mailtoScheme = "mailto:";
        String pathSeparator = "/";
        String uriKey = "uri";
        String paramsKey = "params";
        String isInRpkJumpKey = "isInRpkJump";
        String intentScheme = "intent:";
    }

    public interface WidgetTypes {
        String circularType = "circular";
        String horizontalType = "horizontal";

        String textType = "text";
        String dateType = "date";
        String timeType = "time";
        String multiTextType = "multi-text";

        /**
         * plainText repeats the "text" string of textType, so a value of "text" matches both names
         * and comparisons cannot distinguish them.
         */
        String plainText = "text";
        String buttonType = "button";

        // Selection types
        String checkboxType = "checkbox";
        String radioType = "radio";

        // Text decorations
        String underlineDecoration = "underline";
        String lineThroughDecoration = "line-through";

        // Permission values
        String valueAllowed = "value_allowed";
        String valueAskFirst = "value_ask_first";
        String valueBlocked = "value_blocked";
    }

    public interface ComponentAttributes {
        String start = "start";
        String end = "end";
        String step = "step";
        String result = "result";
        String selected = "selected";
        String name = "name";
        String target = "target";
        String enable = "enable";

        String selectedColor = "selectedColor";
        String indicator = "indicator";
        String indicatorColor = "indicatorColor";
        String indicatorSelectedColor = "indicatorSelectedColor";
        String autoplay = "autoplay";
        /**
         * autoplayEnabled holds the same "autoplay" string as autoplay, so both names read or
         * write one attribute key.
         */
        String autoplayEnabled = "autoplay";
        String coordType = "coordType";
        /**
         * coordTypeLower differs from coordType only in case, and string equality is
         * case-sensitive, so a value stored under one spelling is not found with the other.
         */
        String coordTypeLower = "coordtype";

        /**
         * Attribute strings mix all-lowercase forms such as stepsize with camelCase ones such as
         * maskColor, and matching is exact, so each constant must be used verbatim.
         */
        String stepSize = "stepsize";
        String numStars = "numstars";
        String poster = "poster";
        String initialScale = "initialscale";
        String maskColor = "maskColor";
        String placement = "placement";
        String scale = "scale";
        String rating = "rating";

        String elementId = "id";
        String rotate = "rotate";
        String includePoints = "includepoints";
        String latitude = "latitude";
        String longitude = "longitude";
        String scrollPage = "scrollpage";
        String showScale = "showscale";
        String disableScroll = "disableScroll";
        String showCompass = "showcompass";

        String content = "content";
        /**
         * longtitude and longitude hold different strings, so a value stored under one key is not
         * found through the other.
         */
        String longtitude = "longtitude";
        String showZoom = "showzoom";
        String supportZoom = "supportzoom";
        String enableOverlooking = "enableoverlooking";
        String enableZoom = "enablezoom";
        String enableScroll = "enablescroll";
        String enableRotate = "enablerotate";

        String renameJsInterface = "renamejsinterface";
        String forceDark = "forcedark";
        String multiWindow = "multiwindow";
        String fullScreenDirection = "fullscreendirection";
        String openInBrowserUrl = "openinbrowserurl";
        String jumpPolicy = "jumppolicy";
        String xRequestedWithPolicy = "xrequestedwithpolicy";
        String customMarkerAttr = "custommarkerattr";
        String userAgentAttr = "useragent";
        String alt = "alt";

        String polygons = "polygons";
        String range = "range";
        String caretColor = "caretColor";

        // Map attributes
        String groundOverlays = "groundoverlays";
        String controls = "controls";
        String circles = "circles";
        String markers = "markers";
        String polylines = "polylines";
        String myLocationFillColor = "mylocationFillColor";
        String myLocationStrokeColor = "mylocationStrokeColor";
        String myLocationIconPath = "mylocationIconPath";
        String showMyLocationLower = "showmylocation";
        /**
         * showMyLocation and showMyLocationLower differ only in case, as coordType and
         * coordTypeLower do above.
         */
        String showMyLocation = "showmyLocation";

        String row = "row";
        String column = "column";
        String anchorX = "anchorX";
        String anchorY = "anchorY";

        /**
         * markerId reuses "id", the same string as elementId.
         */
        String markerId = "id";

        String starBackground = "starBackground";
        String starForeground = "starForeground";
        String starSecondary = "starSecondary";
        String indicatorSize = "indicatorSize";

        String percent = "percent";
    }

    public interface ComponentEvents {
        String progressEvent = "progress";
        String preparedEvent = "prepared";
        String cancelEvent = "cancel";
        String messageEvent = "message";
        String selectionChangeEvent = "selectionchange";
        String loadedEvent = "loaded";
        String columnChangeEvent = "columnchange";
        String checkedEvent = "checked";
        String lineChangeEvent = "linechange";
        String poiTapEvent = "poitap";
    }

    public interface CustomTabKeys {
        String toolBarColor = "toolBarColor";
        String navigationBarColor = "navigationBarColor";
        String showTitle = "showTitle";
        String addDefaultShareMenuItem = "addDefaultShareMenuItem";
        String colorScheme = "colorScheme";
        String enableUrlBarHiding = "enableUrlBarHiding";
        String isOpenAdFilter = "isOpenAdFilter";
        String isOpenBlockTrackingCookies = "isOpenBlockTrackingCookies";
        String whenAboutBlankClose = "whenAboutBlankClose";
        String userAgent = "userAgent";
        String launchFlag = "launchFlag";
        String newTask = "newTask";
        String options = "options";
    }

}
