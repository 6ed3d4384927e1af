/*
 * Ties Android task ids to store service types so that screens opened in a task keep the service
 * type and branding the task was started with. recordTaskId or recordTaskWithLabel store an
 * activity's task id in a static slot per service type (1, 4, 17, 18, 1000 or default).
 * resolveServiceType, getClientName and getTaskLabel later match an activity's task id against
 * those slots. setPresetValues fills the per-type name, icon and main-uri values that
 * getNameResId, getIconResId and getMainUri read back unless a registered properties config
 * overrides them. setDisabled makes lookups fall back to the default service type and stops
 * recording.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.application.control.IPropertiesConfig;
import com.huawei.appgallery.foundation.application.control.PropertiesConfigRegister;
import com.huawei.appgallery.presetconfig.api.IPresetConfigProvider;

public class GameCenterManager {

    public static final int INVALID_TASK_ID = -1;
    public static final String GAME_BOX_PACKAGE = "com.huawei.gamebox";
    private static final String TAG = "InnerGameCenter";
    /**
     * Each task-id slot holds -1 until a record call stores a task id for its service type;
     * clearTaskId resets every slot except type1000TaskId.
     */
    private static int type1TaskId = -1;
    private static int defaultTaskId = -1;
    private static int type17TaskId = -1;
    private static int type18TaskId = -1;
    private static int type4TaskId = -1;
    /**
     * Type 1000 has no name or label of its own: a match on this slot is treated exactly like a
     * type-17 match by resolveServiceType, getClientName and getTaskLabel.
     */
    private static int type1000TaskId = -1;
    /**
     * Resource ids start at 0; getClientName treats 0 as unset and falls back to defaultNameResId.
     */
    private static int defaultNameResId;
    private static int type17NameResId;
    private static int type18NameResId;
    private static int type17IconResId;
    private static int type18IconResId;
    private static int defaultIconResId;
    private static String defaultMainUri;
    private static int presetNameResId;
    private static int presetIconResId;
    private static String presetMainUri;
    /**
     * When true, resolveServiceType and getServiceType2 return the default service type and both
     * record methods return without storing anything.
     */
    private static boolean disabled;
    private static String type18MainUri;

    private static String type17MainUri;

    /**
     * Written only by recordTaskWithLabel and read only by getTaskLabel.
     */
    private static String type18Label;
    private static String type17Label;

    /**
     * Type 5 fills the preset slot, and 17 and 18 fill their own slots. Otherwise the values go to
     * the default slot only when the type equals what the PresetConfig provider reports for
     * "appmarket"; any other type is ignored. That provider lookup runs only after the first three
     * checks fail.
     */
    public static void setPresetValues(int serviceType, @StringRes int nameResId, @DrawableRes int iconResId, String mainUri) {
        if (serviceType == 5) {
            presetNameResId = nameResId;
            presetIconResId = iconResId;
            presetMainUri = mainUri;
        } else if (serviceType == getType17()) {
            type17NameResId = nameResId;
            type17IconResId = iconResId;
            type17MainUri = mainUri;
        } else if (serviceType == getType18()) {
            type18NameResId = nameResId;
            type18IconResId = iconResId;
            type18MainUri = mainUri;
        } else if (serviceType == getAppMarketServiceType()) {
            defaultNameResId = nameResId;
            defaultIconResId = iconResId;
            defaultMainUri = mainUri;
        }
    }

    /**
     * Checks the slots in a fixed order, default first, so if two slots hold the same task id the
     * earlier check wins. Example: after recordTaskId(18, a) while a is in task 42, any activity
     * in task 42 resolves to 18, whatever serviceType is passed. A null activity or an unmatched
     * task returns the caller's serviceType unchanged.
     */
    public static int resolveServiceType(Activity activity, int serviceType) {
        if (disabled) {
            return AppStoreType.getDefaultServiceType();
        }
        if (activity != null) {
            int taskId = activity.getTaskId();
            // Needed because unset slots also hold -1; without this check an activity reporting -1
            // would match defaultTaskId and resolve to the default type.
            if (taskId == -1) {
                return serviceType;
            }
            if (defaultTaskId == taskId) {
                //返回默认服务类型
                return AppStoreType.getDefaultServiceType();
            } else if (type1TaskId == taskId) {
                return getType1();
            } else if (type17TaskId == taskId || type1000TaskId == taskId) {
                return getType17();
            } else if (type18TaskId  == taskId) {
                return getType18();
            }else if (type4TaskId  == taskId) {
                return 4;
            }
        }
        return serviceType;
    }

    public static int getDefaultTaskId() {
        return defaultTaskId;
    }

    /**
     * A registered properties config wins: its name resource is used when non-negative, and
     * otherwise null is returned. Without a config, the name comes from the matching task slot. It
     * falls back to defaultNameResId when no slot matches or the slot's id is 0. Type 1 and type 4
     * tasks have no name slot here, so they also get the default name.
     */
    public static String getClientName(Activity activity) {
        IPropertiesConfig config = PropertiesConfigRegister.getInstance().getConfig();
        if(config != null) {
            int clientNameResId = config.getClientNameResId();
            if (clientNameResId >= 0) {
                return activity.getString(clientNameResId);
            }
            return null;
        }
        if (disabled) {
            return activity.getString(defaultNameResId);
        }
        int nameResId = 0;
        if (activity != null) {
            int taskId = activity.getTaskId();
            if (taskId == -1) {
                nameResId = 0;
            } else if (defaultTaskId == taskId) {
                nameResId = defaultNameResId;
            } else if (type17TaskId == taskId || type1000TaskId == taskId) {
                nameResId = type17NameResId;
            } else if (type18TaskId  == taskId) {
                nameResId = type18NameResId;
            }
            if (nameResId == 0) {
                nameResId = defaultNameResId;
            }
            return activity.getString(nameResId);
        }
        return null;
    }

    /**
     * Returns the label stored by recordTaskWithLabel for tasks recorded as 17, 1000 or 18; any
     * other task, task id -1 or a null activity yields null. Unlike the other lookups it ignores
     * the disabled flag.
     */
    public static String getTaskLabel(Activity activity) {
        if (activity != null) {
            int taskId = activity.getTaskId();
            if (taskId == -1) {
                return  null;
            }
            if (type17TaskId == taskId || type1000TaskId == taskId) {
                return type17Label;
            } else if (type18TaskId  == taskId) {
                return type18Label;
            }
        }
        return null;
    }

    /**
     * Asks the PresetConfig provider which service type the "appmarket" client uses; only
     * setPresetValues calls this.
     */
    private static int getAppMarketServiceType() {
        return HmfUtils.create("PresetConfig", IPresetConfigProvider.class).getServiceType("appmarket");
    }

    public static int getType4TaskId() {
        return type4TaskId;
    }

    public static int getType18TaskId() {
        return type18TaskId;
    }

    /**
     * Returns an empty string when the PresetConfig service can't be looked up, which
     * isGameBoxInstalled treats as not installed.
     */
    private static String getGameBoxPackageName() {
        ServiceRouter serviceRouter = RemoteConnector.getServiceManager().lookup("PresetConfig");
        if (serviceRouter == null) {
            AppLogger.traceLog(TAG, "module is null");
            return "";
        }
        return serviceRouter.resolve(IPresetConfigProvider.class).getGameBoxPkgName();
    }

    public static int getType1TaskId() {
        return type1TaskId;
    }

    /**
     * An activity implementing ServiceTypeProvider states its own type and skips the task lookup;
     * any other activity is resolved by task, with the default service type as the fallback.
     */
    public static int getServiceType2(Activity activity) {
        if (disabled) {
            return AppStoreType.getDefaultServiceType();
        }
        if (activity instanceof ServiceTypeProvider) {
            return ((ServiceTypeProvider)activity).getServiceType();
        }
        return resolveServiceType(activity, AppStoreType.getDefaultServiceType());
    }

    /**
     * Fixed service-type codes compared throughout this class; note that the record methods
     * compare against the literals directly.
     */
    private static int getType18() {
        return 18;
    }

    private static int getType1() {
        return 1;
    }

    private static int getType17() {
        return 17;
    }

    public static int getType17TaskId() {
        return type17TaskId;
    }

    /**
     * A registered properties config overrides every service type. Without one, 5, 17 and 18 pick
     * their own slots, and every other type, including 1, 4 and 1000, gets defaultIconResId.
     * getMainUri and getNameResId below follow the same order.
     */
    public static int getIconResId(int serviceType) {
        IPropertiesConfig config = PropertiesConfigRegister.getInstance().getConfig();
        if (config != null) {
            return config.getClientIconResId();
        }
        if (serviceType == 5) {
            return presetIconResId;
        } else if (serviceType == getType17()) {
            return type17IconResId;
        } else if (serviceType == getType18()) {
            return type18IconResId;
        }
        return defaultIconResId;
    }

    public static String getMainUri(int serviceType) {
        IPropertiesConfig config = PropertiesConfigRegister.getInstance().getConfig();
        if(config != null) {
            return config.getClientMainUri();
        }
        if (serviceType == 5) {
            return presetMainUri;
        } else if (serviceType == getType17()) {
            return type17MainUri;
        } else if (serviceType == getType18()) {
            return type18MainUri;
        }
        return defaultMainUri;
    }

    public static int getNameResId(int serviceType) {
        IPropertiesConfig config = PropertiesConfigRegister.getInstance().getConfig();
        if(config != null) {
            return config.getClientNameResId();
        }
        if (serviceType == 5) {
            return presetNameResId;
        } else if (serviceType == getType17()) {
            return type17NameResId;
        } else if (serviceType == getType18()) {
            return type18NameResId;
        }
        return defaultNameResId;
    }

    /**
     * Counts the game box as installed only when its package is found with versionCode 2200 or
     * higher; an older version, a missing package or an empty package name gives false.
     */
    public static boolean isGameBoxInstalled() {
        boolean result = false;
        String gameBoxPackageName = getGameBoxPackageName();
        if (TextUtils.isEmpty(gameBoxPackageName)) {
            AppLogger.warnLog(TAG, "gameBoxPackageName is null");
            return false;
        }
        PackageInfo packageInfo = PackageInfoLoader.getPackageInfo(gameBoxPackageName, AppEnvironment.getInstance().getContext(), 0);
        if (packageInfo != null && packageInfo.versionCode >= 2200) {
            result = true;
        }
        return result;
    }

    public static boolean hasDefaultTask() {
        return defaultTaskId != -1;
    }

    public static boolean hasType1Task() {
        return type1TaskId != -1;
    }

    /**
     * Types 4 and 1000 are not counted here, even though 1000 shares the type-17 name and label
     * elsewhere.
     */
    public static boolean isGameBoxType(int serviceType) {
        return serviceType == getType1() || serviceType == getType17() || serviceType == getType18();
    }

    /**
     * Goes through getServiceType2, so while disabled this compares the default service type with
     * 1.
     */
    public static boolean isType1(Activity activity) {
        int serviceType = getServiceType2(activity);
        return serviceType == getType1();
    }

    /**
     * Any type other than 1, 17, 18 and 4 clears defaultTaskId; type1000TaskId is never reset
     * here.
     */
    public static void clearTaskId(int serviceType) {
        if (serviceType == getType1()) {
            type1TaskId = -1;
        } else if (serviceType == getType17()) {
            type17TaskId = -1;
        } else if (serviceType == getType18()) {
            type18TaskId = -1;
        } else if (serviceType == 4) {
            type4TaskId = -1;
        } else {
            defaultTaskId = -1;
        }
    }

    /**
     * Does nothing when disabled, for a null activity, or when the activity reports task id -1.
     * Any unlisted type, such as 5, is stored as the default task, replacing whatever task was
     * there.
     */
    public static void recordTaskId(int serviceType, Activity activity) {
        if (activity == null || disabled) {
            return;
        }
        int taskId = activity.getTaskId();
        if (taskId != -1) {
            if (serviceType == 1) {
                type1TaskId = taskId;
            } else if (serviceType == 17) {
                type17TaskId = taskId;
            } else if (serviceType == 18) {
                type18TaskId = taskId;
            } else if (serviceType == 4) {
                type4TaskId = taskId;
            } else if (serviceType == 1000) {
                type1000TaskId = taskId;
            } else {
                defaultTaskId = taskId;
            }
        }
    }

    /**
     * Besides the task id, this writes names: 17 and 1000 overwrite type17NameResId and
     * type17Label, 18 overwrites its own pair, and unlisted types overwrite defaultNameResId;
     * types 1 and 4 record only the task id. These writes replace values set by setPresetValues,
     * so later getNameResId calls for 17, 18 or the default type return the new id.
     */
    public static void recordTaskWithLabel(int serviceType, Activity activity, int nameResId, String label) {
        if (activity == null || disabled) {
            return;
        }
        int taskId = activity.getTaskId();
        if (taskId != -1) {
            if (serviceType == 1) {
                type1TaskId = taskId;
            } else if (serviceType == 17) {
                type17TaskId = taskId;
                type17NameResId = nameResId;
                GameCenterManager.type17Label = label;
                return;
            } else if (serviceType == 18) {
                type18TaskId = taskId;
                type18NameResId = nameResId;
                GameCenterManager.type18Label = label;
                return;
            } else if (serviceType == 4) {
                type4TaskId = taskId;
            } else if (serviceType == 1000) {
                type1000TaskId = taskId;
                type17NameResId = nameResId;
                GameCenterManager.type17Label = label;
            } else {
                defaultTaskId = taskId;
                defaultNameResId = nameResId;
            }
        }
    }

    /**
     * Takes effect on the next lookup or record call; slots recorded earlier are kept and are
     * consulted again once re-enabled.
     */
    public static void setDisabled(boolean disabled2) {
        disabled = disabled2;
    }
}
