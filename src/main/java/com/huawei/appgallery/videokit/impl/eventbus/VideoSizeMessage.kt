/*
 * Carries a video's new width and height, keyed by videoKey.
 */
package com.huawei.appgallery.videokit.impl.eventbus

class VideoSizeMessage(var videoKey: String, var width: Int, var height: Int)
