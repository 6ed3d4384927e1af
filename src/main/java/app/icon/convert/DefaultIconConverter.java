/*
 * Passes an icon type string through unchanged, but substitutes the fixed default type name
 * whenever StringUtils.isEmpty reports the input empty.
 */
package app.icon.convert;

import com.huawei.appmarket.sdk.foundation.utils.StringUtils;

/**
 * <p>
 * 图标type转换成默认值
 */
public class DefaultIconConverter implements StringConverter<String> {
    @Override
    public String convert(String value) {
        String defaultType = "image_default_icon";
        if (StringUtils.isEmpty(value)) {
            return defaultType;
        }
        return value;
    }
}
