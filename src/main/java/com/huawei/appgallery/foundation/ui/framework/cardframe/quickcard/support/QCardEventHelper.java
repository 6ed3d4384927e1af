/*
 * Process-wide registry of quick card views and the package name bound to each, which pushes an
 * installed or not-installed state into matching cards when a package changes. A view must be
 * registered before a package can be bound to it, and unregistering drops both the registration
 * and the binding. Card updates are posted to the main looper, so evaluateExpression runs on the
 * UI thread whichever thread calls installApp or uninstallApp.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.QCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QCardEventHelper {

    /**
     * Values written into a card's state variable: APP_INSTALLED by installApp, APP_NOT_INSTALL by
     * uninstallApp.
     */
    public static final String APP_INSTALLED = "1";
    public static final String APP_NOT_INSTALL = "0";
    private static QCardEventHelper instance;
    /**
     * Registered views; the contains check in registerEvent keeps each view here at most once.
     */
    private List<QCardView> qCardViews = new ArrayList<>();
    /**
     * Package bound to each registered view; a later bindPackageName for the same view replaces
     * the earlier package.
     */
    private Map<QCardView, String> cardViewMap = new ConcurrentHashMap<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public synchronized static QCardEventHelper getInstance() {
        if (instance == null) {
            instance = new QCardEventHelper();
        }
        return instance;
    }

    public void registerEvent(QCardView qCardView) {
        if (qCardView == null) {
            return;
        }
        if (!qCardViews.contains(qCardView)) {
            qCardViews.add(qCardView);
        }
    }

    public void bindPackageName(QCardView qCardView, String packageName) {
        if (qCardView == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // Binding is refused for views never registered, so registerEvent must come first.
        if (!qCardViews.contains(qCardView)) {
            return;
        }
        cardViewMap.put(qCardView, packageName);
    }

    public void unregisterEvent(QCardView qCardView) {
        if (qCardView == null) {
            return;
        }
        qCardViews.remove(qCardView);
        cardViewMap.remove(qCardView);
    }

    public void uninstallApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        for (Map.Entry<QCardView, String> entry : cardViewMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            QCardView qCardView = entry.getKey();
            if (qCardView == null) {
                continue;
            }

            // A package bound to several views updates every one of them, each receiving the
            // expression ${state = "0"} on the main thread.
            if (packageName.equals(entry.getValue())) {
                mainHandler.post(() -> qCardView.evaluateExpression("${state = \""
                        + QCardEventHelper.APP_NOT_INSTALL + "\"}"));
            }
        }
    }

    public void installApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        for (Map.Entry<QCardView, String> entry : cardViewMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            QCardView qCardView = entry.getKey();
            if (qCardView == null) {
                continue;
            }

            if (packageName.equals(entry.getValue())) {
                mainHandler.post(() -> qCardView.evaluateExpression("${state = \""
                        + QCardEventHelper.APP_INSTALLED + "\"}"));
            }
        }
    }
}
