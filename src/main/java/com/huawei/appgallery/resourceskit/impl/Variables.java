package com.huawei.appgallery.resourceskit.impl;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.resourceskit.api.IResourcesOverlay;

/**
 * Expands ${name} placeholders using string resources looked up through the owning overlay.
 */
public class Variables
{
    private final Context mAppContext;
    private final IResourcesOverlay mOverlay;

    public Variables(Context appContext, IResourcesOverlay overlay)
    {
        mAppContext = appContext;
        mOverlay = overlay;
    }

    private String getVariable(String format, int begin, int end)
    {
        boolean valid = true;
        int index = begin;
        while (index < end)
        {
            char c = format.charAt(index);
            // Names may contain only ASCII letters, digits and underscore. Any other character, or
            // an empty name as in "${}", yields "".
            if (('0' <= c && c <= '9') || ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z') || '_' == c)
            {
                ++index;
                continue;
            }

            valid = false;
            break;
        }

        return valid ? format.substring(begin, end) : "";
    }

    private String getVariableValue(String name)
    {
        if (TextUtils.isEmpty(name))
        {
            return null;
        }

        // Lookup goes through the overlay, so a variable can itself resolve to an overlay string.
        int resid = mOverlay.getIdentifier(name, "string", mAppContext.getPackageName());
        if (resid == 0)
        {
            return null;
        }

        // The raw resource string is returned without expansion, so a variable that refers to
        // itself cannot recurse.
        return mOverlay.getResources().getString(resid);
    }

    /**
     * If the source contains a string beginning with "${" and ending with "}", for example ${key_name}, this
     * string will be replaced with the string resource named "key_name".
     * <p>
     * </p>
     * <blockquote>
     * <b>Notice:</b>  if source has a string "\${abc}", this string will be translated to "${abc}". If source has a
     * string
     * "${abc", this string will be kept unchanged.
     *
     * @param source The string to be replaced with variables.
     * @return The string with variables replaced.
     */
    public String replaceVariables(String source)
    {
        // Example: "Hi ${user}!" with string user = "Ann" gives "Hi Ann!". A null source throws
        // NullPointerException.
        StringBuilder buffer = new StringBuilder(source.length());
        int last = 0;
        int size = source.length();
        while (last < size)
        {
            int begin = source.indexOf("${", last);

            if (begin == -1)
            {
                buffer.append(source, last, size);
                last = size;
            }
            else
            {
                // Escape: the backslash is dropped and '$' is emitted. Resuming at '{' means this
                // "${" is not matched again, so "\${a}" becomes "${a}".
                if (begin - 1 >= 0 && source.charAt(begin - 1) == '\\')
                {
                    buffer.append(source, last, begin - 1);
                    buffer.append('$');
                    last = begin + 1;
                }
                else
                {
                    int end = source.indexOf('}', begin + 2);
                    if (end != -1)
                    {
                        String variable = getVariable(source, begin + 2, end);
                        String value = getVariableValue(variable);
                        if (value == null)
                        {
                            // An unresolved or invalid name keeps "${" verbatim, and the search
                            // resumes right after it, so a later "${" inside the braces can still
                            // match.
                            buffer.append(source, last, begin + 2);
                            last = begin + 2;
                        }
                        else
                        {
                            buffer.append(source, last, begin);
                            buffer.append(value);
                            last = end + 1;
                        }
                    }
                    else
                    {
                        // With no closing brace, the rest of the text is copied unchanged.
                        buffer.append(source, last, size);
                        last = size;
                    }
                }
            }
        }

        return buffer.toString();
    }
}
