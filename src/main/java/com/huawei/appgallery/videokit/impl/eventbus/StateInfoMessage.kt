/*
 * Carries one playback event for the video named by videoKey: infoType says what kind of event it
 * is, and stateOrProgress holds its value. Each secondary constructor calls the primary one first
 * and then fills one optional detail, so any field it leaves alone keeps 0L, an empty string or 0.
 */
package com.huawei.appgallery.videokit.impl.eventbus

class StateInfoMessage {
    var httpCostTime = 0L
    var httpError = ""
    var errorCode = ""
    var errorType = 0
    var videoKey: String
    var infoType: Int
    var stateOrProgress: Int

    constructor(videoKey: String, infoType: Int, stateOrProgress: Int) {
        this.videoKey = videoKey
        this.infoType = infoType
        this.stateOrProgress = stateOrProgress
    }

    /**
     * The Long or String fourth argument decides whether cost time or error text is filled.
     */
    constructor(videoKey: String, infoType: Int, stateOrProgress: Int, httpCostTime: Long) : this(videoKey, infoType, stateOrProgress) {
        this.httpCostTime = httpCostTime
    }

    constructor(videoKey: String, infoType: Int, stateOrProgress: Int, httpError: String) : this(videoKey, infoType, stateOrProgress) {
        this.httpError = httpError
    }

    /**
     * The state parameter fills stateOrProgress.
     */
    constructor(videoKey: String, infoType: Int, state: Int, errorCode: String, errorType: Int) : this(videoKey, infoType, state) {
        this.errorCode = errorCode
        this.errorType = errorType
    }
}
