package com.huawei.fastapp;

import android.os.IInterface;

/**
 * The binder that a calling app hands to the engine service with a detail or model request.
 */
public interface IEngineCallback extends IInterface {
}
