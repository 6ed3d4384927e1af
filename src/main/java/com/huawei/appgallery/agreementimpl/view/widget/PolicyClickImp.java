/*
 * Builds a click listener for text spans that either opens the user agreement or privacy statement
 * page through ProtocolService or shows the permission use dialog, as chosen by the type given to
 * the Builder. The Builder's context, type and optional package name are copied into the listener
 * once, at construction. Every span click goes through a SingleClickAdapter, so taps repeated
 * within its one-second window are dropped before any URL is looked up.
 */
package com.huawei.appgallery.agreementimpl.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.huawei.appgallery.agreement.api.utils.ProtocolService;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.foundation.ui.support.widget.ClickSpan;

/**
 * 跳转到用户协议、隐私声明页面或展示权限使用说明的点击监听器
 */
public class PolicyClickImp implements ClickSpan.SpanClickListener {
    public static final int POLICY_TYPE_PROTOCOL = 1;
    public static final int POLICY_TYPE_PRIVACY = 2;
    public static final int POLICY_TYPE_PERMISSION_USE_TYPE = 3;
    private Context mContext;
    private int type;
    private String packageName;

    /**
     * Any type other than the three constants does nothing. For the privacy type, the
     * package-specific URL is used only when the signing entity is not 1 and a package name was
     * given; a null or empty name falls back to the generic privacy URL.
     */
    private final SingleClickAdapter mSingleClickAdapter = new SingleClickAdapter() {
        @Override
        public void onClick(View view) {
            String url;
            if (type == POLICY_TYPE_PROTOCOL) {
                url = AgreementInfoManager.getHelper().getAgreementUrl();
            } else if (type == POLICY_TYPE_PRIVACY) {
                if (AgreementHomeCountryUtil.getSigningEntity() != 1
                        && !TextUtils.isEmpty(packageName)) {
                    url = AgreementInfoManager.getHelper().getPrivacyUrl(packageName);
                } else {
                    url = AgreementInfoManager.getHelper().getPrivacyUrl();
                }
            } else if (type == POLICY_TYPE_PERMISSION_USE_TYPE) {
                // Shows the dialog and returns, so no URL is opened for this type.
                AgreementInfoManager.getHelper().showPermissionIntroDlg(mContext);
                return;
            } else {
                return;
            }
            ProtocolService.openUserProtocol(mContext, url);
        }
    };

    private PolicyClickImp(Builder builder) {
        this.mContext = builder.mContext;
        this.type = builder.type;
        this.packageName = builder.packageName;
    }

    @Override
    public void onClick() {
        // The span supplies no view, so null is passed; the adapter's onClick above never reads
        // its argument.
        mSingleClickAdapter.click(null);
    }

    /**
     * 点击监听器 构造器
     */
    public static class Builder {
        private Context mContext;
        private int type;
        private String packageName;

        /**
         * 用户协议、隐私声明或权限使用说明 点击监听器 构造器
         *
         * @param context 上下文
         * @param type 点击的类型，协议、隐私声明或权限使用说明
         */
        public Builder(Context context, int type) {
            this.mContext = context;
            this.type = type;
        }

        /**
         * 带应用包名的 点击监听器 构造器
         *
         * @param context 上下文
         * @param type 点击的类型，协议、隐私声明或权限使用说明
         * @param packageName 应用包名，用于获取对应的隐私声明链接，其他类型可以传空字符串
         */
        public Builder(Context context, int type, String packageName){
            this(context,type);
            this.packageName=packageName;
        }

        public PolicyClickImp build() {
            return new PolicyClickImp(this);
        }
    }
}
