/*
 * Builds the map from placeholder flag keys to drawable ids and installs it, together with a
 * default drawable, into ImageUtils. applyPresets must run before image loads for flags to yield
 * placeholders, since ImageUtils holds no map until then.
 */
package app.image.loader;

import com.huawei.appmarket.hiappbase.R;

import app.memory.util.ListUtils;

import java.util.HashMap;

public final class PlaceholderPresets {
    public static final String DEFAULT_PRESET_KEY = "defaultPresetResourceKey";

    private PlaceholderPresets() {
    }

    /**
     * Creates a fresh map on every call, so merging caller entries never alters the built-in
     * entries seen by later calls.
     */
    private static HashMap<String, Integer> createPresetMap() {
        HashMap<String, Integer> map = new HashMap<>();

        map.put(
                DefaultImageKeys.BANNER_CARD_KEY, R.drawable.placeholder_base_banner);
        map.put(
                DefaultImageKeys.BANNER_CARD_HORIZONTAL_KEY,
                R.drawable.placeholder_base_banner_h);
        map.put(
                DefaultImageKeys.HEAD_DEFAULT_ICON_KEY,
                R.drawable.placeholder_base_account_header);
        map.put(
                DefaultImageKeys.IMAGE_DEFAULT_ICON_KEY,
                R.drawable.placeholder_base_right_angle);
        map.put(
                DefaultImageKeys.APP_DEFAULT_ICON_KEY, R.drawable.placeholder_base_app_icon);
        map.put(DefaultImageKeys.APP_BIG_ICON_KEY, R.drawable.placeholder_base_big_app_icon);
        map.put(
                DefaultImageKeys.CIRCLE_DEFAULT_ICON_KEY,
                R.drawable.placeholder_base_circle);

        map.put(
                DefaultImageKeys.BANNER_V9_CARD_KEY,
                R.drawable.placeholder_base_img_banner_v9);

        map.put(
                DefaultImageKeys.IMG_BG_ICON_KEY, R.drawable.img_bg_icon);

        return map;
    }

    public static void applyPresets(HashMap<String, Integer> presetMap) {
        final HashMap<String, Integer> map = createPresetMap();
        // Caller entries are added after the built-ins, so a caller value for a built-in key
        // replaces that key's drawable.
        if (!ListUtils.isEmpty(presetMap)) {
            map.putAll(presetMap);
        }

        ImageUtils.setPresetIcons(map);
        // Flags missing from the map fall back to the market icon.
        ImageUtils.setDefaultPlaceholder(R.drawable.placeholder_base_market_icon);
    }

    public interface DefaultImageKeys {
        String IMAGE_DEFAULT_ICON_KEY = "image_default_icon";
        String APP_DEFAULT_ICON_KEY = "app_default_icon";
        String APP_BIG_ICON_KEY = "app_big_icon";
        String HEAD_DEFAULT_ICON_KEY = "head_default_icon";
        String CIRCLE_DEFAULT_ICON_KEY = "circle_default_icon";
        String BANNER_CARD_KEY = "bannercard";
        String BANNER_CARD_HORIZONTAL_KEY = "bannercard_horizental";
        String BANNER_V9_CARD_KEY = "bannerv9card";
        /**
         * Not a placeholder key: passing this flag makes ImageUtils add no placeholder.
         */
        String ICON_FLAG_KEY = "iconflag";
        String IMG_BG_ICON_KEY = "img_bg_icon";
    }
}
