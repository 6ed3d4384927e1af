/*
 * Base EditText that passes its own focus changes to the subclass's handleFocus. It styles the
 * hint and maps confirm-type strings to IME actions. Focus, selection, cursor and max-length
 * changes are posted to the view's message queue, so they run after the current UI message, and
 * pending layout, finishes rather than inside the caller.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.AppInstance;

/**
 * use to deal with focus, place holder and font color
 */
@SuppressLint("AppCompatCustomView")
public abstract class BaseEditText extends EditText implements View.OnFocusChangeListener {
    private static final String LOG_TAG = "BaseEditTextView";
    protected AppInstance webAppContext;

    public BaseEditText(Context context) {
        super(context);
        // Only this constructor calls initView; views built with an AttributeSet skip it. Because
        // it runs inside the superclass constructor, a subclass's field initializers have not run
        // yet when initView executes.
        initView();
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * initialize EditText
     */
    public abstract void initView();

    /**
     * handle view focus
     *
     * @param hasFocus hasFocus
     */
    public abstract void handleFocus(boolean hasFocus);

    /**
     * An already focused view returns early; otherwise the request is posted so it runs after the
     * current message, once the view can take focus.
     */
    public void requestFocusIfNeeded() {
        if (hasFocus()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                requestFocus();
            }
        });
    }

    /**
     * setting edit plcaceholder type
     *
     * @param placeHolderValue placeHolderValue
     * @param fontColor        fontColor
     * @param fontSize         fontSize
     * @param FontWeight       FontWeight
     */
    public void setPlaceholder(String placeHolderValue, int fontColor, int fontSize,
                               int FontWeight) {
        FastLogUtils.d(LOG_TAG, "placeHolderValue=" + placeHolderValue);
        // A null or empty placeholder clears the hint entirely instead of leaving the previous
        // styled hint.
        if (!TextUtils.isEmpty(placeHolderValue)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(placeHolderValue);
            ColorStateList colors = ColorStateList.valueOf(fontColor);
            // TextAppearanceSpan here takes no font family and style 0, with fontSize as the text
            // size in pixels and a single-colour ColorStateList, spanning the whole hint.
            ssb.setSpan(new TextAppearanceSpan(null, 0, fontSize, colors, null), 0,
                placeHolderValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // StyleSpan expects a Typeface style constant such as Typeface.BOLD, so FontWeight
            // must already be in that form, not a numeric weight.
            ssb.setSpan(new StyleSpan(FontWeight), 0, placeHolderValue.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setHint(ssb);
        } else {
            setHint(null);
        }
    }

    public void setSelectionDelayed(final int selectionStart, final int selectionEnd) {
        // A start of -1, or an empty or reversed range, puts the caret at the end of the text; for
        // example (3,3) or (5,2) both move to the end, while (2,5) selects characters 2 to 4.
        if (selectionStart == -1 || selectionStart >= selectionEnd) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The length is read when the runnable runs, so text set during the 200 ms
                        // wait is taken into account.
                        setSelection(getText().length());
                    } catch (IndexOutOfBoundsException exp) {
                        FastLogUtils.e(LOG_TAG, "Set selection failed");
                    }
                }
            }, 200); // delay 200 ms to call setSelection
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Indices beyond the text length at run time throw, which is caught and only
                    // logged, so the caret stays where it was.
                    setSelection(selectionStart, selectionEnd);
                } catch (IndexOutOfBoundsException exp) {
                    FastLogUtils.e(LOG_TAG, "Set selection failed");
                }
            }
        }, 200); // delay 200 ms to call setSelection
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Every focus change goes to the subclass unchanged.
        handleFocus(hasFocus);
    }

    /**
     * set freq auto focus.
     *
     * @param autoFocus autoFocus
     */
    public void setAutoFocus(String autoFocus) {
        // Boolean.valueOf yields true only for "true" in any letter case; null or any other string
        // leaves focus alone.
        boolean result = Boolean.valueOf(autoFocus);
        if (result && !hasFocus()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestFocus();
                }
            });
        }
    }

    /**
     * set confirm words.
     *
     * @param confirmType confirmType
     */
    public void setConfirmType(String confirmType) {
        // Null or empty input keeps the current IME options rather than falling back to "done".
        if (TextUtils.isEmpty(confirmType)) {
            return;
        }
        switch (confirmType) {
            case "go":
                setImeOptions(EditorInfo.IME_ACTION_GO);
                break;
            case "next":
                setImeOptions(EditorInfo.IME_ACTION_NEXT);
                break;
            case "search":
                setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "send":
                setImeOptions(EditorInfo.IME_ACTION_SEND);
                break;
            case "done":
                setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
            default:
                // unknown types fall back to "done"
                FastLogUtils.e(LOG_TAG, "setImeOptions: Wrong input of setImeOptions");
                setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
        }
    }

    /**
     * The delayed thread set the  cursor position of the hook layout
     *
     * @param cursor cursor
     */
    public void setCursor(int cursor) {
        // Negative values are ignored. The 100 ms delay is shorter than setSelectionDelayed's 200
        // ms, so if both are called together the later selection overrides this cursor.
        if (cursor >= 0) {
            // set the cursor position when layout is complete
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        setSelection(cursor);
                    } catch (IndexOutOfBoundsException e) {
                        FastLogUtils.e(LOG_TAG, "Set cursor failed");
                    }
                }
            }, 100);
        }
    }

    /**
     * The delayed thread set the  maxLength of the  layout
     *
     * @param maxLength maxLength
     */
    public void setMaxLength(final int maxLength) {
        post(new Runnable() {
            @Override
            public void run() {
                // setFilters replaces the whole filter array, so any other input filters on the
                // view are dropped in both branches; a negative maxLength removes all limits.
                if (maxLength >= 0) {
                    // set inputFilter
                    setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
                } else {
                    // remove inputFilter limit maxLength
                    setFilters(new InputFilter[] {});
                }
            }
        });
    }

}
