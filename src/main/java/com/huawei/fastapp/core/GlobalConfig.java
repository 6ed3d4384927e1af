package com.huawei.fastapp.core;

/**
 * The type Global config.
 *
 */
public class GlobalConfig {
    /**
     * Eagerly created singleton. Its fields are plain and unsynchronized, and they stay false or
     * null until a setter runs.
     */
    private static GlobalConfig INSTANCE = new GlobalConfig();

    private boolean debugMode;

    private boolean loggingEnabled;

    /**
     * Stays null until setSourceTag is called.
     */
    private String sourceTag;

    private GlobalConfig() {

    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Gets source tag.
     *
     * @return the source tag
     */
    public String getSourceTag() {
        return sourceTag;
    }

    /**
     * Is debug mode boolean.
     *
     * @return the boolean.
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Is logging enabled boolean.
     *
     * @return the boolean.
     */
    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * Sets debug mode.
     *
     * @param debugMode the debug mode
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Sets logging enabled.
     *
     * @param loggingEnabled the logging enabled
     */
    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    /**
     * Sets source tag.
     *
     * @param sourceTag the source tag
     */
    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }
}
