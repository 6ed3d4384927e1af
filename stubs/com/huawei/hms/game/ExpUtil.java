// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.game.ExpUtil: whether the user takes part in the maker's
// user experience improvement programme (the maker's secure setting "user_experience_involved"; absent, so false, elsewhere).
package com.huawei.hms.game;

import android.content.Context;
import android.provider.Settings;

public final class ExpUtil {
    private static final String USER_EXPERIENCE_INVOLVED = "user_experience_involved";

    private ExpUtil() {
    }

    public static boolean isExp(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.Secure.getInt(context.getContentResolver(), USER_EXPERIENCE_INVOLVED, 0) == 1;
    }
}
