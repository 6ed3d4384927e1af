/*
 * Ad view that inflates an AR layout into itself and hands its ad content to a presenter. Every
 * constructor goes through setupView, which stores the context, inflates the layout and creates
 * the presenter. So getPresenter returns a presenter as soon as construction finishes, and
 * setAdContentData forwards content to it.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.views.AutoScaleSizeRelativeLayout;

public class AugmentedRealityView extends AutoScaleSizeRelativeLayout implements AdContentView {
    private static final String TAG = "AugmentedRealityView";
    protected Context context;

    protected AdContentData adContentData;

    private com.huawei.hms.ads.dw presenter;

    public AugmentedRealityView(Context context) {
        super(context);
        setupView(context);
    }

    public AugmentedRealityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public AugmentedRealityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    /**
     * Runs after the superclass constructor, so the layout is inflated into an already initialised
     * parent layout.
     */
    private void setupView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(com.huawei.hms.ads.base.R.layout.hiad_ar_view, this);
        this.presenter = new com.huawei.hms.ads.dw(this.context, this);
    }

    @Override
    public com.huawei.hms.ads.dx getPresenter() {
        return this.presenter;
    }


    @Override
    public void setAdContentData(AdContentData adContentData) {
        if (adContentData == null) {
            return;
        }
        // Only the first non-null content is kept. Later calls ignore their argument and pass the
        // stored content to the presenter again.
        if (this.adContentData == null) {
            this.adContentData = adContentData;
        }
        presenter.Code(this.adContentData);
    }



}
