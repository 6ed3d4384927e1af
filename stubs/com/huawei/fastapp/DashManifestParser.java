// Stand-in for DashManifestParser of ExoPlayer (com.google.android.exoplayer2), which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers.
package com.huawei.fastapp;

public class DashManifestParser {
}
