/*
 * Receives each result code from RestoreAppManager, one per event.
 */
package com.huawei.appgallery.foundation.restore;

public abstract interface IRestoreAppCallback
{
  public abstract void onResult(int resultCode);
}
