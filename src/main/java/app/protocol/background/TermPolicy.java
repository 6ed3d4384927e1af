/*
 * Supplies whether the background term is enabled and its versions. NO_VERSION, -100, marks that
 * no version has been agreed.
 */
package app.protocol.background;

abstract class TermPolicy {
    static final int NO_VERSION = -100;
    
    abstract boolean isTermEnabled();
    
    abstract int getCurrentVersion();
    
    abstract int getRequiredVersion();
}
