package app.icon.load;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * <p>
 * 图标加载接口
 *
 */
public interface IconLoader {
    /**
     * 设置加载中的占位图
     *
     * @param resId 资源ID
     */
    void setLoadingImage2(int resId);

    /**
     * 加载图标
     *
     * @param imageView ImageView控件
     * @param resName   应用包名
     */
    void loadIcon(ImageView imageView, String resName);

    /**
     * Takes the complete cache key as given; LocalAppIconLoader.loadIcon adds KEY_PREFIX to a
     * package name and then calls this.
     */
    void loadIntoView(String key, ImageView imageView);

    /**
     * 获取缓存Bitmap
     *
     * @param resName 缓存key
     * @return 缓存Bitmap
     */
    Bitmap getCachedBitmap(String resName);

    /**
     * In LocalAppIconLoader, option true checks and fills the memory cache; false skips the lookup
     * and does not cache decoded icons.
     */
    Bitmap getBitmap(String key, boolean option);

    /**
     * 设置是否暂停加载
     *
     * @param paused 暂停加载
     */
    void setPaused(boolean paused);

    /**
     * 计算缓存大小 <br>
     * 如最大内存为m,传入的size<b>是</b>0.05~0.8, 缓存的大小为m * 传入的size (KB) <br>
     * 否则 抛出IllegalArgumentException
     *
     * @param percent 占最大内存的比例
     * @return 返回需要申请的内存
     */
    int calcMemCacheSize(float percent);
}
