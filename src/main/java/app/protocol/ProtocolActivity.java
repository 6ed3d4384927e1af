package app.protocol;

/**
 * Activities hosting the protocol dialog; ProtocolChecker sets the step before showing it.
 */
public interface ProtocolActivity {
    void onProtocolDismissed();
    
    /**
     * Sets the protocol step of the activity
     * @param step the step
     */
    void setProtocolStep(int step);
}
