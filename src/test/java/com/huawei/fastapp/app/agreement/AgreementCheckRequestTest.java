/*
 * Calls the three agreement requests with input they reject and collects each error callback as
 * its code followed by its message. A callback may be posted to the main looper, so the looper is
 * idled before the list is checked. The second test relies on the two errors arriving in call
 * order, sign first and version second. It also relies on their messages differing only by the
 * trailing full stop.
 */
package com.huawei.fastapp.app.agreement;

import static org.junit.Assert.assertEquals;

import com.huawei.fastapp.app.agreement.bean.AgreementDetail;
import com.huawei.fastapp.app.agreement.bean.AgreementVersion;
import com.huawei.fastapp.app.request.BaseHttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A query, sign or version request with no token or no agreements sends nothing and tells its callback so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AgreementCheckRequestTest {
    @Test
    public void aQueryWithNoTokenTellsItsCallback() {
        List<String> errors = new ArrayList<>();
        // Empty token with an empty agreement list; the query must report code -1 with the message
        // "param error." and nothing else.
        new AgreementCheckRequest(RuntimeEnvironment.getApplication()).queryAgreements("", Collections.emptyList(),
                new BaseHttpRequest.EmptyCallback<List<AgreementDetail>>() {
                    @Override
                    public void notifyError(int code, String message) {
                        errors.add(code + " " + message);
                    }
                });
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("-1 param error."), errors);
    }

    @Test
    public void signAndVersionRequestsWithNoAgreementsTellTheirCallbacks() {
        List<String> errors = new ArrayList<>();
        // A token is given here, so this error comes from the empty agreement list alone.
        new AgreementSignRequest(RuntimeEnvironment.getApplication()).signAgreements("token", Collections.emptyList(),
                new BaseHttpRequest.EmptyCallback<Boolean>() {
                    @Override
                    public void notifyError(int code, String message) {
                        errors.add(code + " " + message);
                    }
                });
        // getVersions takes no token. Its empty list gives the same code -1, with a message that
        // has no full stop.
        new AgreementVersionRequest(RuntimeEnvironment.getApplication()).getVersions(Collections.emptyList(),
                new BaseHttpRequest.EmptyCallback<List<AgreementVersion>>() {
                    @Override
                    public void notifyError(int code, String message) {
                        errors.add(code + " " + message);
                    }
                });
        ShadowLooper.idleMainLooper();
        // Sign first, then version. Exact list equality fails if either callback fires twice or
        // not at all.
        assertEquals(Arrays.asList("-1 param error.", "-1 param error"), errors);
    }
}
