package com.huawei.fastapp.input;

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

import com.huawei.fastapp.page.AppInstance;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * Base EditText for native input components
 */
@SuppressLint("AppCompatCustomView")
public abstract class BaseEditText extends EditText implements View.OnFocusChangeListener {
    private static final String TAG = "BaseEditTextView";
    /**
     * app instance that hosts this view
     */
    protected AppInstance inputHelper;

    /**
     * Constructor of BaseEditText
     */
    public BaseEditText(Context context) {
        super(context);
        // init() runs here, inside the constructor chain and before subclass field initializers
        // and constructor bodies, so implementations may only use the view itself. The two
        // attribute constructors below never call it.
        init();
    }

    /**
     * selection range; selects to the end of the text when the range is invalid
     *
     * @param start selection start
     * @param end selection end
     */
    public void selectRange(final int start, final int end) {
        // -1 marks an unset start. An empty or reversed range such as (3, 3) or (5, 2) puts the
        // cursor at the end of the text instead.
        if (start == -1 || start >= end) {
            // Both branches wait 200 ms, and the text may have changed by then, so an out-of-range
            // selection is caught and only logged.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        setSelection(getText().length());
                    } catch (IndexOutOfBoundsException e) {
                        FastAppLog.error(TAG, "Set selection failed");
                    }
                }
            }, 200);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        setSelection(start, end);
                    } catch (IndexOutOfBoundsException e) {
                        FastAppLog.error(TAG, "Set selection failed");
                    }
                }
            }, 200);
        }
    }

    /**
     * Real target to get focus
     */
    public void requestFocusIfNeeded() {
        // Focus is checked now but requested on a later message-queue turn. A view that already
        // has focus is left alone.
        if (!hasFocus()) {
            post(new Runnable(){
                @Override
                public void run() {
                    requestFocus();
                }
            });
        }
    }

    /**
     * set autoFocus
     *
     * @param isAutoFocus bool value
     */
    public void setAutoFocus (String isAutoFocus) {
        // Boolean.valueOf is true only for "true", ignoring case. Null or any other string leaves
        // focus unchanged.
        if (Boolean.valueOf(isAutoFocus)) {
            if (!hasFocus()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestFocus();
                    }
                });
            }
        }
    }

    /**
     * which action the keyboard's enter key shows
     *
     * @param confirmType work option
     */
    public void setConfirmType(String confirmType) {
        if (TextUtils.isEmpty(confirmType)) {
            return;
        }

        // Empty input has already returned with the IME options unchanged. Any other unknown value
        // keeps -1 and falls back to DONE below.
        int imeOption = -1;
        switch (confirmType) {
            case "send":
                imeOption = 0;
                break;
            case "search":
                imeOption = 1;
                break;
            case "next":
                imeOption = 2;
                break;
            case "go":
                imeOption = 3;
                break;
            case "done":
                imeOption = 4;
                break;
            default:
                // do nothing
                break;
        }
        // set ime options to view
        switch (imeOption) {
            case 0: // send
                setImeOptions(EditorInfo.IME_ACTION_SEND);
                break;
            case 1: // search
                setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                break;
            case 2: // next
                setImeOptions(EditorInfo.IME_ACTION_NEXT);
                break;
            case 3: // go
                setImeOptions(EditorInfo.IME_ACTION_GO);
                break;
            case 4: // done
                setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
            default:
                FastAppLog.error(TAG, "setImeOptions: Wrong input of setImeOptions");
                setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
        }
    }

    /**
     * cursor position
     *
     * @param cursor int value
     */
    public void setCursor(final int cursor) {

        final BaseEditText self = this;
        // Negative values are ignored. After the 100 ms delay, a cursor past the text length is
        // only logged.
        if (cursor >= 0) {
            self.postDelayed(
                    new Runnable() {

                        @Override
                        public void run() {
                            try {
                                self.setSelection(cursor);
                            } catch (IndexOutOfBoundsException e) {
                                FastAppLog.error(TAG, "Set cursor failed");
                            }
                        }
                    }
                    , 100);
        }
    }

    public void setMaxLength(final int length) {
        // The limit is posted, so it takes effect after the current message.
        post(new Runnable(){
            @Override
            public void run() {
                // a negative length removes the limit
                if (0 <= length) {
                    // setFilters replaces every filter, including the 140-character default from
                    // InputComponent.createView. A length of 0 accepts no input.
                    setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                } else {
                    setFilters(new InputFilter[0]);
                }
            }
        });
    }

    /**
     * Constructor of BaseEditText
     */
    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set view default value of placeholder item
     *
     * @param placeHolderValue info contains in placeholder
     * @param color            specific into transformation property of css file
     * @param fontSize         specific into transformation property of css file
     * @param weight           text style of the placeholder
     */
    public void setPlaceholder(String placeHolderValue, int color, int fontSize, int weight) {
        FastAppLog.debug(TAG, "placeHolderValue=" + placeHolderValue);
        if (!TextUtils.isEmpty(placeHolderValue)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(placeHolderValue);
            ColorStateList csl = ColorStateList.valueOf(color);
            TextAppearanceSpan taSpan = new TextAppearanceSpan(null, 0, fontSize, csl, null);
            // Both spans cover the whole hint. fontSize goes to TextAppearanceSpan as a pixel
            // size, and weight goes to StyleSpan as a Typeface style such as Typeface.BOLD.
            ssb.setSpan(taSpan, 0, placeHolderValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan styleSpan = new StyleSpan(weight);
            ssb.setSpan(styleSpan, 0, placeHolderValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setHint(ssb);
        } else {
            // Empty or null text removes any previous hint.
            setHint(null);
        }
    }

    /**
     * Constructor of BaseEditText
     */
    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * init common property of basic edit text
     */
    public abstract void init();

    /**
     * handle focus state
     *
     * @param hasFocus has focus flag
     */
    public abstract void onFocusChanged(boolean hasFocus);

    /**
     * on Focus change listener
     *
     * @param v        EditText view
     * @param hasFocus boolean
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // InputEditText.init registers this view as its own focus listener, so every focus change
        // reaches onFocusChanged.
        onFocusChanged(hasFocus);
    }
}
