// Stands in for the maker's HMS agent library under a shrunk name: v1.c.d.a.a.a (here a_2) is the agent's entry (HMSAgent): a(...) connects it
// for an app, and g is its payment agent. Payment is not rebuilt: every call answers 30002 (not signed in)
// with no result.
package v1.c.d.a.a;

import android.app.Activity;

import com.huawei.android.hms.agent.pay.g.b_2;
import com.huawei.android.hms.agent.pay.g.c;
import com.huawei.android.hms.agent.pay.g.d;
import com.huawei.android.hms.agent.pay.g.e;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.ProductDetailRequest;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.huawei.hms.support.api.entity.pay.PurchaseInfoRequest;

public class a_2 {
    /** The account is not signed in. */
    public static final int NOT_SIGNED_IN = 30002;

    public static final PayAgent g = new PayAgent();

    private static String appId;

    /** Connects the agent for an app. */
    public static synchronized boolean a(Activity activity, String id, String cpId, boolean showDialog) {
        appId = id;
        return activity != null;
    }

    public static final class PayAgent {
        public void a(PayReq request, d callback) {
            if (callback != null) {
                callback.onResult(NOT_SIGNED_IN, null);
            }
        }

        public void a(OrderRequest request, com.huawei.android.hms.agent.pay.g.a_2 callback) {
            if (callback != null) {
                callback.onResult(NOT_SIGNED_IN, null);
            }
        }

        public void a(ProductDetailRequest request, b_2 callback) {
            if (callback != null) {
                callback.onResult(NOT_SIGNED_IN, null);
            }
        }

        public void a(PurchaseInfoRequest request, c callback) {
            if (callback != null) {
                callback.onResult(NOT_SIGNED_IN, null);
            }
        }

        public void a(ProductPayRequest request, e callback) {
            if (callback != null) {
                callback.onResult(NOT_SIGNED_IN, null);
            }
        }
    }
}
