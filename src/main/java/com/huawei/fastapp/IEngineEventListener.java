package com.huawei.fastapp;

import android.os.IInterface;

/**
 * The binder that a calling app registers with the engine service to hear of its events.
 */
public interface IEngineEventListener extends IInterface {
}
