/*
 * Builds and shows the agreement sign dialog. The constructor takes the view type from the
 * protocol (0 when there is none), asks the subclass for a content view, and creates a mini or
 * full alert for that type. When the content view is not null it then fills in the buttons, option
 * checkboxes, icons and texts before showing it. Clicks on the positive or negative button dismiss
 * the alert first and then notify the BaseAlertDialogClickListener set through setOnclickListener.
 * Each user option's checked state lives in the SharedState singleton, keyed by option id, rather
 * than in the dialog.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol.protocoldialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.bean.AgreementPageInfo;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementUserOption;
import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.SharedState;
import com.huawei.appgallery.agreementimpl.impl.protocol.FullAlertDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.IProtocolDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.MiniAlertDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.IProtocolDlgClickListener;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogClickListener;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class ProtocolDialog implements View.OnClickListener {
    private static final String TAG = "ProtocolDialog";
    HwButton confirmBtn;
    ImageView privacyIcon;
    HwButton cancelBtn;
    protected WeakReference<Context> contextRef;
    protected View view;
    protected int viewType;
    private HwTextView privacyContentTextView;
    protected IProtocolDialog dialog;
    public BaseAlertDialogClickListener dialogOnClickListener;
    private AgreementPageInfo agreementPageInfo;

    /**
     * The order matters here: viewType must be set before getContentView and createAlert read it,
     * and agreementPageInfo before initView reads its user options. getContentView runs during
     * superclass construction, so a subclass's own field initializers have not run yet. If it
     * returns null, the alert is still created but is never filled in or shown.
     */
    ProtocolDialog(Activity activity, @Nullable final ITermsActivityProtocol protocol,
                   AgreementPageInfo pageInfo, final IProtocolDlgClickListener listener) {
        contextRef = new WeakReference<Context>(activity);
        agreementPageInfo = pageInfo;
        if (protocol == null) {
            viewType = 0;
        } else {
            viewType = protocol.getViewType();
        }
        view = getContentView(activity, protocol);
        dialog = createAlert(activity, listener);
        if (view != null) {
            initView(activity, view);
            show(view);
        }
    }

    /**
     * Any view type other than 1, including the 0 used when no protocol is given, gets a
     * FullAlertDialog.
     */
    protected IProtocolDialog createAlert(final Activity activity, final IProtocolDlgClickListener listener) {
        IProtocolDialog iProtocolDialog;
        // view type 1 is the mini view
        if (viewType == 1) {
            iProtocolDialog = createMiniDialog(activity);
        } else {
            iProtocolDialog = new FullAlertDialog(activity, null);
        }
        return iProtocolDialog;
    }

    /**
     * The mini alert cannot be closed by touching outside it. A cancel, for example from the back
     * key, is forwarded to dialogOnClickListener. The lambda reads that field when the cancel
     * happens, so a listener set after construction is still used.
     */
    protected IProtocolDialog createMiniDialog(final Activity activity) {
        final MiniAlertDialog miniAlertDialog = new MiniAlertDialog(activity);
        miniAlertDialog.setCanceledOnTouchOutside(false);
        miniAlertDialog.setOnCancelListener(dialog -> {
            if (null != dialogOnClickListener) {
                dialogOnClickListener.performCancel();
            }
        });
        return miniAlertDialog;
    }

    /**
     * dismiss runs before the listener is notified and clears the dialog field, so a second cancel
     * or confirm dismisses nothing more.
     */
    protected void dealCancel() {
        dismiss();
        if (dialogOnClickListener != null) {
            dialogOnClickListener.performCancel();
        }
    }

    protected void dealConfirm() {
        dismiss();
        if (dialogOnClickListener != null) {
            dialogOnClickListener.performConfirm();
        }
    }

    /**
     * An IllegalArgumentException from the alert's dismiss is only logged. The field is cleared
     * either way, so later calls do nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                AgreementLog.LOG.d(TAG, "dlProgressDialog dismiss IllegalArgumentException");
            }
            dialog = null;
        }
    }

    /**
     * Called from the constructor with the same protocol that may be null. Returning null skips
     * initView and show.
     */
    protected abstract View getContentView(Context context, @Nullable ITermsActivityProtocol protocol);

    /**
     * Stays null until initView has run, which means it also stays null when the content view was
     * null.
     */
    public HwTextView getPrivacyContentTextView() {
        return privacyContentTextView;
    }

    protected String getTag() {
        return TAG;
    }

    /**
     * Padding and buttons are set up first. The privacy_content text view is looked up last and
     * kept for getPrivacyContentTextView.
     */
    protected void initView(Context context, View view) {
        ScreenUiHelper.setViewLayoutPadding(view);
        setButtonAndIcon(context, view);
        privacyContentTextView = view.findViewById(R.id.privacy_content);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any view other than the two privacy buttons are ignored.
        if (view.getId() == R.id.privacy_negative_button) {
            AgreementLog.LOG.i(getTag(), "onClick cancel");
            dealCancel();
        } else if (view.getId() == R.id.privacy_positive_button) {
            AgreementLog.LOG.i(getTag(), "onClick confirm");
            dealConfirm();
        }
    }

    protected void setButtonAndIcon(Context context, View view) {
        confirmBtn = view.findViewById(R.id.privacy_positive_button);
        confirmBtn.setText(R.string.c_protocol_agree_btn);
        confirmBtn.setOnClickListener(this);
        cancelBtn = view.findViewById(R.id.privacy_negative_button);
        // The signing entity picks the cancel label: 1 shows the exit/cancel text and 2 the
        // disagree text. Entity 3 keeps the text from the layout, and any other value logs an
        // error with the home country and also keeps the layout text.
        switch (AgreementHomeCountryUtil.getSigningEntity()) {
            case 1:
                cancelBtn.setText(R.string.c_exit_cancel);
                break;
            case 2:
                cancelBtn.setText(R.string.c_protocol_disagree_btn);
                break;
            case 3:
                break;
            default:
                AgreementLog.LOG.e(TAG, "initView invalid SigningEntity, homeCountry = " + AgreementHomeCountryUtil.getHomeCountry());
                break;
        }

        cancelBtn.setOnClickListener(this);

        // The option container is optional in the layout. When it is present, one checkbox is
        // inflated and added per user option, and an empty option list adds none.
        LinearLayout optionLinearLayout = view.findViewById(R.id.protocol_linearlayout);
        if (null != optionLinearLayout) {
            List<AgreementUserOption> agreementUserOptionsList = agreementPageInfo.getUserOptions();
            for (AgreementUserOption option : agreementUserOptionsList) {
                CheckBox checkbox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.agreement_option_checkbox, null);
                optionLinearLayout.addView(checkbox);
                checkbox.setTextColor(context.getResources().getColor(R.color.appgallery_text_color_primary));
                checkbox.setTypeface(Typeface.create(context.getString(R.string.appgallery_text_font_family_regular), Typeface.NORMAL));
                checkbox.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.appgallery_text_size_body2));
                // The checked state is restored from SharedState before the change listener is
                // attached, so this restore does not write back.
                checkbox.setChecked(SharedState.INSTANCE.getCheckboxState(option.getId()).isChecked());
                checkbox.setOnCheckedChangeListener(new CheckChangeListener(option));
                checkbox.setText(option.getText());
                // In the mini view each option is hidden and unchecked. Because the listener is
                // already attached, unchecking a box that was restored as checked also stores
                // false in SharedState for that option.
                if (viewType == 1) {
                    checkbox.setVisibility(View.GONE);
                    checkbox.setChecked(false);
                    optionLinearLayout.setVisibility(View.GONE);
                }
            }
        }

        AgreementStringBean agreementStringBean = AgreementInfoManager.getHelper().getProtocolStringBean();
        ImageView icon = view.findViewById(R.id.privacy_app_icon);
        int drawable = agreementStringBean.getIcon();
        icon.setImageResource(drawable);
        TextView titleTv = view.findViewById(R.id.privacy_welcome);
        titleTv.setText(agreementStringBean.getWelcome());
        TextView appNameTv = view.findViewById(R.id.privacy_app_name);
        appNameTv.setText(agreementStringBean.getAppName());
        TextView appInfoTv = view.findViewById(R.id.privacy_app_info);
        // The mini view shows the mini description, and every other view type shows the full
        // description.
        appInfoTv.setText(viewType == 1 ? agreementStringBean.getMiniDescription() : agreementStringBean.getDescription());

        privacyIcon = view.findViewById(R.id.privacy_security_icon);
        privacyIcon.setImageResource(agreementStringBean.getPrivacyIcon());
    }

    /**
     * Both click paths and the mini cancel path skip notification while this listener is null.
     */
    public void setOnclickListener(BaseAlertDialogClickListener listener) {
        this.dialogOnClickListener = listener;
    }

    /**
     * Expects dialog to be non-null. The constructor calls it right after createAlert.
     */
    protected void show(View view) {
        dialog.show(view);
    }

    /**
     * Copies each toggle of one option's checkbox into SharedState under that option's id.
     */
    private static class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

        private AgreementUserOption userOption;

        CheckChangeListener(AgreementUserOption userOption) {
            this.userOption = userOption;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SharedState.INSTANCE.getCheckboxState(userOption.getId()).setChecked(isChecked);
        }
    }
}
