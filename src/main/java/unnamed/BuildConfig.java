package unnamed;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String PACKAGE_NAME = "com.huawei.skinner";
    public static final int VERSION_CODE = 136;
    public static final String VERSION_NAME = "1.3.6";
}
