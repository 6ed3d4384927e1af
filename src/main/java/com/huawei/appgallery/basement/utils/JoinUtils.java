/*
 * Joins lists, sets and arrays of strings or ints into one string, wrapping each element in a
 * prefix and postfix and placing a delimiter between elements. Every overload turns its input into
 * a String array and ends in the four-argument String[] join. That join treats null delimiter,
 * prefix or postfix as empty text. Null or empty input gives an empty string.
 */
package com.huawei.appgallery.basement.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Set;

public class JoinUtils
{
    public static @NonNull
    String join(List<String> array,@Nullable String delimiter)
    {
        return join(array,delimiter,null,null);
    }

    public static @NonNull
    String join(List<String> array,@Nullable String delimiter,@Nullable String prefix,@Nullable String postfix)
    {
        if(array == null || array.isEmpty())
        {
            return "";
        }
        return join(array.toArray(new String[0]),delimiter,prefix,postfix);
    }

    public static @NonNull
    String join(@Nullable Set<String> array,@Nullable String delimiter)
    {
        return join(array,delimiter,null,null);
    }

    public static @NonNull
    String join(@Nullable Set<String> array,@Nullable String delimiter,@Nullable String prefix,@Nullable String postfix)
    {
        if(array == null || array.isEmpty())
        {
            return "";
        }
        // Set elements appear in the set's iteration order, which for a HashSet is not fixed.
        return join(array.toArray(new String[0]),delimiter,prefix,postfix);
    }

    public static @NonNull
    String join(@Nullable int array[],@Nullable String delimiter)
    {
        if(array == null || array.length == 0)
        {
            return "";
        }
        String arrayStr[] = new String[array.length];
        for(int a = 0;a < array.length;a++)
        {
            // String.valueOf writes each int as decimal text, e.g. {1, 23} with "," gives "1,23".
            arrayStr[a] = String.valueOf(array[a]);
        }
        return join(arrayStr,delimiter,null,null);
    }

    public static @NonNull
    String join(@Nullable Integer array[],@Nullable String delimiter)
    {
        if(array == null || array.length == 0)
        {
            return "";
        }
        String arrayStr[] = new String[array.length];
        for(int a = 0;a < array.length;a++)
        {
            // A null Integer element becomes the text "null" rather than being skipped.
            arrayStr[a] = String.valueOf(array[a]);
        }
        return join(arrayStr,delimiter,null,null);
    }

    public static @NonNull
    String join(@Nullable String array[],@Nullable String delimiter)
    {
        return join(array,delimiter,null,null);
    }

    /**
     * 完成字符串拼装：每个元素前后加上前缀和后缀，元素之间以分割串相连。
     * @param array 待拼装数组
     * @param delimiter 分割串
     * @param prefix 前缀
     * @param postfix 后缀
     * @return 拼装结果字符串
     */
    public static @NonNull
    String join(@Nullable String array[],@Nullable String delimiter,@Nullable String prefix,@Nullable String postfix)
    {
        if(array == null || array.length == 0)
        {
            return "";
        }
        delimiter = NonNullUtils.toNonNull(delimiter);
        prefix = NonNullUtils.toNonNull(prefix);
        postfix = NonNullUtils.toNonNull(postfix);
        StringBuilder stringBuilder = new StringBuilder();
        // The first element is written without a leading delimiter, and each later one is preceded
        // by it. For ["a","b"] with delimiter ",", prefix "[" and postfix "]" the result is
        // "[a],[b]". A null String element is appended as "null".
        stringBuilder.append(prefix).append(array[0]).append(postfix);
        for (int a = 1; a < array.length; a++)
        {
            stringBuilder.append(delimiter).append(prefix).append(array[a]).append(postfix);
        }
        return stringBuilder.toString();
    }
}
