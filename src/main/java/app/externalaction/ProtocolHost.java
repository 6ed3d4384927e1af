/*
 * Callbacks that a protocol policy drives while asking for agreement, plus the host activity.
 */
package app.externalaction;

import android.app.Activity;

public interface ProtocolHost {
    void onShow();

    void onAgreed();

    void onRejected();

    Activity getActivity();
}
