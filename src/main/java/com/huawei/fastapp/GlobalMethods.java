/*
 * Exposes formatting, time, base64, URI, hashing and number helpers through one object. Each
 * method logs its arguments at debug level, then either delegates to a static helper in the impl
 * classes or reads a system clock. The only state is a TimeMethodImpl created with the system
 * configuration locale; setLocale changes it for all later time formatting and parsing. Overloads
 * that omit a mode, flag or zone fill in a default: "ROUND_HALF_UP", false or an empty string. The
 * @QuickMethod helpers empty2 and regexUtil carry no @Override.
 */
package com.huawei.fastapp;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;
import com.huawei.fastapp.quickcard.ability.impl.CryptMethodImpl;
import com.huawei.fastapp.quickcard.ability.impl.FormatMethodImpl;
import com.huawei.fastapp.quickcard.ability.impl.NumberMethodImpl;
import com.huawei.fastapp.quickcard.ability.impl.TimeMethodImpl;
import com.huawei.fastapp.quickcard.ability.impl.UriCodecUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.math.BigDecimal;
import java.util.Locale;

public class GlobalMethods
    implements FormatAbility, TimeAbility, EncodingAbility, UriCodec, NumberAbility {
    private static final String TAG = "GlobalMethod";

    /**
     * Shared by every string2Timestamp and timestamp2String call, so its locale applies to all of
     * them.
     */
    private final TimeMethodImpl timeFormatter;

    public GlobalMethods() {
        Configuration config = Resources.getSystem().getConfiguration();
        // Falls back to the JVM default locale when the system configuration is null.
        Locale locale = (config != null) ? config.locale : Locale.getDefault();
        timeFormatter = new TimeMethodImpl(locale);
    }

    /**
     * Set the language to which the time format is displayed.
     *
     * @param locale locale
     */
    public void setLocale(Locale locale) {
        timeFormatter.setLocale(locale);
    }

    @Override
    public String atob(String data) {
        FastLogUtils.d(TAG, "invoke atob with " + data);
        // The one-argument form passes an empty flag, leaving its meaning to CryptMethodImpl.
        return CryptMethodImpl.decodeBase64(data, "");
    }

    @Override
    public String atob(String data, String flag) {
        FastLogUtils.d(TAG, "invoke atob with " + data + ", flag " + flag);
        return CryptMethodImpl.decodeBase64(data, flag);
    }

    @Override
    public String btoa(String str) {
        FastLogUtils.d(TAG, "invoke btoa with " + str);
        return CryptMethodImpl.encodeBase64(str, "");
    }

    @Override
    public String btoa(String str, String flag) {
        FastLogUtils.d(TAG, "invoke btoa with " + str + ", flag " + flag);
        return CryptMethodImpl.encodeBase64(str, flag);
    }

    @Override
    public String decodeURI(String encoded) {
        FastLogUtils.d(TAG, "invoke decodeURI with " + encoded);
        return UriCodecUtils.decode(encoded);
    }

    @Override
    public String decodeURIComponent(String encoded) {
        FastLogUtils.d(TAG, "invoke decodeURIComponent with " + encoded);
        // Uses the same UriCodecUtils.decode as decodeURI, so the two decode identically here.
        return UriCodecUtils.decode(encoded);
    }

    @QuickMethod
    public boolean empty2(Object value) {
        // True only for null; an empty string, zero or false all give false.
        return value == null;
    }

    @Override
    public String encodeURI(String uri) {
        FastLogUtils.d(TAG, "invoke encodeURI with " + uri);
        // encodeURI passes this reserved-character set as the extra argument to
        // UriCodecUtils.encode, while encodeURIComponent passes null.
        return UriCodecUtils.encode(uri, "#$&+,/:;=?@");
    }

    @Override
    public String encodeURIComponent(String uri) {
        FastLogUtils.d(TAG, "invoke encodeURIComponent with " + uri);
        return UriCodecUtils.encode(uri, null);
    }

    @Override
    public double format(double number, int precision) {
        FastLogUtils.d(TAG, "invoke format double " + number + ", int " + precision);
        // new BigDecimal(double) keeps the exact binary value, so 2.675 arrives as 2.67499999…,
        // not 2.675, before half-up rounding to the given precision.
        return FormatMethodImpl.roundToDoubleWithMode(new BigDecimal(number), precision, "ROUND_HALF_UP");
    }

    @Override
    public double format(double number, int precision, String mode) {
        FastLogUtils.d(TAG, "invoke format double " + number + ", int " + precision + ", mode " + mode);
        return FormatMethodImpl.roundToDoubleWithMode(new BigDecimal(number), precision, mode);
    }

    @Override
    public double format(BigDecimal number, int precision) {
        FastLogUtils.d(TAG, "invoke format BigDecimal " + number + ", int " + precision);
        return FormatMethodImpl.roundToDoubleWithMode(number, precision, "ROUND_HALF_UP");
    }

    @Override
    public double format(BigDecimal number, int precision, String mode) {
        FastLogUtils.d(TAG, "invoke format BigDecimal " + number + ", int " + precision + ", mode " + mode);
        return FormatMethodImpl.roundToDoubleWithMode(number, precision, mode);
    }

    @Override
    public long format(double number) {
        FastLogUtils.d(TAG, "invoke format double " + number);
        // Same exact-double conversion as above, rounded to a whole long with the default
        // "ROUND_HALF_UP" mode.
        return FormatMethodImpl.roundToLong(new BigDecimal(number), "ROUND_HALF_UP");
    }

    @Override
    public long format(double number, String mode) {
        FastLogUtils.d(TAG, "invoke format double " + number + ", mode " + mode);
        return FormatMethodImpl.roundToLong(new BigDecimal(number), mode);
    }

    @Override
    public long format(BigDecimal number) {
        FastLogUtils.d(TAG, "invoke format BigDecimal " + number);
        return FormatMethodImpl.roundToLong(number, "ROUND_HALF_UP");
    }

    @Override
    public long format(BigDecimal number, String mode) {
        FastLogUtils.d(TAG, "invoke format BigDecimal " + number + ", mode " + mode);
        return FormatMethodImpl.roundToLong(number, mode);
    }

    @Override
    public String format(String format, Object... args) {
        // Passes the varargs array straight to the helper and, unlike the numeric overloads, logs
        // nothing.
        return FormatMethodImpl.format(format, args);
    }

    @Override
    public long getElapsedTime() {
        FastLogUtils.d(TAG, "invoke getElapsedTime");
        // Milliseconds since boot, including deep sleep; unlike getTime it does not jump when the
        // wall clock is set.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public long getTime() {
        FastLogUtils.d(TAG, "invoke getTime");
        // Wall-clock milliseconds since the Unix epoch.
        return System.currentTimeMillis();
    }

    @Override
    public boolean isFinite(double number) {
        FastLogUtils.d(TAG, "invoke isFinite with Float " + number);
        return NumberMethodImpl.isFiniteNumber(number);
    }

    @Override
    public boolean isFinite(long number) {
        FastLogUtils.d(TAG, "invoke isFinite with Integer " + number);
        // A long always holds a finite value, so no check is made.
        return true;
    }

    @Override
    public boolean isFinite(BigDecimal number) {
        FastLogUtils.d(TAG, "invoke isFinite with bigDecimal");
        // Null counts as not finite; a BigDecimal beyond double range converts to infinity and is
        // also reported not finite.
        return (number != null) && NumberMethodImpl.isFiniteNumber(number.doubleValue());
    }

    @Override
    public boolean isNaN(double number) {
        FastLogUtils.d(TAG, "invoke isNaN with float " + number);
        return Double.isNaN(number);
    }

    @Override
    public boolean isNaN(long number) {
        FastLogUtils.d(TAG, "invoke isNaN with Integer " + number);
        // A long can never be NaN.
        return false;
    }

    @Override
    public boolean isNaN(BigDecimal number) {
        FastLogUtils.d(TAG, "invoke isNaN with bigDecimal");
        // Null counts as NaN; BigDecimal.doubleValue never yields NaN, so any non-null value gives
        // false.
        return number == null || Double.isNaN(number.doubleValue());
    }

    @Override
    public double parseFloat(long number) {
        FastLogUtils.d(TAG, "invoke parseFloat with number " + number);
        // Widening cast: longs above 2^53 lose precision, e.g. 9007199254740993 becomes
        // 9007199254740992.
        return (double) number;
    }

    @Override
    public double parseFloat(String str) {
        FastLogUtils.d(TAG, "invoke parseFloat with value " + str);
        return NumberMethodImpl.parseDouble(str);
    }

    @Override
    public Long parseInt(String str) {
        FastLogUtils.d(TAG, "invoke parseInt with value " + str);
        // Radix 0 is passed for the one-argument form; NumberMethodImpl.parseLong decides how 0 is
        // treated.
        return NumberMethodImpl.parseLong(str, 0);
    }

    @Override
    public Long parseInt(String str, int radius) {
        FastLogUtils.d(TAG, "invoke parseInt with value " + str + ", radius " + radius);
        return NumberMethodImpl.parseLong(str, radius);
    }

    @QuickMethod
    public boolean regexUtil(String regex, Object value) {
        // An empty or null regex accepts every value, including null.
        if (TextUtils.isEmpty(regex)) {
            return true;
        }
        if (value == null) {
            return false;
        }
        String target = value.toString();
        // The value is matched through toString, so 12 is tested as "12". String.matches needs the
        // whole string to match: "\\d+" accepts "123" but rejects "a123". A malformed regex throws
        // PatternSyntaxException.
        return target.matches(regex);
    }

    @Override
    public String sha256(String srcStr) {
        FastLogUtils.d(TAG, "invoke sha256 srcStr " + srcStr);
        // The one-argument form passes false for upperCase.
        return CryptMethodImpl.hashString(srcStr, false);
    }

    @Override
    public String sha256(String srcStr, boolean upperCase) {
        FastLogUtils.d(TAG, "invoke sha256 srcStr " + srcStr + ", upperCase " + upperCase);
        return CryptMethodImpl.hashString(srcStr, upperCase);
    }

    @Override
    public long string2Timestamp(String pattern, String str) {
        FastLogUtils.d(TAG, "invoke string2Timestamp pattern " + pattern + ", time " + str);
        // An empty zone string is passed, leaving the zone choice to TimeMethodImpl.
        return timeFormatter.parseTimestamp(pattern, str, "");
    }

    @Override
    public long string2Timestamp(String pattern, String str, String timeZone) {
        FastLogUtils.d(TAG, "invoke string2Timestamp pattern " + pattern + ", time " + str + ", zone " + timeZone);
        return timeFormatter.parseTimestamp(pattern, str, timeZone);
    }

    @Override
    public String timestamp2String(String pattern) {
        FastLogUtils.d(TAG, "invoke timestamp2String pattern " + pattern);
        // Formats the current wall-clock time.
        return timeFormatter.formatTimestamp(pattern, System.currentTimeMillis(), "");
    }

    @Override
    public String timestamp2String(String pattern, long time) {
        FastLogUtils.d(TAG, "invoke timestamp2String pattern " + pattern + ", time " + time);
        return timeFormatter.formatTimestamp(pattern, time, "");
    }

    @Override
    public String timestamp2String(String pattern, long time, String timeZone) {
        FastLogUtils.d(TAG, "invoke timestamp2String pattern " + pattern + ", time " + time + ", zone " + timeZone);
        return timeFormatter.formatTimestamp(pattern, time, timeZone);
    }

    @Override
    public String timestamp2String(String pattern, String timeZone) {
        FastLogUtils.d(TAG, "invoke timestamp2String pattern " + pattern + ", zone " + timeZone);
        return timeFormatter.formatTimestamp(pattern, System.currentTimeMillis(), timeZone);
    }

    @Override
    public String toString(double number) {
        FastLogUtils.d(TAG, "invoke toString with Float " + number);
        // Concatenation uses Double.toString, so 1 gives "1.0" and 1e21 gives "1.0E21".
        return number + "";
    }

    @Override
    public String toString(double number, int radius) {
        FastLogUtils.d(TAG, "invoke toString with Float " + number + ", radius " + radius);
        // The radius is ignored for doubles; the output is always decimal.
        return toString(number);
    }

    @Override
    public String toString(long number) {
        FastLogUtils.d(TAG, "invoke toString with Integer " + number);
        // The one-argument form uses radix 10.
        return NumberMethodImpl.toRadixString(number, 10);
    }

    @Override
    public String toString(long number, int radius) {
        FastLogUtils.d(TAG, "invoke toString with Integer " + number + ", radius " + radius);
        return NumberMethodImpl.toRadixString(number, radius);
    }

    @Override
    public String toString(BigDecimal number) {
        FastLogUtils.d(TAG, "invoke toString with bigDecimal");
        // Null yields an empty string. The value goes through double, so digits beyond double
        // precision are lost and the text follows Double.toString.
        return number != null ? number.doubleValue() + "" : "";
    }

    @Override
    public String toString(BigDecimal number, int radius) {
        FastLogUtils.d(TAG, "invoke toString with bigDecimal , radius " + radius);
        // The radius is ignored here as well.
        return toString(number);
    }
}
