package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Formatter;

import java.text.DateFormat;
import java.text.NumberFormat;

/**
 * 按语言习惯输出数字格式的工具类
 *
 */
public abstract class FormatUtils {
    /**
     * 按当前区域设置显示适当的文件大小.
     *
     * @param context Context
     * @param byteSize 文件大小
     * @return String
     */
    public static String formatFileSize(Context context, long byteSize) {
        return Formatter.formatFileSize(context, byteSize);
    }

    /**
     * 格式化一个数字
     *
     * @param number 数字
     * @return 格式化的结果
     */
    public static String formatNumber(double number) {
        // Uses the default locale's grouping and decimal symbols.
        return NumberFormat.getInstance().format(number);
    }

    /**
     * 格式化一个百分比
     *
     * @param percent 整数值的百分比，取值范围是0~100.
     * @return 格式化的结果
     */
    public static String formatPercent(int percent) {
        return formatPercentWithDigits(percent, 0);
    }

    /**
     * 按照指定精度格式化一个百分比.
     *
     * @param percent 整数值的百分比，取值范围是0~100.
     * @param digits 需要保留的数字位数
     * @return 格式化的结果
     */
    public static String formatPercentWithDigits(int percent, int digits) {
        // For example, 45 with 1 digit becomes 0.45, which formats as "45.0%" in English. If the
        // minimum fraction digits exceed the maximum, setMinimumFractionDigits raises the maximum
        // too.
        float fraction = percent / 100.0F;
        NumberFormat formater = NumberFormat.getPercentInstance();
        formater.setMinimumFractionDigits(digits);
        return formater.format(fraction);
    }

    /**
     * 获取本地已配置好的DataFormat
     *
     * @param context context
     * @return DateFormat
     */
    public static DateFormat getDateFormat(Context context) {
        return android.text.format.DateFormat.getDateFormat(context);
    }

    /**
     * 判断当前版式是否是rtl.
     *
     * @param mContext 上下文
     * @return 是否是rtl
     */
    public static boolean isRtlLayout(Context mContext) {
        Resources resources = mContext.getResources();
        // Reads the is_ldrtl bool resource, not the view's resolved layout direction.
        return resources.getBoolean(com.huawei.appmarket.hiappbase.R.bool.is_ldrtl);
    }
}
