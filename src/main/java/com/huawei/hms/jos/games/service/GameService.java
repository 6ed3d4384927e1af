/*
 * Runs a bound service whose binder exposes three IGameService calls. Each call first resolves the
 * caller's package from Binder.getCallingUid and compares it with the name returned by q0.a; when
 * that name is empty or differs, the call only logs. An accepted duration bundle goes to
 * GameTrialService. A display name is shown through TopNoticeService once k0 yields a usable
 * activity. An achievement string is passed to o0 along with k0's activity. The display-name retry
 * count is kept in the field displayNameAttempts, which each accepted showDisplayName call resets
 * to 0.
 */
package com.huawei.hms.jos.games.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hms.game.k0;
import com.huawei.hms.game.o0;
import com.huawei.hms.game.q0;
import com.huawei.hms.jos.IGameService;
import com.huawei.hms.jos.games.player.GameTrialService;
import com.huawei.hms.support.api.game.ui.topnotice.TopNoticeService;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.StringUtil;

public class GameService extends Service {
    /**
     * The same binder instance is returned for every bind of this service.
     */
    GameServiceBinder binder = new GameServiceBinder();
    /**
     * Retry counter for showDisplayName: reset to 0 at the start of each accepted call and
     * incremented after each failed check of the activity.
     */
    private int displayNameAttempts;

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    private class GameServiceBinder extends IGameService.Stub {
        private GameServiceBinder() {
        }

        @Override
        public void notifyDurationMessage(Bundle bundle) {
            // getNameForUid maps the calling uid to a package name, so callers whose name differs
            // from the expected package are refused with a log line.
            String nameForUid = GameService.this.getApplicationContext().getPackageManager().getNameForUid(Binder.getCallingUid());
            String hmsPackageName = q0.a(GameService.this.getApplicationContext());
            if (TextUtils.isEmpty(hmsPackageName)) {
                HMSLog.e("GameService", "hmsPackageName is null.");
            } else if (!hmsPackageName.equals(nameForUid)) {
                HMSLog.i("GameService", "calling packageName:" + nameForUid);
            } else if (bundle == null || bundle.isEmpty()) {
                HMSLog.w("GameService", "duration message is empty");
            } else {
                GameTrialService.getInstance().startGameTrial(bundle);
            }
        }

        @Override
        public void showDisplayName(String str) {
            String nameForUid = GameService.this.getApplicationContext().getPackageManager().getNameForUid(Binder.getCallingUid());
            String hmsPackageName = q0.a(GameService.this.getApplicationContext());
            if (TextUtils.isEmpty(hmsPackageName)) {
                HMSLog.e("GameService", "hmsPackageName is null.");
            } else if (!hmsPackageName.equals(nameForUid)) {
                HMSLog.i("GameService", "calling packageName:" + nameForUid);
            } else {
                HMSLog.i("GameService", "start show displayName");
                GameService.this.displayNameAttempts = 0;
                // The Handler is bound to the main looper, so the activity check and the notice
                // run on the UI thread rather than the binder thread.
                Handler handler = new Handler(Looper.getMainLooper());
                // Retry on the main thread until a valid foreground activity is available, at most 5 times.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With the count starting at 0, runs one to five each check the activity
                        // and reschedule. A sixth run, about 500 ms after the first, sees 5 and
                        // stops, so the notice is dropped if no valid activity appeared within
                        // about 400 ms.
                        if (GameService.this.displayNameAttempts >= 5) {
                            handler.removeCallbacks(this);
                            return;
                        }
                        Activity activity = k0.b().a();
                        if (GameService.this.isActivityValid(activity)) {
                            TopNoticeService.getInstance().showLoginNotice(activity, str);
                            handler.removeCallbacks(this);
                            return;
                        }
                        handler.postDelayed(this, 100L);
                        GameService.this.displayNameAttempts++;
                    }
                });
            }
        }

        @Override
        public void showUnlockAchievement(String str, String str2) {
            String nameForUid = GameService.this.getApplicationContext().getPackageManager().getNameForUid(Binder.getCallingUid());
            String hmsPackageName = q0.a(GameService.this.getApplicationContext());
            if (TextUtils.isEmpty(hmsPackageName)) {
                HMSLog.e("GameService", "hmsPackageName is null.");
            } else if (!hmsPackageName.equals(nameForUid)) {
                HMSLog.i("GameService", "calling packageName:" + nameForUid);
            } else {
                // Forwards str2 and the activity from k0 without the isActivityValid check that
                // showDisplayName applies.
                o0.a().a(k0.b().a(), str2);
            }
        }
    }

    /**
     * Logs and rejects an activity that is null, destroyed or finishing, so showLoginNotice only
     * receives an activity that passed all three checks.
     */
    private boolean isActivityValid(Activity activity) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            HMSLog.e("GameService", "activity is invalid: " + StringUtil.objDesc(activity));
            return false;
        }
        HMSLog.i("GameService", "activity is valid: " + StringUtil.objDesc(activity));
        return true;
    }
}
