/*
 * Tracks which Android task hosts each kind of page by mapping integer type codes to task ids held
 * in static fields, and stores per-type title resources, title text and icon resources.
 * recordTaskId or recordTaskWithTitle must run for an activity's task before getServiceType,
 * getTaskName or getTaskLabel can recognise it; until then those give the default service type,
 * null or the main label. All state is static and shared process-wide; task ids go back to -1 only
 * through clearTask.
 */
package app.gamecenter;

import android.app.Activity;
import android.content.pm.PackageInfo;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.huawei.appgallery.foundation.application.AppStoreType;

public class GameCenterTaskTracker {

    public static final String GAME_BOX_PACKAGE = "com.huawei.gamebox";
    /**
     * Marks a slot with no recorded task; recording skips an activity whose task id equals it, and
     * lookups treat it like the main task.
     */
    public static final int INVALID_TASK_ID = -1;
    private static final String TAG = "InnerGameCenter";

    /**
     * Each slot keeps only the last task recorded for its type; a later record overwrites it.
     */
    private static int appTaskId = INVALID_TASK_ID;
    private static int mainTaskId = INVALID_TASK_ID;
    private static int gameTaskId = INVALID_TASK_ID;
    private static int gameSubTaskId = INVALID_TASK_ID;
    private static int shortcutTaskId = INVALID_TASK_ID;
    private static int gameBoxTaskId = INVALID_TASK_ID;

    private static int mainLabelRes;
    private static int gameLabelRes;
    private static int gameSubLabelRes;
    private static int mainIconRes;
    private static int gameIconRes;
    private static int gameSubIconRes;

    private static int typeIconRes;
    private static int typeLabelRes;
    /**
     * The *Text fields set by setTypeLabel feed getTitleText, while gameLabel and gameSubLabel,
     * set by recordTaskWithTitle, feed getTaskName; the two groups never read each other.
     */
    private static String mainLabelText;
    private static String gameLabelText;
    private static String gameSubLabelText;
    private static String gameLabel;
    private static String gameSubLabel;
    private static String typeLabel;


    public static int getMainTaskId() {
        return mainTaskId;
    }

    public static int getShortcutTaskId() {
        return shortcutTaskId;
    }

    public static int getGameSubTaskId() {
        return gameSubTaskId;
    }

    public static int getAppTaskId() {
        return appTaskId;
    }

    public static int getGameTaskId() {
        return gameTaskId;
    }

    /**
     * 游戏盒子是否安装
     */
    public static boolean isGameBoxInstalled() {
        boolean isGameBoxInstalled = false;
        PackageInfo info = com.huawei.appmarket.sdk.foundation.pm.PackageUtils.getPackageInfo(GAME_BOX_PACKAGE,
                com.huawei.appgallery.base.simopt.ApplicationContext.getContext(), 0);
        // The package has to be installed with versionCode 2200 or higher; an older version counts
        // as not installed.
        if (null != info && info.versionCode >= 2200) {
            isGameBoxInstalled = true;
        }
        return isGameBoxInstalled;
    }

    /**
     * 主界面任务是否存在
     */
    public static boolean hasMainTask() {
        return mainTaskId != INVALID_TASK_ID;
    }

    /**
     * 应用任务是否存在
     */
    public static boolean hasAppTask() {
        return appTaskId != INVALID_TASK_ID;
    }

    /**
     * 根据type记录taskId
     */
    public static void recordTaskId(int type, Activity activity) {
        if (null == activity) {
            return;
        }

        int taskId = activity.getTaskId();
        if (taskId == INVALID_TASK_ID) {
            return;
        }
        // Types 1, 17, 18, 4 and 1000 each have a slot, and any other type, 0 included, goes to
        // mainTaskId. Example: type 5 from task 42 sets mainTaskId to 42.
        if (type == 1) {
            appTaskId = taskId;
        } else if (type == 17) {
            gameTaskId = taskId;
        } else if (type == 18) {
            gameSubTaskId = taskId;
        } else if (type == 4) {
            shortcutTaskId = taskId;
        } else if (type == 1000) {
            gameBoxTaskId = taskId;
        } else {
            mainTaskId = taskId;
        }
    }

    public static String getTaskName(Activity activity) {
        if (null != activity) {
            int taskId = activity.getTaskId();
            if (taskId != INVALID_TASK_ID) {
                // Tasks recorded under 17 and 1000 share gameLabel; app, shortcut and main tasks
                // give null.
                if (gameTaskId == taskId || gameBoxTaskId == taskId) {
                    return gameLabel;
                } else if (gameSubTaskId == taskId) {
                    return gameSubLabel;
                }
            }
        }
        return null;

    }
    /**
     * 根据Activity取serviceType
     */
    public static int getServiceType(Activity activity) {
        if (null != activity) {
            int taskId = activity.getTaskId();
            // Checks run in this order, so a task id recorded under several types resolves to main
            // first, then 1, then 17 or 1000, then 18, then 4. A task recorded as 1000 reports 17.
            if (taskId == INVALID_TASK_ID || mainTaskId == taskId) {
                return AppStoreType.getDefaultServiceType();
            }
            if (appTaskId == taskId) {
                return 1;
            }
            if (gameTaskId == taskId || gameBoxTaskId == taskId) {
                return 17;
            }
            if (gameSubTaskId == taskId) {
                return 18;
            }
            if (shortcutTaskId == taskId) {
                return 4;
            }
        }
        return AppStoreType.getDefaultServiceType();
    }

    /**
     * 是否是应用任务
     */
    public static boolean isAppTask(Activity activity) {
        // True only for the task recorded as type 1, and only when that task is not also the main
        // task.
        return getServiceType(activity) == 1;
    }

    /**
     * 清除任务
     */
    public static void clearTask(int type) {
        // Any type other than 1, 17, 18 and 4 clears mainTaskId, 1000 included; labels and icons
        // keep their values.
        if (type == 1) {
            appTaskId = -1;
        } else if (type == 17) {
            gameTaskId = -1;
        } else if (type == 18) {
            gameSubTaskId = -1;
        } else if (type == 4) {
            shortcutTaskId = -1;
        } else {
            mainTaskId = -1;
        }
    }

    /**
     * 根据type获取标题文字
     */
    public static String getTitleText(int type) {
        // Types other than 5, 17 and 18 get the main text, which stays null until setTypeLabel(0,
        // ...) runs.
        if (type == 5)
            return typeLabel;
        else if (type == 17)
            return gameLabelText;
        else if (type == 18)
            return gameSubLabelText;
        else
            return mainLabelText;
    }

    /**
     * 记录task和label
     */
    public static void recordTaskWithTitle(int type, Activity activity, int labelRes, String label) {
        if (null == activity) {
            return;
        }
        int taskId = activity.getTaskId();
        if (taskId == INVALID_TASK_ID) {
            return;
        }
        // Same slot choice as recordTaskId; 17 and 1000 both write the game label fields, 18
        // writes the sub fields, the main slot keeps only labelRes, and types 1 and 4 ignore both
        // extras.
        if (type == 1) {
            appTaskId = taskId;
        } else if (type == 17) {
            gameTaskId = taskId;
            gameLabelRes = labelRes;
            gameLabel = label;
        } else if (type == 18) {
            gameSubTaskId = taskId;
            gameSubLabelRes = labelRes;
            gameSubLabel = label;
        } else if (type == 4) {
            shortcutTaskId = taskId;
        } else if (type == 1000) {
            gameBoxTaskId = taskId;
            gameLabelRes = labelRes;
            gameLabel = label;
        } else {
            mainTaskId = taskId;
            mainLabelRes = labelRes;
        }
    }

    public static int getTitleRes(int type) {
        if (type == 5)
            return typeLabelRes;
        else if (type == 17)
            return gameLabelRes;
        else if (type == 18)
            return gameSubLabelRes;
        else
            return mainLabelRes;
    }

    /**
     * 获取任务标签名
     */
    public static String getTaskLabel(Activity activity) {
        if (null != activity) {
            int taskId = activity.getTaskId();
            // Starts at 0, so app and shortcut tasks, and any matched slot whose resource is still
            // 0, fall back to mainLabelRes; getString then needs that to be a real string
            // resource.
            int label = 0;
            if (taskId == INVALID_TASK_ID || mainTaskId == taskId) {
                label = mainLabelRes;
            } else if (gameTaskId == taskId || gameBoxTaskId == taskId) {
                label = gameLabelRes;
            } else if (gameSubTaskId == taskId) {
                label = gameSubLabelRes;
            }
            if (label == 0) {
                label = mainLabelRes;
            }
            return activity.getString(label);
        }
        return null;
    }

    /**
     * 根据type设定label和icon resource id
     */
    public static void setTypeLabel(int type, @StringRes int labelRes, @DrawableRes int iconRes, String label) {
        // Only types 5, 17, 18 and 0 are stored, and other types are ignored. For 17 and 18 this
        // shares gameLabelRes and gameSubLabelRes with recordTaskWithTitle, so whichever call runs
        // last decides getTaskLabel's text.
        if (type == 5) {
            typeLabelRes = labelRes;
            typeIconRes = iconRes;
            typeLabel = label;
        } else if (type == 17) {
            gameLabelRes = labelRes;
            gameIconRes = iconRes;
            gameLabelText = label;
        } else if (type == 18) {
            gameSubLabelRes = labelRes;
            gameSubIconRes = iconRes;
            gameSubLabelText = label;
        } else if (type == 0) {
            mainLabelRes = labelRes;
            mainIconRes = iconRes;
            mainLabelText = label;
        }
    }

    /**
     * 根据type获取对应的icon resource id
     */
    public static int getTypeIconRes(int type) {
        if (type == 5) {
            return typeIconRes;
        } else if (type == 17) {
            return gameIconRes;
        } else if (type == 18) {
            return gameSubIconRes;
        } else {
            return mainIconRes;
        }
    }

    /**
     * 根据type是否有对应的task
     */
    public static boolean isTaskType(int type) {
        // True for 1, 17 and 18 only; 4 and 1000 have task slots but don't count here.
        return type == 1
                || type == 17
                || type == 18;
    }

}
