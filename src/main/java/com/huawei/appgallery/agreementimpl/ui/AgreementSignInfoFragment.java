/*
 * Shows the details of a signed agreement in one of two modes chosen by isPrivacyOversea: a
 * privacy view built from the permission bean's first part, or an agreement view built from its
 * second part. onCreateView picks the permission bean, for packageName when one is set, and
 * inflates the matching layout. It then sets the title and fills the lists of declaration rows and
 * extra lines. One phrase of the text is then turned into a clickable policy link. Both setters
 * must run before onCreateView, since the bean and layout are chosen there, and without a bean the
 * fragment has no view.
 */
package com.huawei.appgallery.agreementimpl.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionFirstStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionSecondStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.storage.ProtocolCacheManager;
import com.huawei.appgallery.agreementimpl.view.widget.PolicyClickImp;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.appgallery.foundation.ui.support.widget.ClickSpan;
import com.huawei.fastapp.StringCheckUtils;

import java.util.List;

public class AgreementSignInfoFragment extends Fragment {
    private static final String TAG = "ServiceTermsActivity";
    /**
     * Chosen in onCreateView: package-specific when packageName is non-empty, otherwise the
     * default bean.
     */
    AgreementPermissionStringBean permissionStringBean;
    private boolean isPrivacyOversea;
    private String packageName;

    private void getOverseaAgreementView(ViewGroup view) {
        LinearLayout ll_tips = view.findViewById(R.id.protocol_text_textview_tip);
        LinearLayout ll_others = view.findViewById(R.id.protocol_text_textview_other);
        TextView text_permission = view.findViewById(R.id.agreement_text_textview_permissions);
        TextView text_agreament_agreeingtime = view.findViewById(R.id.oversea_agreement_agreeingtime);
        // When the second part is null the method returns at once and every view in the layout
        // stays empty.
        AgreementPermissionSecondStringBean secondStringBean = AgreementInfoManager.getHelper()
                .getPermissionStringBean().getSecondStringBean();
        if (secondStringBean == null) {
            return;
        }
        List<AgreementPermissionSecondStringBean.Declare> declareList = secondStringBean.getDeclare();
        if (declareList != null) {
            // One tips row is inflated per declaration, filled with its icon, name and
            // description, and appended in list order; a null list adds no rows.
            for (AgreementPermissionSecondStringBean.Declare declare : declareList) {
                View tips_oversea_terms_agreement_tips = LayoutInflater.from(getActivity()).inflate(R.layout.c_about_activity_oversea_terms_agreement_tips, null);
                ImageView vsea_agreement_image = tips_oversea_terms_agreement_tips.findViewById(R.id.oversea_agreement_image);
                TextView oversea_agreement_text = tips_oversea_terms_agreement_tips.findViewById(R.id.oversea_agreement_text);
                TextView oversea_agreement_subtext = tips_oversea_terms_agreement_tips.findViewById(R.id.oversea_agreement_subtext);
                vsea_agreement_image.setBackground(declare.icon);
                oversea_agreement_text.setText(declare.name);
                oversea_agreement_subtext.setText(declare.descrip);
                ll_tips.addView(tips_oversea_terms_agreement_tips);
            }
        }
        List<String> others = secondStringBean.getOther();
        if (others != null) {
            // Each extra line becomes its own inflated TextView under ll_others.
            for (String other : others) {
                TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.c_about_activity_oversea_terms_agreement_other, null);
                textView.setText(other);
                ll_others.addView(textView);
            }
        }
        text_permission.setText(secondStringBean.getIntro());
        String userTitle = secondStringBean.getUserTitle();
        secondStringBean.getContent();
        String signTime = ProtocolCacheManager.getOnlineSignedDisplayTime();
        boolean isLogin = UserSession.getInstance().isLoginSuccessful();
        String text;
        // The sign time is shown only for a logged-in user with a stored online sign time;
        // otherwise the text carries only the user title.
        if (isLogin && !StringCheckUtils.isEmpty(signTime)) {
            text = getString(R.string.c_protocol_about_terms_of_service_agree_sign_oversea, signTime, userTitle);
        } else {
            AgreementLog.LOG.d(TAG, "isLogin : " + isLogin + " , is signTime empty : " + StringCheckUtils.isEmpty(signTime));
            text = getString(R.string.c_protocol_about_terms_of_service_agree_oversea, userTitle);
        }
        SpannableString ss = new SpannableString(text);
        // The last occurrence of userTitle in the formatted text becomes the link. Example: text
        // "Agreed to Terms" with userTitle "Terms" gives a span from 10 to 15; if the title does
        // not appear, the text stays plain.
        int findLastFlag = text.lastIndexOf(userTitle);
        if (findLastFlag != -1) {
            int length = userTitle.length();
            ClickSpan ms = new ClickSpan(getActivity());
            // The span passes its click to PolicyClickImp, built here with type 1 and with type 2
            // in the privacy view.
            ms.setSpanClickListener(new PolicyClickImp.Builder(getActivity(), 1).build());
            ss.setSpan(ms, findLastFlag, findLastFlag + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text_agreament_agreeingtime.setText(ss);
        // LinkTouchMovementMethod is what lets the ClickSpan receive taps, and the transparent
        // highlight hides the default press color.
        text_agreament_agreeingtime.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        text_agreament_agreeingtime.setHighlightColor(getResources().getColor(R.color.transparent));
    }

    private void getOverseaPrivacyView(ViewGroup view) {
        LinearLayout ll_tips = (LinearLayout) view.findViewById(R.id.protocol_text_textview_tip);
        LinearLayout ll_others = (LinearLayout) view.findViewById(R.id.protocol_text_textview_other);
        TextView text_permission = (TextView) view.findViewById(R.id.protocol_text_textview_permissions);
        TextView text_more_info = (TextView) view.findViewById(R.id.protocol_oversea_more_info);
        // The first part is read from the field set in onCreateView, so a package-specific bean
        // applies here; without it the method returns and the layout stays empty.
        AgreementPermissionFirstStringBean permissionStringBean = null;
        if (this.permissionStringBean != null) {
            permissionStringBean = this.permissionStringBean.getFirstStringBean();
        }
        if (permissionStringBean == null) {
            return;
        }
        text_permission.setText(permissionStringBean.getIntro());
        String here = permissionStringBean.getHere();
        String moreThing = permissionStringBean.getMoreThing();

        List<AgreementStringBean.DataDeclare> dataDeclares = permissionStringBean.getDataDeclare();
        if (dataDeclares != null) {
            for (AgreementStringBean.DataDeclare dataDeclare : dataDeclares) {
                LinearLayout tips_oversea_service_terms_tips = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.c_about_activity_oversea_service_terms_tips, null);
                TextView textView = (TextView) tips_oversea_service_terms_tips.findViewById(R.id.oversea_privacy_device_text);
                TextView textView1 = (TextView) tips_oversea_service_terms_tips.findViewById(R.id.oversea_privacy_device_subtext);
                textView.setText(dataDeclare.name);
                textView1.setText(dataDeclare.descrip);
                ll_tips.addView(tips_oversea_service_terms_tips);
            }
        }

        List<String> others = permissionStringBean.getOther();
        if (others != null) {
            for (String other : others) {
                TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.c_about_activity_oversea_service_terms_other, null);
                textView.setText(other);
                ll_others.addView(textView);
            }
        }

        SpannableString ss = new SpannableString(moreThing);
        // The last occurrence of here inside moreThing is made clickable, the same way as in the
        // agreement view; packageName is passed to the link only when it is set.
        int findLastFlag = moreThing.lastIndexOf(here);
        if (findLastFlag != -1) {
            int length = here.length();
            ClickSpan ms = new ClickSpan(getActivity());
            PolicyClickImp msl;
            if (!TextUtils.isEmpty(packageName)) {
                msl = new PolicyClickImp.Builder(getActivity(), 2, packageName).build();
            } else {
                msl = new PolicyClickImp.Builder(getActivity(), 2).build();
            }
            ms.setSpanClickListener(msl);
            ss.setSpan(ms, findLastFlag, findLastFlag + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text_more_info.setText(ss);
        text_more_info.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        text_more_info.setHighlightColor(getResources().getColor(R.color.transparent));
    }

    private void setEmui9Menu(String title) {
        // Shows the system action bar with an up arrow and the title, or app_name when the title
        // is empty; AgreementSignInfoActivity handles the up arrow in onOptionsItemSelected.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.show();
            if (!StringCheckUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            } else {
                actionBar.setTitle(R.string.app_name);
            }
        }


    }

    private void setTitleLowerEMUI9() {
        // Hides the action bar and uses the layout's own title row instead, whose arrow acts like
        // the back key.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        getActivity().findViewById(R.id.hiappbase_arrow_layout)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });
    }

    protected void initTitle(String title) {

        View titleView = getActivity().findViewById(R.id.title);


        ScreenUiHelper.setViewLayoutPadding(titleView);

        TextView titleTextView = (TextView) getActivity().findViewById(R.id.title_text);
        // At an EMUI version value of 21 or above the custom title row is hidden and the action
        // bar is used; below that the custom row shows the title and the action bar is hidden. The
        // status bar color is set in both cases.
        if (EMUISupportUtil.getInstance().getEmuiVersion() >= 21) {


            titleView.setVisibility(View.GONE);
            setEmui9Menu(title);
        } else {


            if (!StringCheckUtils.isEmpty(title)) {
                titleTextView.setText(title);
            } else {
                titleTextView.setText(R.string.app_name);
            }
            setTitleLowerEMUI9();
        }
        StatusBarColorUtil.changeStatusBarColor(getActivity(), R.color.appgallery_color_appbar_bg, R.color.emui_white);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup aboutServiceView = null;
        // An empty or null packageName selects the default permission bean.
        if (TextUtils.isEmpty(packageName)) {
            permissionStringBean = AgreementInfoManager.getHelper().getPermissionStringBean();
        } else {
            permissionStringBean = AgreementInfoManager.getHelper().getPermissionStringBean(packageName);
        }
        AgreementLog.LOG.d(TAG, "packageName = " + packageName);
        // Without a bean nothing is inflated and null is returned, leaving the host container
        // empty.
        if (permissionStringBean != null) {
            if (isPrivacyOversea) {
                aboutServiceView = (ViewGroup) inflater.inflate(R.layout.c_ac_about_market_activity_oversea_privacy, container, false);
                ScreenUiHelper.setViewLayoutPaddingFindViewById(aboutServiceView, R.id.scrollViewCenter);
                AgreementPermissionFirstStringBean firstStringBean = permissionStringBean.getFirstStringBean();
                // The title is set only when the matching part exists; the filling method checks
                // that part again and returns early without it.
                if (firstStringBean != null) {
                    initTitle(firstStringBean.getTitle());
                }
                getOverseaPrivacyView(aboutServiceView);
            } else {
                aboutServiceView = (ViewGroup) inflater.inflate(R.layout.c_ac_about_market_activity_oversea_agreement, container, false);
                ScreenUiHelper.setViewLayoutPaddingFindViewById(aboutServiceView, R.id.scrollViewCenter);
                AgreementPermissionSecondStringBean secondStringBean = permissionStringBean.getSecondStringBean();
                if (secondStringBean != null) {
                    initTitle(secondStringBean.getTitle());
                }
                getOverseaAgreementView(aboutServiceView);
            }
        }
        return aboutServiceView;
    }

    /**
     * Must be called before the fragment creates its view; a later change does not alter the
     * content already shown.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPrivacyOversea(boolean privacyOversea) {
        isPrivacyOversea = privacyOversea;
    }
}
