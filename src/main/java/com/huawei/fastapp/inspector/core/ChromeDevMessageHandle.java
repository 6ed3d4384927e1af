/*
 * Handles each text message from a debug socket as JSON-RPC. A message with "method" runs through
 * the MethodDispatcher built by initMethodDispatcher; if it has an id, the result or error is sent
 * back on the socket. A message with "result" completes the peer's pending request with that id.
 * Messages are dropped until there is both a socket and a dispatcher. Method names are rewritten
 * through the alias map, so a domain class can serve a protocol domain whose name differs from its
 * class name.
 */
package com.huawei.fastapp.inspector.core;

import com.facebook.stetho.inspector.MessageHandlingException;
import com.facebook.stetho.inspector.MethodDispatcher;
import com.facebook.stetho.inspector.MismatchedResponseException;
import com.facebook.stetho.inspector.jsonrpc.JsonRpcException;
import com.facebook.stetho.inspector.jsonrpc.JsonRpcPeer;
import com.facebook.stetho.inspector.jsonrpc.PendingRequest;
import com.facebook.stetho.inspector.jsonrpc.protocol.JsonRpcError;
import com.facebook.stetho.inspector.jsonrpc.protocol.JsonRpcRequest;
import com.facebook.stetho.inspector.jsonrpc.protocol.JsonRpcResponse;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;
import com.facebook.stetho.json.ObjectMapper;
import com.facebook.stetho.websocket.SimpleSession;
import com.huawei.fastapp.SocketClient;
import com.huawei.fastapp.inspector.core.protocol.ChromeDevToolsModule;
import com.huawei.fastapp.utils.FastLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers the JSON-RPC messages of the DevTools front end that arrive on a debug socket: requests
 * go to the domain methods, responses to the pending requests of the peer.
 */
public class ChromeDevMessageHandle {
  private static final String TAG = "ChromeDevMessageHandle";

  private final ObjectMapper mObjectMapper = new ObjectMapper();

  private final JsonRpcPeer mPeer;

  private volatile MethodDispatcher mMethodDispatcher;

  /** Domain names declared with @ChromeDevToolsModule, to the class names the dispatcher knows. */
  private volatile Map<String, String> mDomainAliases = new HashMap<>();

  /**
   * @param socketClient the socket replies go to; with null, messages are dropped
   */
  public ChromeDevMessageHandle(final SocketClient socketClient) {
    // Wraps the socket as a Stetho session, so the peer can send replies and events through it.
    mPeer = socketClient == null ? null : new JsonRpcPeer(mObjectMapper, new SimpleSession() {
      @Override
      public void sendText(String payload) {
        socketClient.sendText(payload);
      }

      @Override
      public void sendBinary(byte[] payload) {
        socketClient.sendBinary(payload);
      }

      @Override
      public void close(int closeReason, String reasonPhrase) {
        socketClient.close(closeReason, reasonPhrase);
      }

      @Override
      public boolean isOpen() {
        return socketClient.isOpen();
      }
    });
  }

  /**
   * Serves the given domains from now on.
   *
   * @param domains the domains
   */
  public void initMethodDispatcher(Iterable<ChromeDevtoolsDomain> domains) {
    Map<String, String> aliases = new HashMap<>();
    for (ChromeDevtoolsDomain domain : domains) {
      ChromeDevToolsModule module = domain.getClass().getAnnotation(ChromeDevToolsModule.class);
      // Only annotation names that differ from the simple class name become aliases. A domain
      // without the annotation is served under its class name.
      if (module != null && !module.name().equals(domain.getClass().getSimpleName())) {
        aliases.put(module.name(), domain.getClass().getSimpleName());
      }
    }
    // Aliases are published before the dispatcher that uses them, and both are replaced whole
    // rather than changed in place.
    mDomainAliases = aliases;
    mMethodDispatcher = new MethodDispatcher(mObjectMapper, domains);
  }

  /**
   * Handles one message of the front end.
   *
   * @param message the JSON-RPC text
   */
  public void handlerMessage(String message) {
    if (mPeer == null || mMethodDispatcher == null) {
      FastLogUtils.e(TAG, "handlerMessage: no socket or no domains yet.");
      return;
    }
    try {
      JSONObject json = new JSONObject(message);
      // A message with both "method" and "result" is treated as a request.
      if (json.has("method")) {
        handleRemoteRequest(json);
      } else if (json.has("result")) {
        handleRemoteResponse(json);
      } else {
        throw new MessageHandlingException("Improper JSON-RPC message: " + message);
      }
    } catch (MessageHandlingException | JSONException e) {
      // Also catches a response that matches no pending request. Only a generic line is logged,
      // without the message or the exception.
      FastLogUtils.e(TAG, "handlerMessage err.");
    }
  }

  /**
   * "DOM.getDocument" goes to the class that declares the DOM domain under another name (WxDom).
   */
  private String routedMethod(String method) {
    int dot = method == null ? -1 : method.indexOf('.');
    // dot <= 0 covers a null method, no dot, and a leading dot; all of these pass through
    // unchanged.
    if (dot <= 0) {
      return method;
    }
    String alias = mDomainAliases.get(method.substring(0, dot));
    // substring(dot) keeps the dot: with DOM mapped to WxDom, "DOM.enable" becomes "WxDom.enable",
    // while an unmapped "Page.reload" is returned as is.
    return alias == null ? method : alias + method.substring(dot);
  }

  private void handleRemoteRequest(JSONObject request) {
    JsonRpcRequest jsonRpcRequest = mObjectMapper.convertValue(request, JsonRpcRequest.class);
    JSONObject result = null;
    JSONObject error = null;
    try {
      // On a JsonRpcException, result stays null and error is set, so the reply carries at most
      // one of them.
      result = mMethodDispatcher.dispatch(mPeer, routedMethod(jsonRpcRequest.method), jsonRpcRequest.params);
    } catch (JsonRpcException e) {
      JsonRpcError errorMessage = e.getErrorMessage();
      // Unimplemented methods are logged at debug level and other failures at error level. Either
      // way, the error goes back if the request has an id.
      if (errorMessage.code == JsonRpcError.ErrorCode.METHOD_NOT_FOUND) {
        FastLogUtils.d(TAG, "Method not implemented: " + errorMessage.message);
      } else {
        FastLogUtils.e(TAG, "Error processing remote message: " + errorMessage.message);
      }
      error = mObjectMapper.convertValue(errorMessage, JSONObject.class);
    }
    // A request without an id is a notification and gets no reply.
    if (jsonRpcRequest.id != null) {
      JsonRpcResponse response = new JsonRpcResponse();
      response.id = jsonRpcRequest.id;
      response.result = result;
      response.error = error;
      mPeer.getWebSocket().sendText(mObjectMapper.convertValue(response, JSONObject.class).toString());
    }
  }

  private void handleRemoteResponse(JSONObject response) throws MismatchedResponseException {
    JsonRpcResponse jsonRpcResponse = mObjectMapper.convertValue(response, JsonRpcResponse.class);
    // Because the entry is removed here, a second response with the same id finds nothing and is
    // rejected.
    PendingRequest pendingRequest = mPeer.getAndRemovePendingRequest(jsonRpcResponse.id);
    if (pendingRequest == null) {
      throw new MismatchedResponseException(jsonRpcResponse.id);
    }
    // A pending request without a callback is consumed without any further action.
    if (pendingRequest.callback != null) {
      pendingRequest.callback.onResponse(mPeer, jsonRpcResponse);
    }
  }
}
