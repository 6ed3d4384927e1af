/*
 * Keeps at most one protocol dialog per home country in a map and sends the user's confirm or
 * cancel to an IProtocolResult. showProtocol first dismisses any dialog under the same key, picks
 * the dialog class from the signing entity, wires the buttons and records the dialog. dismiss
 * removes the dialog from the map and closes it. Both methods are synchronized on the single
 * instance, so only one thread at a time changes the map. showProtocolUpgradeText is separate: it
 * turns the protocol names inside a text into clickable spans.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.bean.AgreementPageInfo;
import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.IProtocolDlgClickListener;
import com.huawei.appgallery.agreementimpl.impl.protocol.protocoldialog.AspiegelProtocolDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.protocoldialog.ChinaAndCecondCenterProtocolDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.protocoldialog.ProtocolDialog;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.agreementimpl.view.widget.PolicyClickImp;
import com.huawei.appgallery.foundation.ui.support.widget.ClickSpan;
import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the protocol dialog that fits the user's signing entity (the European entity's dialog or
 * the China and second-center dialog), one a home country at a time, and makes the protocol names
 * in the upgrade text open the protocols.
 */
public final class ShowProtocolDialogHelper {
    private static final String TAG = "ShowProtocolDialogHelper";

    /**
     * Signing entity of the European service (the Aspiegel dialog).
     */
    private static final int SIGNING_ENTITY_ASPIEGEL = 2;

    private static final ShowProtocolDialogHelper INSTANCE = new ShowProtocolDialogHelper();

    /**
     * Keyed by home country through key(), so null and the empty country share one entry. An entry
     * stays until dismiss removes it.
     */
    private final Map<String, ProtocolDialog> showing = new HashMap<>();

    private ShowProtocolDialogHelper() {
    }

    public static ShowProtocolDialogHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void showProtocol(String homeCountry, Activity activity,
        @Nullable ITermsActivityProtocol protocol, AgreementPageInfo pageInfo,
        @Nullable IProtocolDlgClickListener listener, final IProtocolResult result) {
        // A missing or finishing activity gets no dialog, and any dialog already under that key is
        // left in place.
        if (activity == null || activity.isFinishing()) {
            AgreementLog.LOG.w(TAG, "showProtocol: no activity to show in");
            return;
        }
        // Closing the old dialog first keeps one dialog per country. For example, two calls for
        // "DE" leave only the second dialog in the map.
        dismiss(activity, homeCountry);
        ProtocolDialog dialog;
        // Signing entity 2 gets the Aspiegel dialog; any other value gets the China and
        // second-center dialog.
        if (AgreementHomeCountryUtil.getSigningEntity() == SIGNING_ENTITY_ASPIEGEL) {
            dialog = new AspiegelProtocolDialog(activity, protocol, pageInfo, listener);
        } else {
            dialog = new ChinaAndCecondCenterProtocolDialog(activity, protocol, pageInfo, listener);
        }
        // With a null result, confirm and cancel report nothing here. The listener argument given
        // to the dialog is a separate path.
        dialog.setOnclickListener(new BaseAlertDialogClickListener() {
            @Override
            public void performConfirm() {
                if (result != null) {
                    result.onResultAgree();
                }
            }

            @Override
            public void performCancel() {
                if (result != null) {
                    result.onResultReject();
                }
            }
        });
        // The dialog stays in the map after the user answers, until dismiss or the next
        // showProtocol for the same key replaces it.
        showing.put(key(homeCountry), dialog);
    }

    /**
     * Does nothing when no dialog is stored under the key.
     */
    public synchronized void dismiss(Activity activity, String homeCountry) {
        ProtocolDialog dialog = showing.remove(key(homeCountry));
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static String key(String homeCountry) {
        return homeCountry == null ? "" : homeCountry;
    }

    /**
     * Puts the upgrade text into the view, with the user agreement and privacy statement names in
     * it made into links that open them.
     */
    public void showProtocolUpgradeText(Activity activity, TextView textView, String text,
        ProtocolTextParams params) {
        // A null view or text leaves the view untouched. Null params sets the plain text with no
        // links.
        if (textView == null || text == null) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        if (params != null) {
            addLink(activity, spannable, text, params.getUserTitle(), PolicyClickImp.POLICY_TYPE_PROTOCOL);
            addLink(activity, spannable, text, params.getPrivateTitle(), PolicyClickImp.POLICY_TYPE_PRIVACY);
        }
        textView.setText(spannable);
        // The link movement method is what routes taps to the ClickSpans. The transparent
        // highlight stops a pressed link from being tinted.
        textView.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        textView.setHighlightColor(android.graphics.Color.TRANSPARENT);
    }

    /**
     * Only the first occurrence of the name is linked. For example, with the text "Read User
     * Agreement" and the name "User Agreement", start is 5 and the span covers 5 to 19. An empty
     * name, or one not found in the text, adds nothing.
     */
    private static void addLink(Activity activity, SpannableString spannable, String text, String name, int type) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int start = text.indexOf(name);
        if (start < 0) {
            return;
        }
        ClickSpan span = new ClickSpan(activity);
        // Each link gets its own listener, which opens the user agreement or the privacy statement
        // according to its type.
        span.setSpanClickListener(new PolicyClickImp.Builder(activity, type).build());
        spannable.setSpan(span, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
