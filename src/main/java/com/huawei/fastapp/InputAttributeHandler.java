/*
 * Turns raw attribute values into PropertyValues with a default for each name in resolve, then
 * applies them to a TextView in bindValue. Type and caretColor reach only views that implement
 * TextInputHost; other views ignore them. isImmediate returns true.
 */
package com.huawei.fastapp;

import android.text.InputFilter;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Binds the attributes of the card's text input: type (input type name, given to the view as a
 * TextInputHost), placeholder and placeholderColor (the hint), maxlength (a length filter; none or a
 * negative number removes it), enterkeytype (the IME action: go, next, send, search, done) and
 * caretColor (given to the view as a TextInputHost, "auto" follows the text colour).
 */
public class InputAttributeHandler implements ViewBinder<TextView> {
    @NonNull
    @Override
    public PropertyValue resolve(String name, Object value) {
        // maxlength falls back to -1 so no length filter is added, and any unlisted name falls
        // back to an empty string.
        switch (name) {
            case "placeholderColor":
                return ValueFactory.parseColor(value, 0x99000000);
            case "maxlength":
                return ValueFactory.create(value, -1);
            case "type":
                return ValueFactory.ofString(value, "text");
            case "caretColor":
                return ValueFactory.ofString(value, "auto");
            default:
                return ValueFactory.ofString(value, "");
        }
    }

    @Override
    public void bindValue(@NonNull TextView view, String name, PropertyValue value) {
        switch (name) {
            case "type":
                if (view instanceof TextInputHost) {
                    ((TextInputHost) view).setHostInputType(value == null ? "text" : value.getString());
                }
                break;
            case "placeholder":
                view.setHint(value == null ? "" : value.getString());
                break;
            case "placeholderColor":
                // A missing or non-numeric colour leaves the current hint colour unchanged.
                if (value != null && value.isNumber()) {
                    view.setHintTextColor(value.getIntValue());
                }
                break;
            case "maxlength":
                // A null or non-numeric value becomes -1, which removes any existing length limit.
                applyMaxLength(view, value == null || !value.isNumber() ? -1 : value.getIntValue());
                break;
            case "enterkeytype":
                // An empty or unknown enterkeytype maps to IME_ACTION_UNSPECIFIED through
                // toImeAction.
                view.setImeOptions(toImeAction(value == null ? "" : value.getString()));
                break;
            case "caretColor":
                if (view instanceof TextInputHost) {
                    ((TextInputHost) view).setCaretColor(value == null ? "auto" : value.getString());
                }
                break;
            default:
                break;
        }
    }

    private static void applyMaxLength(TextView view, int maxLength) {
        // The filters are copied into an ArrayList because the list from Arrays.asList is
        // fixed-size and removeIf on it would fail.
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(view.getFilters()));
        // Removing earlier LengthFilters keeps repeated binds from stacking limits: maxlength 10
        // then 5 leaves only the 5 filter, and the other filters keep their order.
        filters.removeIf(filter -> filter instanceof InputFilter.LengthFilter);
        // A maxLength of 0 still adds a filter, which then blocks all typed input.
        if (maxLength >= 0) {
            filters.add(new InputFilter.LengthFilter(maxLength));
        }
        view.setFilters(filters.toArray(new InputFilter[0]));
    }

    private static int toImeAction(String enterKeyType) {
        switch (enterKeyType) {
            case "go":
                return EditorInfo.IME_ACTION_GO;
            case "next":
                return EditorInfo.IME_ACTION_NEXT;
            case "send":
                return EditorInfo.IME_ACTION_SEND;
            case "search":
                return EditorInfo.IME_ACTION_SEARCH;
            case "done":
                return EditorInfo.IME_ACTION_DONE;
            default:
                return EditorInfo.IME_ACTION_UNSPECIFIED;
        }
    }

    @Override
    public boolean isImmediate() {
        return true;
    }
}
