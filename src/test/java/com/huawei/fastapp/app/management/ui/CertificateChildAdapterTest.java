/*
 * Builds CertificateChildAdapter for an app that has a signature and a deep link. It takes the
 * first child of the last group, inflated into a plain FrameLayout parent, and checks that the
 * row's value TextView shows the signature text unchanged. The test expects the signature row to
 * be in the last group.
 */
package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.bean.AppPermissionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The certificate group of an app's detail screen shows the app's signature in its row.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateChildAdapterTest {
    @Test
    public void signatureRowShowsTheSignature() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppPermissionInfo info = new AppPermissionInfo("com.example.notes");
        info.setSignature("3A:7F:C2:91");
        info.setDeepLink("hap://app/com.example.notes");
        CertificateChildAdapter adapter = new CertificateChildAdapter(activity, info);

        // Index of the last group; with a single group this is 0.
        int group = adapter.getGroupCount() - 1;
        View row = adapter.getChildView(group, 0, true, null, new FrameLayout(activity));
        assertEquals("3A:7F:C2:91", ((TextView) row.findViewById(R.id.value)).getText().toString());
    }
}
