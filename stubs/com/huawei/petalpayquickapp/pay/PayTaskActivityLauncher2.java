// Stand-in for com.huawei.petalpayquickapp.pay.PayTaskActivityLauncher2 of the phone maker's pay SDK (petalpay), which no registry serves.
// The pay task screen of one quick-app process.
package com.huawei.petalpayquickapp.pay;

import com.huawei.petalpaysdk.pay.PayTaskActivity;

/**
 * The pay task screen as run in quick-app process 2 (one launcher class a process).
 */
public class PayTaskActivityLauncher2 extends PayTaskActivity {
}
