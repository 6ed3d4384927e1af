/*
 * Declares no members; all behavior comes unchanged from CameraActivity.
 */
package com.huawei.fastapp.album.app.camera;

public class CameraActivityEntry1 extends CameraActivity {
}
