// Stand-in for the quick card platform's start (the maker's card SDK, shrunk into the app's package; a whole engine,
// not rebuilt): the platform does not start on this device; the printers registered for its logs and errors are kept.
package com.huawei.fastapp;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QuickCardPlatformInitializer {
    private static final List<LogPrinter> LOG_PRINTERS = new CopyOnWriteArrayList<>();

    private static final List<LogPrinter> ERROR_PRINTERS = new CopyOnWriteArrayList<>();

    /**
     * Whether the platform started: there is no quick card platform here.
     */
    public static boolean init(Context context) {
        return false;
    }

    public static void registerErrorPrinter(LogPrinter printer) {
        ERROR_PRINTERS.add(printer);
    }

    public static void registerLogPrinter(LogPrinter printer) {
        LOG_PRINTERS.add(printer);
    }
}
