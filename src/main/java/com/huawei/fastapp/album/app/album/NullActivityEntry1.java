/*
 * Declares no members; all behavior comes unchanged from NullActivity.
 */
package com.huawei.fastapp.album.app.album;

public class NullActivityEntry1 extends NullActivity {

}
