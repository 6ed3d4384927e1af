/*
 * Keeps one lazily created, synchronized store that passes the preferences name is_flag to
 * SharedPreferencesWrapper.
 */
package app.storage;

/**
 * 配置常量存储
 */
public final class IsFlagStore extends SharedPreferencesWrapper {
    private static IsFlagStore instance;

    private IsFlagStore() {
        super("is_flag");
    }

    /**
     * 获取当前对象实例
     *
     * @return 当前对象实例
     */
    public static synchronized IsFlagStore getInstance() {
        if (instance == null) {
            instance = new IsFlagStore();
        }
        return instance;
    }
}
