package com.huawei.fastapp.quickcard.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.AbsQuickCardAction;

/**
 * Card action "Action.deeplink": opens a deep link (any URI an installed app handles, e.g.
 * "hap://app/..." or "https://...") with ACTION_VIEW, then runs the card's success or fail
 * expression.
 */
public class DeeplinkAction extends AbsQuickCardAction {
    private static final String TAG = "DeeplinkAction";

    @Override
    public String getName() {
        return "Action.deeplink";
    }

    private void executeExpression(String expression) {
        if (TextUtils.isEmpty(expression) || element == null) {
            return;
        }
        element.execExpression(expression);
    }

    /**
     * Opens the link.
     *
     * @param uri the deep link
     * @return whether an activity took it
     */
    public boolean open(String uri) {
        if (TextUtils.isEmpty(uri) || refContext == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(refContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            refContext.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            FastLogUtils.w(TAG, "no activity for the deep link: " + e.getMessage());
            return false;
        }
    }

    /**
     * Opens the link and runs successExpression when an activity took it, failExpression otherwise.
     */
    public void open(String uri, String successExpression, String failExpression) {
        executeExpression(open(uri) ? successExpression : failExpression);
    }
}
