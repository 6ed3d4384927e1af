package com.huawei.fastapp.inspector.core;

import android.content.Context;

import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;
import com.huawei.fastapp.inspector.debug.SocketMessageProxy;

/**
 * A debug socket whose incoming messages are DevTools JSON-RPC calls, answered by the domains
 * given to initMethodDispatcher.
 */
public class ChromeSocketMessageProxy extends SocketMessageProxy {
  protected final Context mContext;

  private final ChromeDevMessageHandle mMessageHandle;

  public ChromeSocketMessageProxy(Context context) {
    super();
    mContext = context;
    mMessageHandle = new ChromeDevMessageHandle(mWebSocketClient);
  }

  /**
   * Serves the given domains from now on.
   *
   * @param domains the domains
   */
  protected void initMethodDispatcher(Iterable<ChromeDevtoolsDomain> domains) {
    mMessageHandle.initMethodDispatcher(domains);
  }

  @Override
  public void handleMessage(String message) {
    mMessageHandle.handlerMessage(message);
  }
}
