/*
 * A marker type that adds nothing to SharedInstance.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.webview.SharedInstance;

public class RecommendLauncher implements SharedInstance {
}
