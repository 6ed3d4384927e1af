// Stands in for the ML kit's copy of the maker's secure-coding library (com.huawei.secure.mlkit.net.common.ssl) under a shrunk name: m is its certificate bundle helper: d(context) gives the password of the app's
// certificate store (made once and kept in the app's preferences), b(context, path) unpacks a bundle into
// the app's files.
package com.huawei.secure.mlkit.net.common.ssl;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.secure.android.common.util.SecurityCommonException;
import com.huawei.secure.android.common.util.b_2;
import com.huawei.secure.android.common.util.c;

import java.io.File;

public class m {
    static final String STORE_NAME = "hmsrootcas.bks";

    public static synchronized String d(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ml_ssl", Context.MODE_PRIVATE);
        String password = prefs.getString("store_password", null);
        if (password == null) {
            password = c.a(b_2.a(16));
            prefs.edit().putString("store_password", password).apply();
        }
        return password;
    }

    public static boolean b(Context context, String bundlePath) throws e {
        if (context == null || bundlePath == null || !new File(bundlePath).isFile()) {
            return false;
        }
        try {
            return com.huawei.secure.android.common.util.n.p(bundlePath, context.getFilesDir().getPath(),
                10L * 1024 * 1024, 20, true);
        } catch (SecurityCommonException ex) {
            throw new e(ex.j());
        }
    }

    static File store(Context context) {
        return new File(context.getFilesDir(), STORE_NAME);
    }
}
