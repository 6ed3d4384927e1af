/*
 * Returns false only when the input equals the exact string "iconflag"; input that
 * StringUtils.isEmpty reports empty, and any other value, yields true.
 */
package app.icon.convert;

import com.huawei.appmarket.sdk.foundation.utils.StringUtils;

public class IconFlagChecker implements StringConverter<Boolean> {
    @Override
    public Boolean convert(String value) {
        if (StringUtils.isEmpty(value)) {
            return true;
        }
        String flag = "iconflag";
        if (!flag.equals(value)) {
            return true;
        }
        return false;
    }
}
