package com.huawei.fastapp.inspector.core.console;

import com.huawei.fastapp.inspector.core.protocol.module.Log;

/**
 * Writes entries to the DevTools "Log" domain, as CLog does for the "Console" domain.
 */
public class ELog {
  private ELog() {
  }

  /**
   * Sends one "Log.entryAdded" event to every peer that enabled the Log domain.
   *
   * @param level entry level
   * @param source entry source
   * @param text entry text
   */
  public static void writeToConsole(Log.MessageLevel level, Log.MessageSource source, String text) {
    Log.LogEntry entry = new Log.LogEntry();
    entry.source = source;
    entry.level = level;
    entry.text = text;
    entry.timestamp = System.currentTimeMillis();
    Log.EntryAddedEvent event = new Log.EntryAddedEvent();
    event.entry = entry;
    Log.getPeerManager().sendNotificationToPeers("Log.entryAdded", event);
  }
}
