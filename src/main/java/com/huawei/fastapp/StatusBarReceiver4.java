package com.huawei.fastapp;

/**
 * Status bar receiver of the play service of launcher process 4; all handling is inherited.
 */
public class StatusBarReceiver4 extends BaseStatusBarReceiver {
}
