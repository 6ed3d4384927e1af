/*
 * A lazily created singleton that registers the "qcard" card type, backed by QCard, with the
 * FlexibleLayoutEngine for its context. It also registers a "qlayout" container built from one
 * qcard spec, then initializes QuickCardHelper and gives it an ExpressionFactory.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.flexiblelayout.FlexibleLayoutEngine;
import com.huawei.flexiblelayout.data.FlexData;
import com.huawei.qcardsupport.cards.QCard;
import com.huawei.quickcard.flexiblelayoutadapter.ExpressionFactory;

/**
 * CardRegistrar.
 */
public class CardRegistrar {
    private static volatile CardRegistrar instance;
    private final Context appContext;

    private CardRegistrar(Context appContext) {
        // Keeps the application context rather than the passed one, so the singleton does not hold
        // on to an Activity.
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * getInstance.
     *
     * @param appContext context.
     * @return instance.
     */
    public static CardRegistrar getInstance(Context appContext) {
        // Only the first call's context is used; contexts passed to later calls are ignored.
        if (instance == null) {
            synchronized (CardRegistrar.class) {
                if (instance == null) {
                    instance = new CardRegistrar(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * register the qcard type and layout.
     */
    public void registerCards() {
        FlexData.ContainerType qcardContainer = FlexData.builder().add(FlexData.cardSpec("qcard")).build("qlayout");
        FlexibleLayoutEngine.getInstance(appContext).registerCard("qcard", QCard.class);
        FlexibleLayoutEngine.getInstance(appContext).registerLayout(qcardContainer);

        QuickCardHelper.init(appContext);
        QuickCardHelper.setExpressionFactory(new ExpressionFactory());
    }
}
