/*
 * Static entry point to the media pickers, with factory methods that wrap an Activity, a platform
 * Fragment, an androidx Fragment or a Context into builders for video, image, mixed image and
 * video, directory, file, audio, camera and multi-file picking. The overloads differ only in how
 * they get a context: a platform Fragment gives it through getActivity() and an androidx Fragment
 * through getContext(). The string constants are intent extra keys shared with the picker screens,
 * and the int constants are the function and choice mode values. A single AlbumConfig is held in a
 * static field: setConfig stores it once, and getConfig builds a default when none has been set.
 */
package com.huawei.fastapp.album;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.huawei.fastapp.AlbumChoiceSource;
import com.huawei.fastapp.AlbumMultipleBuilder;
import com.huawei.fastapp.AlbumSingleBuilder;
import com.huawei.fastapp.AudioPickerWrapper;
import com.huawei.fastapp.CameraSingleBuilder;
import com.huawei.fastapp.VideoChoiceFactory;
import com.huawei.fastapp.DirectoryBuilder;
import com.huawei.fastapp.FileSelectorBuilder;
import com.huawei.fastapp.ImageAlbumBuilder;
import com.huawei.fastapp.ImageChoiceSource;
import com.huawei.fastapp.ImageMultipleBuilder;
import com.huawei.fastapp.ImageSingleBuilder;
import com.huawei.fastapp.ImageVideoSource;
import com.huawei.fastapp.MediaPickerBuilder;
import com.huawei.fastapp.MultiSingleSource;
import com.huawei.fastapp.VideoAlbumBuilder;
import com.huawei.fastapp.VideoSingleBuilder;
import com.huawei.fastapp.ViewHolderFactory;
import com.huawei.fastapp.album.api.audio.AudioActivityBuilder;
import com.huawei.fastapp.album.app.multifile.MultiFilePicker;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>获取相册、相机的入口，定义支持的功能类型。
 */
public final class Album {

    /**
     * Extra keys shared by callers and picker screens; each string equals its constant name, and
     * both sides must use the same value.
     */
    public static final String KEY_INPUT_WIDGET = "KEY_INPUT_WIDGET";
    public static final String KEY_INPUT_CHECKED_LIST = "KEY_INPUT_CHECKED_LIST";
    public static final String KEY_INPUT_FUNCTION = "KEY_INPUT_FUNCTION";
    /**
     * 过滤类型.
     */
    public static final String KEY_FILTER_TYPE = "KEY_FILTER_TYPE";

    /**
     * 选图功能：图片.
     */
    public static final int FUNCTION_CHOICE_IMAGE = 0;
    /**
     * 选图功能：视频.
     */
    public static final int FUNCTION_CHOICE_VIDEO = 1;
    /**
     * 选图功能：图和视频.
     */
    public static final int FUNCTION_CHOICE_ALBUM = 2;

    /**
     * 拍照功能：拍人像照片.
     */
    public static final int CAMERA_FUNCTION_PICTURE = 0;
    /**
     * 拍照功能：录制视频.
     */
    public static final int CAMERA_FUNCTION_VIDEO = 1;

    /**
     * Choice mode values start at 1, so 0 matches neither mode.
     */
    public static final String KEY_INPUT_CHOICE_MODE = "KEY_INPUT_CHOICE_MODE";
    /**
     * 选择模式：多选.
     */
    public static final int CHOICE_MODE_MULTIPLE = 1;
    /**
     * 选择模式：单选.
     */
    public static final int CHOICE_MODE_SINGLE = 2;

    public static final String KEY_INPUT_COLUMN_COUNT = "KEY_INPUT_COLUMN_COUNT";
    public static final String KEY_INPUT_ALLOW_CAMERA = "KEY_INPUT_ALLOW_CAMERA";
    public static final String KEY_INPUT_LIMIT_COUNT = "KEY_INPUT_LIMIT_COUNT";
    public static final String KEY_INPUT_CURRENT_POSITION = "KEY_INPUT_CURRENT_POSITION";
    public static final String KEY_INPUT_GALLERY_CHECKABLE = "KEY_INPUT_GALLERY_CHECKABLE";
    public static final String KEY_INPUT_FILE_PATH = "KEY_INPUT_FILE_PATH";
    public static final String KEY_SAVE_FILE_PATH = "KEY_SAVE_FILE_PATH";
    public static final String KEY_INPUT_CAMERA_QUALITY = "KEY_INPUT_CAMERA_QUALITY";
    public static final String KEY_INPUT_CAMERA_DURATION = "KEY_INPUT_CAMERA_DURATION";
    public static final String KEY_INPUT_CAMERA_BYTES = "KEY_INPUT_CAMERA_BYTES";
    public static final String KEY_INPUT_FILTER_VISIBILITY = "KEY_INPUT_FILTER_VISIBILITY";
    public static final String KEY_IS_ENGINE = "KEY_IS_ENGINE";

    /**
     * Process-wide configuration; once it holds a non-null value, neither setConfig nor getConfig
     * replaces it.
     */
    private static AlbumConfig sAlbumConfig;
    /**
     * Guards only the lazy creation in getConfig; setConfig assigns without taking it.
     */
    private static final Object CONFIG_LOCK = new Object();

    /**
     * 创建视频处理对象.
     * @param activity 系统activity对象
     * @return 视频处理对象
     */
    public static MultiSingleSource<VideoAlbumBuilder, VideoSingleBuilder> video(Activity activity) {
        // Returns a new factory on every call; the other factory methods in this class also return
        // a new object on each call.
        return new VideoChoiceFactory(activity);
    }

    /**
     * 创建视频处理对象.
     * @param fragment 系统fragment对象
     * @return 视频处理对象
     */
    public static MultiSingleSource<VideoAlbumBuilder, VideoSingleBuilder> video(Fragment fragment) {
        // Fragment.getActivity() returns null while the fragment is not attached, and the factory
        // then receives a null context.
        return new VideoChoiceFactory(fragment.getActivity());
    }

    /**
     * 创建视频处理对象.
     * @param context 上下文对象
     * @return 视频处理对象
     */
    public static MultiSingleSource<VideoAlbumBuilder, VideoSingleBuilder> video(Context context) {
        return new VideoChoiceFactory(context);
    }

    /**
     * 创建视频处理对象.
     * @param fragment 包fragment对象
     * @return 视频处理对象
     */
    public static MultiSingleSource<VideoAlbumBuilder, VideoSingleBuilder> video2(androidx.fragment.app.Fragment fragment) {
        // The androidx overload uses getContext(). Unlike directory2 and fileSelector2, it does
        // not check the fragment for null, so a null fragment throws NullPointerException here.
        return new VideoChoiceFactory(fragment.getContext());
    }

    /**
     * 创建图像处理对象.
     * @param activity 系统activity对象
     * @return 图像处理对象
     */
    public static MultiSingleSource<ImageMultipleBuilder, ImageSingleBuilder> image(Activity activity) {
        return new ImageChoiceSource(activity);
    }

    /**
     * 创建图像处理对象.
     * @param fragment 系统fragment对象
     * @return 图像处理对象
     */
    public static MultiSingleSource<ImageMultipleBuilder, ImageSingleBuilder> image(Fragment fragment) {
        return new ImageChoiceSource(fragment.getActivity());
    }

    /**
     * 创建图像处理对象.
     * @param context 上下文对象
     * @return 图像处理对象
     */
    public static MultiSingleSource<ImageMultipleBuilder, ImageSingleBuilder> image(Context context) {
        return new ImageChoiceSource(context);
    }

    /**
     * 创建图像处理对象.
     * @param fragment 包fragment对象
     * @return 图像处理对象
     */
    public static MultiSingleSource<ImageMultipleBuilder, ImageSingleBuilder> image2(androidx.fragment.app.Fragment fragment) {
        // Same behaviour as video2: a null fragment throws, and a detached fragment yields a null
        // context.
        return new ImageChoiceSource(fragment.getContext());
    }

    /**
     * 创建音频
     * @param context 上下文
     * @return 音频对象
     */
    public static AudioActivityBuilder audio(Context context) {
        // Audio has no Activity or Fragment overloads, so fragment callers pass a context
        // themselves.
        return new AudioActivityBuilder(context);
    }

    /**
     * 创建图库
     * @param context 上下文
     * @return 图库对象
     */
    public static AudioPickerWrapper gallery(Context context) {
        return new AudioPickerWrapper(context);
    }

    /**
     * These annotations have source retention and no members, so they are discarded at compile
     * time and check nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChoiceFunction {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraFunction {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ChoiceMode {
    }

    /**
     * 创建图像和视频处理对象.
     * @param activity 系统activity对象
     * @return 图像和视频处理对象
     */
    public static ImageVideoSource<AlbumMultipleBuilder, AlbumSingleBuilder> album(Activity activity) {
        // Returns the ImageVideoSource type instead of MultiSingleSource, built from the context
        // in the same way as the image and video factories.
        return new AlbumChoiceSource(activity);
    }

    /**
     * 创建图像和视频处理对象.
     * @param fragment 系统fragment对象
     * @return 图像和视频处理对象
     */
    public static ImageVideoSource<AlbumMultipleBuilder, AlbumSingleBuilder> album(Fragment fragment) {
        return new AlbumChoiceSource(fragment.getActivity());
    }

    /**
     * 创建图像和视频处理对象.
     * @param context 上下文对象
     * @return 图像和视频处理对象
     */
    public static ImageVideoSource<AlbumMultipleBuilder, AlbumSingleBuilder> album(Context context) {
        return new AlbumChoiceSource(context);
    }

    /**
     * 创建图像和视频处理对象.
     * @param fragment 包fragment对象
     * @return 图像和视频处理对象
     */
    public static ImageVideoSource<AlbumMultipleBuilder, AlbumSingleBuilder> album2(androidx.fragment.app.Fragment fragment) {
        return new AlbumChoiceSource(fragment.getContext());
    }

    /**
     * 创建拍摄媒体文件处理对象.
     * @param activity 系统activity对象
     * @return 拍摄媒体文件处理对象
     */
    public static MediaPickerBuilder<DirectoryBuilder, String, String, String> directory(Activity activity) {
        return new DirectoryBuilder(activity);
    }

    /**
     * 创建拍摄媒体文件处理对象.
     * @param fragment 系统fragment对象
     * @return 拍摄媒体文件处理对象
     */
    public static MediaPickerBuilder<DirectoryBuilder, String, String, String> directory(Fragment fragment) {
        return new DirectoryBuilder(fragment.getActivity());
    }

    /**
     * 创建拍摄媒体文件处理对象.
     * @param fragment 包fragment对象
     * @return 拍摄媒体文件处理对象
     */
    public static MediaPickerBuilder<DirectoryBuilder, String, String, String> directory2(androidx.fragment.app.Fragment fragment) {
        // A null fragment yields null instead of a builder, so callers of directory2 must check
        // the result.
        if (fragment == null) {
            return null;
        }
        return new DirectoryBuilder(fragment.getContext());
    }

    /**
     * 创建拍摄媒体文件处理对象.
     * @param context 上下文对象
     * @return 拍摄媒体文件处理对象
     */
    public static DirectoryBuilder directory(Context context) {
        // This overload returns the concrete DirectoryBuilder type instead of the
        // MediaPickerBuilder interface returned by the other directory overloads.
        return new DirectoryBuilder(context);
    }

    /**
     * 创建文件选择组件.
     * @param activity 系统activity对象
     * @return 文件选择组件
     */
    public static MediaPickerBuilder<FileSelectorBuilder, AlbumFile, String, AlbumFile> fileSelector(Activity activity) {
        return new FileSelectorBuilder(activity);
    }

    /**
     * 创建文件选择组件.
     * @param fragment 系统fragment对象
     * @return 文件选择组件
     */
    public static MediaPickerBuilder<FileSelectorBuilder, AlbumFile, String, AlbumFile> fileSelector(Fragment fragment) {
        return new FileSelectorBuilder(fragment.getActivity());
    }

    /**
     * 创建文件选择组件.
     * @param fragment 包fragment对象
     * @return 文件选择组件
     */
    public static MediaPickerBuilder<FileSelectorBuilder, AlbumFile, String, AlbumFile> fileSelector2(androidx.fragment.app.Fragment fragment) {
        // As in directory2, a null fragment returns null.
        if (fragment == null) {
            return null;
        }
        return new FileSelectorBuilder(fragment.getContext());
    }

    /**
     * 创建文件选择组件.
     * @param context 上下文对象
     * @return 文件选择组件
     */
    public static FileSelectorBuilder fileSelector(Context context) {
        // Returns the concrete FileSelectorBuilder type, unlike the other fileSelector overloads.
        return new FileSelectorBuilder(context);
    }

    /**
     * 获取配置对象.
     * @return 配置对象
     */
    public static AlbumConfig getConfig() {
        // The unlocked test skips the lock once a config exists, and the second test under
        // CONFIG_LOCK keeps two threads from each building a default.
        if (sAlbumConfig == null) {
            synchronized (CONFIG_LOCK) {
                if (sAlbumConfig == null) {
                    // The default passes a null context, which the Builder ignores, so it gets the
                    // no-op image loader and the device default locale as it stands at this call.
                    sAlbumConfig = AlbumConfig.builder(null).build();
                }
            }
        }
        return sAlbumConfig;
    }

    /**
     * 创建相机处理对象.
     * @param activity 系统activity对象
     * @return 相机处理对象
     */
    public static MultiSingleSource<ImageAlbumBuilder, CameraSingleBuilder> camera(Activity activity) {
        // Camera factories are ViewHolderFactory instances; the Fragment and androidx overloads
        // follow the same context rules as video.
        return new ViewHolderFactory(activity);
    }

    /**
     * 创建相机处理对象.
     * @param fragment 系统fragment对象
     * @return 相机处理对象
     */
    public static MultiSingleSource<ImageAlbumBuilder, CameraSingleBuilder> camera(Fragment fragment) {
        return new ViewHolderFactory(fragment.getActivity());
    }

    /**
     * 创建相机处理对象.
     * @param context 上下文对象
     * @return 相机处理对象
     */
    public static MultiSingleSource<ImageAlbumBuilder, CameraSingleBuilder> camera(Context context) {
        return new ViewHolderFactory(context);
    }

    /**
     * 创建相机处理对象.
     * @param fragment 包fragment对象
     * @return 相机处理对象
     */
    public static MultiSingleSource<ImageAlbumBuilder, CameraSingleBuilder> camera2(androidx.fragment.app.Fragment fragment) {
        return new ViewHolderFactory(fragment.getContext());
    }

    /**
     * 初始化配置信息.
     * @param albumConfig 配置管理对象
     */
    public static void setConfig(AlbumConfig albumConfig) {
        // Only assigns while no config is set. Because getConfig installs a default when nothing
        // is set, setConfig must run before any getConfig call or it is ignored. Passing null
        // while unset leaves the field unset, and getConfig later builds the default.
        if (sAlbumConfig == null) {
            sAlbumConfig = albumConfig;
        } else {
            // The exception is only created to be logged and is never thrown, so the caller sees
            // no failure.
            FastLogUtils.w("Album", new IllegalStateException("Illegal operation, only allowed to configure once."));
        }
    }

    /**
     * 列表式选择多种媒体文件.
     * @param context 上下文对象
     * @return 多文件选择器
     */
    public static MultiFilePicker multiFile(Context context) {
        // Returns a new MultiFilePicker for the given context on each call.
        return new MultiFilePicker(context);
    }
}
