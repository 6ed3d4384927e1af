/*
 * Thin locale-aware formatting helpers over Android and java.text formatters, plus a read of the
 * layout-direction boolean resource.
 */
package app.common.util;

import android.content.Context;
import android.text.format.Formatter;

import com.huawei.appmarket.hiappbase.R;

import java.text.DateFormat;
import java.text.NumberFormat;

public abstract class FormatUtils {
    public static DateFormat getDateFormat(Context ctx) {
        return android.text.format.DateFormat.getDateFormat(ctx);
    }

    public static boolean isRtlLayout(Context ctx) {
        // The value comes from a boolean resource, so it follows whichever resource qualifiers
        // match the current configuration.
        return ctx.getResources().getBoolean(R.bool.is_ldrtl);
    }

    public static String formatFileSize(Context ctx, long size) {
        return Formatter.formatFileSize(ctx, size);
    }

    public static String formatNumber(double value) {
        return NumberFormat.getInstance().format(value);
    }

    public static String formatPercent(int percent) {
        return formatPercentWithDigits(percent, 0);
    }

    public static String formatPercentWithDigits(int percent, int minFracDigits) {
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(minFracDigits);
        // The percent formatter multiplies by 100, so the whole-number input is divided first: 45
        // becomes 0.45 and formats as "45%", or "45.0%" with one fraction digit, in a US locale.
        return percentFormat.format(percent / 100.0f);
    }
}
