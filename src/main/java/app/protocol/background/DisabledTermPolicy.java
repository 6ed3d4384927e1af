/*
 * Policy for a switched-off background term: disabled, with both versions 0.
 */
package app.protocol.background;

class DisabledTermPolicy extends TermPolicy {
    @Override
    boolean isTermEnabled() {
        return false;
    }

    @Override
    int getCurrentVersion() {
        return 0;
    }

    @Override
    int getRequiredVersion() {
        return 0;
    }
}
