package com.huawei.fastapp.app.management.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.fastapp.NotchPaddingWatcher;
import com.huawei.fastapp.FastUtils;
import com.huawei.fastapp.app.FastAppBaseActivity;
import com.huawei.fastapp.app.protocol.AgreementSpan;
import com.huawei.fastapp.app.protocol.PolicyWebviewActivity;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * About system version information.
 */
public class AboutActivity extends FastAppBaseActivity {
    private static final String TAG = "AboutActivity";

    // copyright start year
    private static final int COPYRIGHT_START = 2017;

    // copyright end year
    private static final int COPYRIGHT_END = 2021;

    private TextView copyrightTv;

    private TextView policyLinks;

    private LinearLayout llUserSwitchGroup;

    private LinearLayout llContent;

    private Runnable launchRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        applyVersionInfo();
        showCopyright();
    }

    private void initViews() {
        // setContentView must come first, since every later findViewById here and in the other
        // setup steps reads from this layout.
        setContentView(R.layout.activity_about);
        initActionBar(R.string.setting_about);

        getWindow().setBackgroundDrawableResource(R.color.appgallery_color_sub_background);
        new NotchPaddingWatcher().setupDisplayCutout(this, 1);
        setupOpenDeclare();
        policyLinks = (TextView) findViewById(R.id.tvProtocol);
        copyrightTv = (TextView) findViewById(R.id.tvCopyright);
        // The user-switch group and the protocol link are hidden, so the open-source statement is
        // the only clickable text on the page.
        findViewById(com.huawei.fastapp.R.id.llUserSwitchGroup).setVisibility(View.GONE);
        policyLinks.setVisibility(View.GONE);
        ((TextView) findViewById(com.huawei.fastapp.R.id.tvAppName)).setText(R.string.app_name_loader_v2);
    }

    private void showCopyright() {
        copyrightTv.setText(getString(R.string.about_copyright_v2, COPYRIGHT_START, COPYRIGHT_END));
    }

    private void setupOpenDeclare() {
        TextView tvProtocol = (TextView) findViewById(R.id.tvOpenDeclare);
        String statementStr = getString(R.string.fastapp_about_open_declare);
        SpannableString span = new SpannableString(statementStr);
        AgreementSpan agreementSpan = new AgreementSpan(this);
        agreementSpan.setClickCallback(new AgreementSpan.ClickCallback() {
            @Override
            public void onClick() {
                openPolicyPage();
            }
        });
        // Both spans run from 0 to the string's length, so a tap anywhere on the statement calls
        // openPolicyPage, and the whole text uses the medium font at the view's current size.
        span.setSpan(agreementSpan, 0, statementStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan linkAppearance = new TextAppearanceSpan("HwChinese-medium", Typeface.NORMAL,
                (int) tvProtocol.getTextSize(), null, null);
        span.setSpan(linkAppearance, 0, statementStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvProtocol.setText(span);
        tvProtocol.setMovementMethod(new AgreementSpan.SpanLinkMovementMethod());
        // A transparent highlight colour keeps the statement from being tinted when tapped.
        tvProtocol.setHighlightColor(getResources().getColor(com.huawei.fastapp.R.color.fastapp_transparent));
    }

    private void applyVersionInfo() {
        // -1 marks an unknown level. It stays when the meta-data bundle or the key is missing or
        // an exception is thrown, and the platform line is hidden for any value not above zero.
        int versionCode = -1;
        String versionName = null;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info != null) {
                Bundle bundle = info.metaData;
                if (bundle != null) {
                    versionCode = bundle.getInt("com.huawei.fastapp.apilevel", -1);
                }
            }
            // This call is inside the same try, so if getApplicationInfo throws, versionName stays
            // null and the app version line is hidden as well.
            versionName = FastUtils.getAppVersionName(this);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "applyVersionInfo throw");
        }

        TextView tvVersion = (TextView) findViewById(R.id.tvAppVersion);
        if (!TextUtils.isEmpty(versionName)) {
            tvVersion.setText(getString(R.string.fastapp_version, versionName));
        } else {
            tvVersion.setVisibility(View.GONE);
        }

        TextView tvPlatformVersion = (TextView) findViewById(R.id.tvPlatformVersion);
        // A meta-data value of 0 or less, including the -1 default, hides this line. A value such
        // as 1050 is shown as the text "1050" inside the platform_version string.
        if (versionCode > 0) {
            tvPlatformVersion.setText(getString(R.string.platform_version, String.valueOf(versionCode)));
            tvPlatformVersion.setVisibility(View.VISIBLE);
        } else {
            tvPlatformVersion.setVisibility(View.GONE);
        }
    }

    private void openPolicyPage() {
        PolicyWebviewActivity.startOpenNotice(this);
    }
}
