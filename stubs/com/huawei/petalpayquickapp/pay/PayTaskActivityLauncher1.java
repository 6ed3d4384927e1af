// Stand-in for com.huawei.petalpayquickapp.pay.PayTaskActivityLauncher1 of the phone maker's pay SDK (petalpay), which no registry serves.
// The pay task screen of one quick-app process.
package com.huawei.petalpayquickapp.pay;

import com.huawei.petalpaysdk.pay.PayTaskActivity;

/**
 * The pay task screen as run in quick-app process 1 (one launcher class a process).
 */
public class PayTaskActivityLauncher1 extends PayTaskActivity {
}
