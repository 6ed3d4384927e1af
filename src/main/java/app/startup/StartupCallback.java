/*
 * Single-method callback invoked through onComplete when startup work finishes.
 */
package app.startup;

public interface StartupCallback {
    void onComplete();
}
