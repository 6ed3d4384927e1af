/*
 * Callback through which wallet operations return a result code and extra data.
 */
package app.wallet.callback;

import android.os.Bundle;

public interface WalletResultCallback {
    void onResult(int result, Bundle bundle);
}
