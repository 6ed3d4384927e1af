package com.huawei.fastapp;

/**
 * Status bar receiver of the play service of launcher process 5; all handling is inherited.
 */
public class StatusBarReceiver5 extends BaseStatusBarReceiver {
}
