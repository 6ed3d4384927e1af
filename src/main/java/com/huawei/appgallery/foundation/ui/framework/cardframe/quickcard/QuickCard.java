/*
 * A card that feeds its CardBean into a QCardView. It converts the bean to JSON with the layout ID
 * added, binds the JSON only when it differs from the last successful bind, and after a successful
 * bind sets a state expression from the install status of the bean's package. The quick card URI
 * set on the card is passed along only to tag bind failure reports.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support.QCardEventHelper;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.fastapp.AppLogger;

import org.json.JSONObject;

public class QuickCard extends BaseCard {

    private static final String LAYOUT_ID = "layoutID";

    private static final String TAG = "QuickCard";

    /**
     * Holds the last JSON that bound successfully. It is updated only after success, so a failed
     * bind is retried on the next setData call with the same data.
     */
    private String savedData;

    private String quickCardUri;

    private QCardView cardView;

    public QuickCard(Context context, QCardView qCardView) {
        super(context);
        this.cardView = qCardView;
    }

    /**
     * Serialises the bean and adds the layout ID under layoutID. Any failure returns an empty
     * string, which setData treats as nothing to bind.
     */
    private String cardToJson(CardBean cardBean) {
        try {
            String dataJson = cardBean.toJson();
            JSONObject jsonObject = new JSONObject(dataJson);
            jsonObject.put(LAYOUT_ID, cardBean.getLayoutID());
            return jsonObject.toString();
        } catch (Exception e) {
            AppLogger.verboseLog(TAG, "cardToJson error");
        }

        return "";
    }

    /**
     * Only records the view as the container; no child views are looked up, because the QCardView
     * draws the content.
     */
    @Override public BaseCard bindCard(View view) {
        this.setContainer(view);
        return this;
    }

    @Override public void setData(CardBean cardBean) {
        super.setData(cardBean);
        if (cardBean == null) {
            AppLogger.verboseLog(TAG, "cardBean == null");
            return;
        }

        String dataJson = cardToJson(cardBean);
        // Skips the bind when the JSON is empty or equal to savedData, so setting the same bean
        // again does not rebind it or re-evaluate the state.
        if (!TextUtils.isEmpty(dataJson) && !dataJson.equals(savedData)) {
            if (cardView.bindData(dataJson, quickCardUri)) {
                savedData = dataJson;
                String packageName = cardBean.getPackage_();
                // Without a package name, the package binding and the state expression are
                // skipped, even though the data was bound.
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                QCardEventHelper.getInstance().bindPackageName(cardView, cardBean.getPackage_());
                boolean isInstalled = InterfaceBusManager.callMethod(
                        IAppStatusManage.class).isInstalled(packageName);
                // For example, an installed package produces ${state = "1"} and a missing one
                // produces ${state = "0"}.
                String state = "${state = \"" + (isInstalled ? "1" : "0") + "\"}";
                cardView.evaluateExpression(state);
            }
        }

    }

    /**
     * Set this before setData so that any bind failure reports carry the URI.
     */
    public void setQuickCardUri(String quickCardUri) {
        this.quickCardUri = quickCardUri;
    }
}
