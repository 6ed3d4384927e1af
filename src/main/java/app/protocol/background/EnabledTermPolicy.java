/*
 * Policy for an active background term, with current and required versions both 1. A stored
 * version of at least 1 therefore lets background tasks run.
 */
package app.protocol.background;

class EnabledTermPolicy extends TermPolicy {
    private static final int CURRENT_VERSION = 1;
    private static final int REQUIRED_VERSION = 1;

    @Override
    boolean isTermEnabled() {
        return true;
    }

    @Override
    int getCurrentVersion() {
        return CURRENT_VERSION;
    }

    @Override
    int getRequiredVersion() {
        return REQUIRED_VERSION;
    }
}
