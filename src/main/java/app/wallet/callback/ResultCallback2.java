package app.wallet.callback;

import android.os.Bundle;

/**
 * Receives one result code with extra data from the wallet service.
 */
public interface ResultCallback2 {
    void onResult(int result, Bundle bundle);
}
