/*
 * Serves the DevTools Log domain and defines the JSON shapes of its entries. enable and disable
 * add or remove the calling peer in one static peer manager, shared by every instance and handed
 * out by getPeerManager to the code that sends entries. The two enums serialize as their
 * lower-case protocol strings through @JsonValue.
 */
package com.huawei.fastapp.inspector.core.protocol.module;

import com.facebook.stetho.inspector.helper.ChromePeerManager;
import com.facebook.stetho.inspector.jsonrpc.JsonRpcPeer;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsMethod;
import com.facebook.stetho.json.annotation.JsonProperty;
import com.facebook.stetho.json.annotation.JsonValue;

import org.json.JSONObject;

/**
 * The DevTools "Log" domain. Peers that enable it receive the "Log.entryAdded" events that
 * {@link com.huawei.fastapp.inspector.core.console.ELog} writes.
 */
public class Log implements ChromeDevtoolsDomain {
  /**
   * Static, so every Log instance and every sender see the same set of peers.
   */
  private static final ChromePeerManager PEER_MANAGER = new ChromePeerManager();

  public Log() {
  }

  /**
   * The peers that enabled this domain.
   *
   * @return the shared peer manager
   */
  public static ChromePeerManager getPeerManager() {
    return PEER_MANAGER;
  }

  @ChromeDevtoolsMethod
  public void enable(JsonRpcPeer peer, JSONObject params) {
    PEER_MANAGER.addPeer(peer);
  }

  @ChromeDevtoolsMethod
  public void disable(JsonRpcPeer peer, JSONObject params) {
    PEER_MANAGER.removePeer(peer);
  }

  public enum MessageSource {
    JAVASCRIPT("javascript"),
    OTHER("other");

    private final String mProtocolValue;

    MessageSource(String protocolValue) {
      mProtocolValue = protocolValue;
    }

    @JsonValue
    public String getProtocolValue() {
      return mProtocolValue;
    }
  }

  public enum MessageLevel {
    INFO("info"),
    WARNING("warning"),
    ERROR("error");

    private final String mProtocolValue;

    MessageLevel(String protocolValue) {
      mProtocolValue = protocolValue;
    }

    @JsonValue
    public String getProtocolValue() {
      return mProtocolValue;
    }
  }

  /**
   * One log line as sent to the front end; all four fields are marked required in the protocol
   * shape.
   */
  public static class LogEntry {
    @JsonProperty(required = true)
    public MessageSource source;

    @JsonProperty(required = true)
    public MessageLevel level;

    @JsonProperty(required = true)
    public String text;

    @JsonProperty(required = true)
    public double timestamp;
  }

  /**
   * The params of one entryAdded event, wrapping exactly one entry.
   */
  public static class EntryAddedEvent {
    @JsonProperty(required = true)
    public LogEntry entry;
  }
}
