package com.huawei.fastapp.inspector.core.protocol.module;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.stetho.common.UncheckedCallable;
import com.facebook.stetho.inspector.elements.Document;
import com.facebook.stetho.inspector.jsonrpc.JsonRpcPeer;
import com.facebook.stetho.inspector.jsonrpc.JsonRpcResult;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsMethod;
import com.facebook.stetho.json.annotation.JsonProperty;

import org.json.JSONObject;

/**
 * The inspector's DOM domain: the served DOM domain plus the scene switch that the weex document
 * classes read. In native mode (web app scene) the plain Android view tree is inspected instead
 * of the weex component tree. Built on the inspector's own document, it also answers
 * getBoxModel with the size and place of the element's view, which subclasses may transform.
 */
public class DOM extends com.facebook.stetho.inspector.protocol.module.DOM {
  private static volatile boolean sNativeMode;

  @Nullable
  private final com.huawei.fastapp.inspector.core.elements.Document mInspectorDocument;

  public DOM(Document document) {
    super(document);
    mInspectorDocument = null;
  }

  public DOM(com.huawei.fastapp.inspector.core.elements.Document document) {
    super(document.getDocument());
    mInspectorDocument = document;
  }

  public static boolean isNativeMode() {
    return sNativeMode;
  }

  public static void setNativeMode(boolean nativeMode) {
    sNativeMode = nativeMode;
  }

  /**
   * The box of an element's view: x, y on screen and width, height in pixels.
   */
  public static class FastBoxModel {
    @JsonProperty(required = true)
    public Integer width;

    @JsonProperty(required = true)
    public Integer height;

    @JsonProperty
    public Integer x;

    @JsonProperty
    public Integer y;
  }

  private static class GetBoxModelResponse implements JsonRpcResult {
    @JsonProperty(required = true)
    public FastBoxModel model;
  }

  /**
   * Hook for subclasses (units of the page's design width, say). The default keeps pixels.
   */
  protected FastBoxModel transformBoxModel(@Nullable FastBoxModel fastBoxModel) {
    return fastBoxModel;
  }

  @ChromeDevtoolsMethod
  public JsonRpcResult getBoxModel(JsonRpcPeer peer, JSONObject params) {
    final com.huawei.fastapp.inspector.core.elements.Document document = mInspectorDocument;
    final int nodeId = params == null ? -1 : params.optInt("nodeId", -1);
    FastBoxModel model = null;
    if (document != null && nodeId >= 0) {
      model = document.getDocument().postAndWait(new UncheckedCallable<FastBoxModel>() {
        @Override
        public FastBoxModel call() {
          Object element = document.getDocument().getElementForNodeId(nodeId);
          View view = element == null ? null : document.convertElementToView(element);
          if (view == null) {
            return null;
          }
          int[] location = new int[2];
          view.getLocationOnScreen(location);
          FastBoxModel box = new FastBoxModel();
          box.x = location[0];
          box.y = location[1];
          box.width = view.getWidth();
          box.height = view.getHeight();
          return box;
        }
      });
    }
    GetBoxModelResponse response = new GetBoxModelResponse();
    response.model = transformBoxModel(model);
    return response;
  }
}
