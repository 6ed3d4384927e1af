/*
 * Reacts to login-status broadcasts. On sign-in, it ensures a persisted resume UUID exists, starts
 * card creation unless a card is already created or being created, and sends a CAR_REPORT carrying
 * the vehicle VIN. On sign-out, it resets the card status, pauses music, clears the stored user id
 * and token, and resets the play mode. Extras are read through SafeIntent, and the report outcome
 * is only logged.
 */
package com.huawei.carkit.support.api.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.carkit.baselibrary.app.AppContext;
import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.baselibrary.util.PreferenceStore;
import com.huawei.carkit.baselibrary.util.StringUtils;
import com.huawei.carkit.report.CarReportCallback;
import com.huawei.carkit.report.sender.CarReportSender;
import com.huawei.carkit.soundresume.player.PlaybackDataManager;
import com.huawei.carkit.soundresume.player.PlayerController;
import com.huawei.carkit.support.api.state.CarSessionState;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HmsStateReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (context == null || intent == null) {
      return;
    }
    SafeIntent reader = new SafeIntent(intent);
    if ("com.huawei.carkit.loginStatus".equals(reader.getAction())) {
      // The default of -1 means a missing extra matches neither branch (1 or 3), so the broadcast
      // is ignored.
      int loginStatus = reader.getIntExtra("loginStatus", -1);
      Logger2.info("HmsStateReceiver--> login state:" + loginStatus);
      if (loginStatus == 1) {
        // The UUID is generated only when none is stored, so it persists across later sign-ins;
        // commit runs even when nothing changed.
        String uuid = (String) PreferenceStore.getValue("breakresume", "uuid", 0);
        if (StringUtils.isEmpty(uuid)) {
          PreferenceStore.putValue("breakresume", "uuid", UUID.randomUUID().toString());
        }
        PreferenceStore.commit("breakresume");
        // 2 and 1 mean the card is already created or being created
        if (2 != PlayerController.getInstance().getCardStatus()
            && 1 != PlayerController.getInstance().getCardStatus()) {
          // Setting status 1 before init makes a repeated sign-in broadcast take the else branch.
          // When feature 2 is off, the status is left unchanged, but the report is still sent.
          if (AppContext.getInstance().isFeatureEnabled(2)) {
            PlayerController.getInstance().setCardStatus(1);
            PlaybackDataManager.getInstance().init();
            PlaybackDataManager.getInstance().setLoggedIn(true);
          }
          sendCreateCardMsg();
        } else {
          Logger2.debug("HmsStateReceiver--> ", "card is created or creating");
        }
      } else if (loginStatus == 3) {
        // Status 0 lets the next sign-in pass the created/creating check again.
        PlayerController.getInstance().setCardStatus(0);
        Logger2.info("HmsStateReceiver--> sign out pause music");
        PlayerController.getInstance().pauseMusic();
        PlaybackDataManager.getInstance().setUserId("");
        PlaybackDataManager.getInstance().setUserToken("");
        PlayerController.getInstance().setPlayMode(0);
      }
    }
  }


  private void sendCreateCardMsg() {
    Logger2.info("HmsStateReceiver--> sendCreateCardMsg called");
    sendCarReport();
  }

  /**
   * The inner object {"vin": ...} is serialized and stored under "message" as a string, not nested
   * as an object. A JSONException is logged and nothing is sent.
   */
  private void sendCarReport() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("name", "CAR_REPORT");
      JSONObject messageObject = new JSONObject();
      messageObject.put("vin", getVin());
      jsonObject.put("message", messageObject.toString());
      CarReportSender.getInstance().send(jsonObject.toString(), new CarReportLogger());
    } catch (JSONException e) {
      Logger2.logException(e);
    }
  }

  private String getVin() {
    return CarSessionState.queryVin();
  }

  /**
   * Callback handed to CarReportSender; it only logs the response, or the error code and message,
   * and takes no further action.
   */
  private static class CarReportLogger implements CarReportCallback {

    @Override
    public void onSuccess(String response) {
      Logger2.info("HmsStateReceiver--> CAR_REPORT:" + response);
    }

    @Override
    public void onFailure(int code, String msg) {
      Logger2.error("CAR_REPORT errorCode:" + code + " , errorMessage:" + msg);
    }
  }
}
