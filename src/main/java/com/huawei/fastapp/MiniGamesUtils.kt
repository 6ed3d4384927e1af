/*
 * Decides when to prompt for installing the game package, and launches that package.
 * recordOpenedGame keeps a per-day list of distinct opened game names in preferences. Once the
 * list holds three or more names and the package is not installed, it calls checkAndShowGuide.
 * checkAndShowGuide checks the never-ask flag and the stored prompt time, then saves a new prompt
 * time and shows the MiniGamesHelper dialog.
 */
package com.huawei.fastapp

import android.app.Activity
import android.content.Intent
import com.huawei.android.hms.agent.common.s
import com.huawei.fastapp.app.install.InstallUtils
import com.huawei.fastapp.utils.BuildInfoUtil
import com.huawei.fastapp.utils.FastLogUtils
import java.util.Calendar

class MiniGamesUtils {
    companion object {
        private const val TAG = "MiniGamesUtils"
        private const val MIN_GAMES_COUNT = 2
        const val GAME_PACKAGE_NAME = "com.petal.litegames"

        /**
         * The checks run inside a Runnable handed to s.b.a. The prompt is skipped when the
         * never-ask flag is set and ShortcutHelper.isWithinDays places the last prompt within 7
         * days, or when it places it within 1 day. Otherwise the dialog is built on the UI thread.
         */
        fun checkAndShowGuide(activity: Activity) {
            s.b.a(Runnable {
                val lastPromptTime = ShortcutHelper.getLastTime(
                    activity,
                    "game_last_prompt_time"
                )
                val today = Calendar.getInstance()
                if (FastAppPreferences.getInstance(activity).getBooleanByProvider(
                        "game_shortcut_never_ask_for_7_days",
                        false
                    )
                    && ShortcutHelper.isWithinDays(lastPromptTime, today, 7)
                ) {
                    FastLogUtils.iF(
                        TAG,
                        "The user has selected \"Do not ask within 7 days\" and is currently within 7 days"
                    )
                    return@Runnable
                }
                if (ShortcutHelper.isWithinDays(lastPromptTime, today, 1)) {
                    FastLogUtils.iF(TAG, "have been reminded today")
                    return@Runnable
                }

                activity.runOnUiThread {
                    val miniGamesHelper = MiniGamesHelper(activity)
                    // The prompt time is saved before the dialog is shown, so a later call the
                    // same day returns early even if the user makes no choice.
                    ShortcutHelper.saveTime(
                        activity,
                        "game_last_prompt_time",
                        Calendar.getInstance()
                    )
                    FastLogUtils.iF(TAG, "showGuideInstallAppDialog")
                    miniGamesHelper.showInstallDialog(activity)
                }
            })
        }

        fun recordOpenedGame(activity: Activity, gameName: String?) {
            // Does nothing when AppUtils.hasLauncherActivity or BuildInfoUtil.isKidPad returns
            // true.
            if (AppUtils.hasLauncherActivity(activity) || BuildInfoUtil.isKidPad()) {
                return
            }
            val lastCheckTime = ShortcutHelper.getLastTime(
                activity,
                "game_last_check_time"
            )
            val today = Calendar.getInstance()
            // When the package is installed, the list is cleared and the check time is left
            // unchanged.
            if (InstallUtils.isInstalled(activity.applicationContext, GAME_PACKAGE_NAME)) {
                FastLogUtils.iF(TAG, "Shortcut already exists")
                FastAppPreferences.getInstance(activity)
                    .putStringList("game_open_names", null)
                return
            } else {
                ShortcutHelper.saveTime(
                    activity,
                    "game_last_check_time",
                    today
                )
            }
            // If it is not the same day, clear the list
            if (!ShortcutHelper.isWithinDays(lastCheckTime, today, 1)) {
                // lastCheckTime was read before saveTime, so it holds the previous check; a check
                // not within 1 day of it starts the list afresh.
                FastAppPreferences.getInstance(activity)
                    .putStringList("game_open_names", null)
            }

            val savedNames = FastAppPreferences.getInstance(activity).getStringList(
                "game_open_names",
                null
            )
            val gameNames = if (savedNames == null) {
                ArrayList<String>()
            } else {
                ArrayList(savedNames)
            }
            // Null and repeated names are not added, so the size counts distinct games; the list
            // is saved even when unchanged.
            if (gameName != null && !gameNames.contains(gameName)) {
                gameNames.add(gameName)
            }
            // save open games name
            FastAppPreferences.getInstance(activity)
                .putStringList("game_open_names", gameNames)
            // MIN_GAMES_COUNT is 2, so the guide is considered only from the third distinct game.
            // For example, names A and B stop here, while A, B and C go on.
            if (gameNames.size < MIN_GAMES_COUNT + 1) {
                FastLogUtils.iF(TAG, "The number of open fast games is less than 3.")
                return
            }
            checkAndShowGuide(activity)
        }

        fun launchMiniGames(activity: Activity) {
            // getLaunchIntentForPackage returns null when the package is absent or has no launch
            // activity, and then nothing is started.
            val packageManager =
                activity.packageManager.getLaunchIntentForPackage(GAME_PACKAGE_NAME)
            packageManager?.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                activity.startActivity(this)
            }
        }
    }
}
