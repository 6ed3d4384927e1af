/*
 * Acts as the JSON-RPC endpoint for Chrome devtools traffic arriving over a SocketClient that it
 * creates and owns. handleMessage parses each text message and routes it. Requests go to a Stetho
 * MethodDispatcher, and the reply, when one is needed, is sent back through the peer's socket.
 * Responses are matched to the peer's pending requests by id. initMethodDispatcher must run before
 * requests arrive; until then dispatch hits a null dispatcher, and handleMessage catches and logs
 * the resulting error.
 */
package com.huawei.fastapp.devtools.debug;

import android.content.Context;

import com.huawei.fastapp.inspector.quickapp.FastappInspector;
import com.facebook.stetho.common.LogRedirector;
import com.facebook.stetho.common.Util;
import com.facebook.stetho.inspector.MessageHandlingException;
import com.facebook.stetho.inspector.MethodDispatcher;
import com.facebook.stetho.inspector.MismatchedResponseException;
import com.facebook.stetho.inspector.jsonrpc.JsonRpcException;
import com.facebook.stetho.inspector.jsonrpc.JsonRpcPeer;
import com.facebook.stetho.inspector.jsonrpc.PendingRequest;
import com.facebook.stetho.inspector.jsonrpc.PendingRequestCallback;
import com.facebook.stetho.inspector.jsonrpc.protocol.JsonRpcError;
import com.facebook.stetho.inspector.jsonrpc.protocol.JsonRpcRequest;
import com.facebook.stetho.inspector.jsonrpc.protocol.JsonRpcResponse;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;
import com.facebook.stetho.json.ObjectMapper;
import com.huawei.fastapp.utils.FastAppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web socket message proxy.
 *
 */
public class SocketMessageProxy implements SocketMessageHandle {
    private static final String TAG = "SocketMessageProxy";

    protected Iterable<ChromeDevtoolsDomain> mDomainModules;

    protected MethodDispatcher mMethodDispatcher;

    protected ObjectMapper mObjectMapper = new ObjectMapper();

    /**
     * May be null when SocketClientFactory finds no OkHttp WebSocketListener class.
     */
    protected SocketClient mWebSocketClient;

    /**
     * Pairs the object mapper with the socket; it holds pending outgoing requests and gives
     * replies their path back.
     */
    private JsonRpcPeer mPeer;

    /**
     * Passes itself as the message handler, so incoming socket text comes back through
     * handleMessage.
     */
    public SocketMessageProxy() {
        mWebSocketClient = SocketClientFactory.create(this);
        mPeer = new JsonRpcPeer(mObjectMapper, mWebSocketClient);
    }

    /**
     * A "method" key marks a request; a "result" key marks a response; a message with neither
     * throws.
     */
    private void handleRemoteMessage(JsonRpcPeer peer, String socketMessage)
            throws MessageHandlingException, JSONException {
        JSONObject message = new JSONObject(socketMessage);
        // A "result" that is not a JSON object is ignored without raising an error.
        if (message.has("method")) {
            handleRemoteRequest(peer, message);
        } else if (message.has("result")) {
            // ignore invalid response
            if (message.get("result") instanceof JSONObject) {
                handleRemoteResponse(peer, message);
            }
        } else {
            throw new MessageHandlingException("Improper JSON-RPC message: " + socketMessage);
        }
    }

    private void handleRemoteRequest(final JsonRpcPeer peer, final JSONObject request) {
        JsonRpcRequest jsonRpcRequest = mObjectMapper.convertValue(request, JsonRpcRequest.class);
        JSONObject result = null;
        JSONObject error = null;
        try {
            // Any JsonRpcException becomes the error field, so the reply carries either result or
            // error.
            result = mMethodDispatcher.dispatch(peer, jsonRpcRequest.method, jsonRpcRequest.params);
        } catch (JsonRpcException e) {
            logDispatchException(e);
            error = mObjectMapper.convertValue(e.getErrorMessage(), JSONObject.class);
        }

        // Omitting the "id" field indicates a JSON-RPC notification, which never gets a
        // result/error reply.
        if (jsonRpcRequest.id != null) {
            // Built only when the request has an id; a request without one is a notification and
            // gets no reply.
            JsonRpcResponse response = new JsonRpcResponse();
            response.id = jsonRpcRequest.id;
            response.result = result;
            response.error = error;
            JSONObject res = mObjectMapper.convertValue(response, JSONObject.class);
            String message;
            // If serialising a large result runs out of memory, the result is dropped and an error
            // is sent instead.
            try {
                message = res.toString();
            } catch (OutOfMemoryError error1) {
                response.result = null;
                response.error = mObjectMapper.convertValue("out of memory.", JSONObject.class);
                message = mObjectMapper.convertValue(response, JSONObject.class).toString();
            }
            peer.getWebSocket().sendText(message);
        }
    }

    /**
     * Removes the pending request as it is matched, so a repeated id later throws
     * MismatchedResponseException.
     */
    private void handleRemoteResponse(final JsonRpcPeer peer, final JSONObject response)
            throws MismatchedResponseException {
        JsonRpcResponse jsonRpcResponse =
                mObjectMapper.convertValue(response, JsonRpcResponse.class);
        PendingRequest pendingRequest = peer.getAndRemovePendingRequest(jsonRpcResponse.id);
        if (pendingRequest == null) {
            throw new MismatchedResponseException(jsonRpcResponse.id);
        }
        PendingRequestCallback callback = pendingRequest.callback;
        if (null != callback) {
            callback.onResponse(peer, jsonRpcResponse);
        }
    }

    /**
     * METHOD_NOT_FOUND is logged at debug level and all other codes at warning level.
     */
    private static void logDispatchException(JsonRpcException e) {
        // It's up to client implementation to decide whether errors are truly, well, errors.
        // We treat missing methods as informational rather than a true error.
        // Otherwise we log errors to logcat.
        JsonRpcError errorMessage = e.getErrorMessage();
        switch (errorMessage.code) {
            case METHOD_NOT_FOUND:
                LogRedirector.d(TAG, "Method not implemented: " + errorMessage.message);
                break;
            default:
                LogRedirector.w(TAG, "Error processing remote message", e);
                break;
        }
    }

    @Override
    public void handleMessage(String message) {
        try {
            // A missing peer surfaces as NullPointerException and is logged like every other
            // handling failure instead of being thrown.
            Util.throwIfNull(mPeer);
            handleRemoteMessage(mPeer, message);
        } catch (NullPointerException e) {
            FastAppLog.error(TAG, "handleMessage err.");
        } catch (MessageHandlingException e) {
            FastAppLog.error(TAG, "handleMessage err.");
        } catch (JSONException e) {
            FastAppLog.error(TAG, "handleMessage err.");
        }
    }

    /**
     * Builds the domain modules for the given context and must run before incoming requests can be
     * dispatched.
     */
    protected void initMethodDispatcher(Context context) {
        mDomainModules = new FastappInspector.DefaultInspectorModulesBuilder(context).finish();
        mMethodDispatcher = new MethodDispatcher(mObjectMapper, mDomainModules);
    }
}
