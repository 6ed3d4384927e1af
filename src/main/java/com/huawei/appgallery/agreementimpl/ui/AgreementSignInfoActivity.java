/*
 * Hosts AgreementSignInfoFragment in its own activity and passes it the privacy flag and package
 * name read from the ISignInfoActivityProtocol intent parameters. The fragment is added in
 * onCreate after the layout is set, because it replaces the card_list_container view. If no
 * parameters arrive, the screen stays empty.
 */
package com.huawei.appgallery.agreementimpl.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import com.huawei.appgallery.agreement.api.ui.ISignInfoActivityProtocol;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.view.activity.AbstractBaseActivity;
import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.fastapp.ActivityModuleDelegate;
import com.huawei.hmf.annotation.ActivityDefine;

@ActivityDefine(alias = "AgreementSignInfoActivity", protocol = ISignInfoActivityProtocol.class)
public class AgreementSignInfoActivity extends AbstractBaseActivity {

    private ActivityModuleDelegate delegate = ActivityModuleDelegate.of(this);

    private void showFragment() {
        ISignInfoActivityProtocol signInfoActivityProtocol = (ISignInfoActivityProtocol) delegate.getIntentParams();
        if (signInfoActivityProtocol != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            AgreementSignInfoFragment signInfoFragment = new AgreementSignInfoFragment();
            signInfoFragment.setPrivacyOversea(signInfoActivityProtocol.isPrivacyOversea());
            signInfoFragment.setPackageName(signInfoActivityProtocol.getPackageName());
            ft.replace(R.id.card_list_container, signInfoFragment);
            // The fragment builds its view only after this commit, so the setters above are
            // already in effect when it does.
            ft.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CutoutUtils.setcutoutMode(this, "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_appcommon_activity_terms_layout);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.emui_white));
        showFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow, which the fragment's title setup enables, closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
