/*
 * Holds one process-wide UI configuration. A Builder collects an interval, and apply stores that
 * Builder in the lazily created singleton and returns the singleton.
 */
package app.fragment;

public class UiConfig {
    private static UiConfig instance;

    public static final class Builder {
        private long interval;

        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public long getInterval() {
            return interval;
        }

        public UiConfig apply() {
            UiConfig.getInstance().setConfig(this);
            return UiConfig.getInstance();
        }
    }

    private Builder config;

    /**
     * Returns null until a Builder's apply or setConfig has run.
     */
    public Builder getConfig() {
        return config;
    }

    public void setConfig(Builder config) {
        this.config = config;
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized UiConfig getInstance() {
        if (instance == null) {
            instance = new UiConfig();
        }
        return instance;
    }

    public void registerFragments() {
        FragmentRegistrar.registerFragments();
    }
}
