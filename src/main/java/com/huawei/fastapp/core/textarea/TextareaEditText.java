/*
 * Multi-line edit field that reports typing, line-count changes, focus, blur, confirm and
 * keyboard-height changes to a TextareaEventListener, and moves the page so the cursor stays above
 * the soft keyboard. Its InputHost supplies the helper, the scroll controller and the settings for
 * position adjustment, confirm bar and cursor spacing. Most methods dereference host,
 * eventListener and scrollController, which only the three-argument constructor sets. Gaining
 * focus shows the keyboard and registers the confirm-bar and keyboard listeners; losing focus or
 * calling register removes them.
 */
package com.huawei.fastapp.core.textarea;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.fastapp.page.ConfirmListener;
import com.huawei.fastapp.page.ObservableFrameLayout;
import com.huawei.fastapp.util.CanvasResultHelper;
import com.huawei.fastapp.util.KeyboardListener;
import com.huawei.fastapp.page.context.ComponentContext;
import com.huawei.fastapp.input.BaseEditText;
import com.huawei.fastapp.input.InputHost;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.util.HashMap;
import java.util.Map;

public class TextareaEditText extends BaseEditText implements TextView.OnEditorActionListener, ConfirmListener {
    /**
     * Line count captured before each edit, so afterTextChanged can tell whether the number of
     * lines changed.
     */
    private int lineCount = 0;
    /**
     * Set by the component; scrollCursorAboveKeyboard does nothing while it is false.
     */
    private boolean autoHeight = false;

    private TextareaEventListener eventListener;
    private InputHost host;

    private ComponentContext scrollController;
    private TextWatcher textWatcher = null;
    private static final String LOG_TAG = "TextareaEditText";
    /**
     * Initial length limit installed as an input filter in init.
     */
    private static final int MAX_LENGTH = 140;

    public TextareaEditText(Context context) {
        super(context);
    }

    public void setAutoHeight(boolean autoHeight) {
        this.autoHeight = autoHeight;
    }

    private int getCursorBottom() {
        // The value subtracted at the end is the status bar height.
        int keyboardHeight = inputHelper.getLifecycleHelper().getStatusBarHeight();
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        int editTextBottom = getHeight() + location[1];

        int cursorBottom;
        // Bottom of the cursor line in screen coordinates, capped at the field's bottom. For
        // example, with the field at screen Y 500 and 300 high, the cursor on the second line, a
        // line height of 40 and a status bar of 60, the bottom is 580 and the result is 580 - 60 -
        // 40 = 480.
        int line = getLayout().getLineForOffset(this.getSelectionStart()) + 1;
        cursorBottom = location[1] + getLineOffset(line);
        if (cursorBottom - location[1] < getHeight()) {
            editTextBottom = cursorBottom;
        }
        return (editTextBottom - keyboardHeight) - this.getLineHeight();
    }

    private int getCursorHeight() {
        // Offset from the field's top to the bottom of the cursor's line, capped at the field
        // height.
        int line = getLayout().getLineForOffset(this.getSelectionStart()) + 1;
        int height;

        int startY = getLineOffset(line);
        height = startY;
        return height;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The Done key sends a confirm event with the current text and consumes the action; other
        // actions are left to default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            Map<String, Object> map = new HashMap<>();
            map.put("value",  getText().toString());
            eventListener.onConfirm(map);
            return true;
        }
        return false;
    }

    private void scrollCursorAboveKeyboard() {
        if (!host.isAdjustPosition() || !autoHeight) {
            FastAppLog.error(LOG_TAG, "Not need scroll up");
            return;
        }
        // The threshold is the keyboard height, plus the confirm bar when it is shown. If the
        // container space below the cursor is at least the threshold, nothing moves. If the page
        // is already scrolled at least the threshold minus one line, the webview is cut by one
        // line; otherwise the page is scrolled one line further.
        int moveDistance = 0;
        int minThreshold;
        if (host.isTextArea()) {
            minThreshold = inputHelper.getLifecycleHelper().getKeyboardHeight()
                    + inputHelper.getLifecycleHelper().getConfirmBarHeight();
        } else {
            minThreshold = inputHelper.getLifecycleHelper().getKeyboardHeight();
        }
        int cursorBottom = getCursorBottom();
        int lineHeight = getLineHeight();

        int webViewBottom = scrollController.getWebviewContainerHeight() - cursorBottom;
        if (webViewBottom >= minThreshold) {
            return;
        }
        int scrollDistance = scrollController.getScrollPageY();
        if (scrollDistance >= minThreshold - lineHeight) {
            moveDistance = lineHeight;
            scrollController.cutWebviewHeight(moveDistance);
        } else {
            moveDistance = scrollDistance + lineHeight;
            scrollController.setPageScrollY(moveDistance);
        }
    }

    private void notifyFocusChange(boolean hasFocus) {
        Map<String, Object> map = new HashMap<>();
        // Focus reports the text and the opened keyboard height in dp. Blur hides the keyboard and
        // reports the text and the cursor position.
        if (hasFocus) {
            map.put("value", getText().toString());
            map.put("height", CanvasResultHelper.pxToDp(inputHelper.getContext(),
                    inputHelper.getLifecycleHelper().getOpenKeyboardHeight()));
            eventListener.onFocus(map);
        } else {
            inputHelper.getLifecycleHelper().hideKeyboard(this);
            map.put("value", getText().toString());
            map.put("cursor", getSelectionStart());
            eventListener.onBlur(map);
        }
    }

    private void handleKeyboardHeight(int keyboardHeight) {
        FastAppLog.debug(LOG_TAG, "keyboardHeight:" + keyboardHeight);
        // The confirm bar height is added so that the bar is also kept clear of the cursor.
        if (host.isTextArea()) {
            keyboardHeight += inputHelper.getLifecycleHelper().getConfirmBarHeight();
        }
        int webViewScrollY = scrollController.getWebViewScrollY();
        int height = getCursorHeight();

        FrameLayout cutBox = (ObservableFrameLayout) IntentUtils.findParentOfType(this.getParent().getParent(),
                ObservableFrameLayout.class, true);
        if (cutBox == null) {
            FastAppLog.error(LOG_TAG, "cutBox is null");
            return;
        }

        /* editText内容自动滚动距离，正数表示需要滚动的距离，负数表示需要裁剪的距离 */
        int autoScrollDistance = scrollController.getWebviewContainerHeight() - cutBox.getTop() - this.getTop()
                - height + webViewScrollY;

        FastAppLog.debug(LOG_TAG, "autoScrollDistance:" + "webviewx:" + webViewScrollY + "|height:" + height
                + "|offset:" + autoScrollDistance + "|containerHeight:"
                + scrollController.getWebviewContainerHeight()
                + "|editTextTop:" + cutBox.getTop() + "| getTop:" + this.getTop());

        // A negative distance means the cursor lies below the container, so the webview is cut by
        // that amount and the distance is treated as 0.
        if (autoScrollDistance < 0) {
            FastAppLog.error(LOG_TAG, "Begin to remove webviewHeight:" + autoScrollDistance);
            scrollController.cutWebviewHeight(-autoScrollDistance);
            autoScrollDistance = 0;
        }
        int bottomFloatHeight = host.getCursorSpacing();
        // The cursor spacing is capped at the free distance.
        int bottomPadding = (bottomFloatHeight > autoScrollDistance) ? autoScrollDistance : bottomFloatHeight;
        FastAppLog.debug(LOG_TAG, "Padding:" + bottomPadding + "|cursorSpacing:" + bottomFloatHeight);
        FastAppLog.debug(LOG_TAG, "keyboardHeight:" + keyboardHeight);

        // For example, with a container of 1000, a cutBox top of 600, a field top of 0, a cursor
        // height of 80 and no scroll, the free distance is 320. A keyboard of 400 leaves -80, and
        // a padding of 20 gives a scroll of 100.
        int leftDistance = autoScrollDistance - keyboardHeight;

        if (leftDistance < 0) {
            leftDistance = -(leftDistance - bottomPadding);
        } else {
            leftDistance = (bottomPadding > leftDistance) ? bottomPadding - leftDistance : 0;
        }

        scrollController.setPageScrollY(leftDistance);
        FastAppLog.debug(LOG_TAG, "autoScrollDistance:" + leftDistance);
    }

    @Override
    public void onConfirm() {
        // Called from the confirm bar: hides the keyboard and sends the text.
        inputHelper.getLifecycleHelper().hideKeyboard(this);
        Map<String, Object> map = new HashMap<>();
        map.put("value", getText().toString());
        eventListener.onConfirm(map);
    }

    public void register() {
        // Undoes the focus-time registration and hides the keyboard.
        inputHelper.getLifecycleHelper().hideKeyboard(this);
        inputHelper.getLifecycleHelper().clearConfirmBarListener(this);
        inputHelper.getLifecycleHelper().removeListener(keyboardListener);
    }

    @Override
    public void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setPadding(0, 0, 0, 0);
        setOnFocusChangeListener(this);
        initTextWatcher();
        addTextChangedListener(textWatcher);
        setOnEditorActionListener(this);
        // Done is the IME action that onEditorAction turns into a confirm event.
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setGravity(Gravity.TOP);
        setMinLines(1);
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_LENGTH) });
    }

    private void resetScroll() {
        scrollController.setPageScrollY(0);
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // The keyboard listener is added only while focused, so keyboard events reach only the
            // focused field.
            inputHelper.getLifecycleHelper().showKeyboard(this);
            inputHelper.getLifecycleHelper().setConfirmBarListener(this);
            inputHelper.getLifecycleHelper().addListener(keyboardListener);
        } else {
            resetScroll();
            inputHelper.getLifecycleHelper().clearConfirmBarListener(this);
            inputHelper.getLifecycleHelper().removeListener(keyboardListener);
        }
        notifyFocusChange(hasFocus);
    }

    private KeyboardListener keyboardListener = new KeyboardListener() {
        // Shown: adjusts the page, then shows the confirm bar. Hidden: resets the scroll, hides
        // the bar and clears focus, which then sends blur.
        @Override
        public void onKeyboardHeightChanged(int height, int orientation) {
            Map<String, Object> map = new HashMap<>();
            map.put("height", height);
            eventListener.onKeyboardHeightChange(map);
        }

        @Override
        public void onKeyboardShown(int keyboardHeight) {
            if (host.isAdjustPosition()) {
                handleKeyboardHeight(keyboardHeight);
            }
            if (host.isTextArea()) {
                inputHelper.getLifecycleHelper().showConfirmBar();
            }
        }

        @Override
        public void onKeyboardHidden(int keyboardheight) {
            if (host.isAdjustPosition()) {
                resetScroll();
            }
            if (host.isTextArea()) {
                inputHelper.getLifecycleHelper().hideConfirmBar();
            }
            clearFocus();
        }
    };

    private void initTextWatcher() {
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lineCount = getLineCount();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text cleared to empty sends no input event.
                if (s.length() <= 0) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("value", s.toString());
                map.put("cursor", start + count);
                // keyCode is the last character of the whole text, not necessarily the typed one;
                // typing "b" before "a" gives 'a'.
                map.put("keyCode", (int) s.charAt(s.length() - 1));
                eventListener.onInput(map);
            }

            @Override
            public void afterTextChanged(Editable s) {
                int lineNumber = getLineCount();
                // Only a change in line count triggers scrolling and a linechange event. The
                // height is line height times lines, sent in dp and as raw pixels under heightRpx.
                if (lineNumber != lineCount) {
                    scrollCursorAboveKeyboard();
                    float fontHeight = getLineHeight() * lineNumber;
                    Map<String, Object> map = new HashMap<>();
                    int viewHeight = (int) CanvasResultHelper.pxToDp(getContext(), fontHeight);
                    map.put("height", viewHeight);
                    map.put("heightRpx", fontHeight);
                    map.put("lineCount", getLineCount());
                    eventListener.onLineChange(map);
                }
            }
        };
    }

    /**
     * Returns the offset from the top of the view to the bottom of the given line, capped at the view height.
     */
    public final int getLineOffset(int line) {
        int view = (int) (line * (getLineHeight() + getLineSpacingExtra()));
        view += getPaddingTop();
        return (view >= getHeight()) ? getHeight() : view;
    }

    public TextareaEditText(Context context, InputHost host, TextareaEventListener eventListener) {
        super(context);
        this.host = host;
        this.eventListener = eventListener;
        // Helper and scroll controller are taken from the host once, at construction.
        inputHelper = this.host.getHelper();
        scrollController = this.host.getScrollController();
    }
}
