/*
 * Keeps the caret and deletions out of a fixed leading prefix set through setFixedText.
 * onSelectionChanged moves any selection start that falls inside the prefix to the prefix's end.
 * dispatchKeyEvent swallows delete presses that would erase part of the prefix. getEditString
 * returns only the text after the prefix.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that allows adding or updating fixed text that appears as title while the rest of text
 * can be edited by following widget logic.
 */
public class PrefixEditText extends AppCompatEditText {
    private String prefix;

    public PrefixEditText(Context context) {
        super(context);
    }

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrefixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isCursorOutsidePrefix() {
        if (prefix == null) {
            return true;
        }

        int prefixLen = TextUtils.isEmpty(prefix) ? 0 : prefix.length();
        // A bare caret has to be strictly past the prefix, because delete removes the character
        // before it. A range only has to start at or after the prefix. For a prefix of length 2, a
        // caret at 2 counts as inside, while a range from 2 to 4 counts as outside.
        return getSelectionStart() == getSelectionEnd() ? getSelectionStart() > prefixLen
                : getSelectionStart() >= prefixLen;
        }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            if (!isCursorOutsidePrefix()) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Gets text for editing that excluding fixed prefix.
     *
     * @return the text string
     */
    public String getEditString() {
        if (getText() == null) {
            return "";
        }

        String text = getText().toString();
        if (prefix == null) {
            return text;
        } else {
            // For a prefix of 3 characters and a text of 3 characters, this returns an empty
            // string.
            if (text.length() <= prefix.length()) {
                return "";
            }

            return text.substring(prefix.length(), text.length());
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (prefix != null) {
            int prefixLen = TextUtils.isEmpty(prefix) ? 0 : prefix.length();

            // For a prefix length of 3, a tap at 1 becomes the selection 3..3, and the end is
            // raised to at least the new start. Selection is only moved when the text is not
            // empty.
            if (prefixLen > 0 && selStart < prefixLen) {
                selStart = selStart < prefix.length() ? prefix.length() : selStart;
                selEnd = selEnd > selStart ? selEnd : selStart;

                if (getText() != null && getText().toString().length() != 0) {
                    setSelection(selStart, selEnd);
                }
            }
        }

        super.onSelectionChanged(selStart, selEnd);
    }

    /**
     * Sets a read only prefix text.
     *
     */
    public void setFixedText(String src) {
        if (src == null) {
            return;
        }
        // Replaces the whole text with the prefix and puts the caret right after it.
        prefix = src;
        setText(src);
        setSelection(src.length());
    }
}
