package com.huawei.fastapp.input.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.huawei.fastapp.page.ObservableFrameLayout;
import com.huawei.fastapp.page.context.ComponentContext;
import com.huawei.fastapp.util.CanvasResultHelper;
import com.huawei.fastapp.util.KeyboardListener;
import com.huawei.fastapp.input.BaseEditText;
import com.huawei.fastapp.input.InputHost;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

/**
 * EditText used by InputComponent
 */
public class InputEditText extends BaseEditText implements TextView.OnEditorActionListener {

    private static final String TAG = "InputEditText";
    private InputEventListener eventListener;
    private InputHost host;
    private boolean keyboardVisible = false;
    /**
     * Written by scrollForKeyboard and reset to zero by resetScroll, so showing the keyboard again
     * after a reset scrolls again.
     */
    private int lastKeyboardHeight;
    private ComponentContext scrollController;

    private KeyboardListener keyboardListener = new KeyboardListener() {
        @Override
        public void onKeyboardShown(final int keyboardHeight) {
            FastAppLog.debug(TAG, "receive onKeyBoardShow notify:" + keyboardHeight);
            if (host.isAdjustPosition()) {
                scrollForKeyboard(keyboardHeight);
            }
            keyboardVisible = true;
            eventListener.onInputEvent("keyboardChange", InputEditText.this.getText().toString(), 0, keyboardHeight, 0);
        }

        @Override
        public void onKeyboardHidden(final int currentHeight) {
            FastAppLog.debug(TAG, "receive onKeyboardHide notify:" + currentHeight);
            if (host.isAdjustPosition()) {
                resetScroll();
            }
            // A hide with no prior show sends no event and keeps focus. clearFocus then sends the
            // blur event through onFocusChanged.
            if (keyboardVisible) {
                eventListener.onInputEvent("keyboardChange", InputEditText.this.getText().toString(), 0, 0, 0);
                clearFocus();
            }
            keyboardVisible = false;
        }

        @Override
        public void onKeyboardHeightChanged(int height, int orientation) {
        }
    };

    /**
     * Constructor of InputEditText
     */
    public InputEditText(final Context context, final InputComponent component) {
        super(context);
        // super(context) has already run init(). eventListener and host are both the component.
        // The keyboard listener stays registered until onComponentRemoved.
        inputHelper = component.getHelper();
        eventListener = component.updateViewPosition();
        host = component.layoutView();
        this.scrollController = host.getScrollController();
        inputHelper.getLifecycleHelper().addListener(keyboardListener);
    }

    private void resetScroll() {
        scrollController.setPageScrollY(0);
        lastKeyboardHeight = 0;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        FastAppLog.debug(TAG, "get action Id" + actionId);
        // Submitted soft input method done, next, go, send, search Keyboard
        if (EditorInfo.IME_ACTION_NEXT == actionId
                || EditorInfo.IME_ACTION_DONE == actionId
                || EditorInfo.IME_ACTION_GO == actionId
                || EditorInfo.IME_ACTION_SEND == actionId
                || EditorInfo.IME_ACTION_SEARCH == actionId) {
            // Unless confirmHold is set, the keyboard is hidden, as on blur. onFocusChanged shows it
            // again when focus returns.
            if (!host.isConfirmHold()) {
                inputHelper.getLifecycleHelper().hideKeyboard(this);
            }
            eventListener.onInputEvent("confirm", InputEditText.this.getText().toString(), 0, 0, 0);
            // Returning true marks the action handled, so the editor's default handling for these
            // actions does not run.
            return true;
        } else {
            // A null event with any other action is left to the default handling.
            if ((null == event)) {
                return false;
            }
            // Return keys
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // Enter is consumed, so the single-line field inserts no newline and sends no
                // confirm.
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * @param charSequence text in editable
     * @param start        text begin index of editable
     * @param before       length of the replaced text
     * @param count        current count of text input
     */
    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        // Nothing replaced and nothing inserted sends no change event.
        if (before == 0 && count == 0) {
            return;
        }
        // Value parameter for the return input character
        // Before> count is delete, the text change event
        char value;
        if (before > count) {
            // Delete key
            value = 8;
        } else {
            // This is the last inserted character. Typing "c" after "ab" gives start 2 and count
            // 1, so charAt(2) is 'c'. A paste reports only its last character.
            value = charSequence.charAt(start + count - 1);
        }
        String editTextValue = InputEditText.this.getText().toString();

        // Cursor parameters
        int cursorOffset = InputEditText.this.getSelectionStart();
        // On edittext input change
        eventListener.onInputEvent("change", editTextValue, cursorOffset, 0, value);
    }

    /**
     * init common property of InputEditText
     */
    @Override
    public void init() {
        // Listen for focus changes
        setOnFocusChangeListener(this);
        // Listen for input method actions
        setOnEditorActionListener(this);
        //Set single line
        setLines(1);
        // Text alignment
        setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
        // Background
        setBackground(null);
        // Set to focus
        setFocusable(true);
        //Set to click touch to get focus
        setFocusableInTouchMode(true);
        // No padding
        setPadding(0, 0, 0, 0);
        // Text color
        setTextColor(Color.BLACK);
        // Ellipsize at the start
        setEllipsize(TextUtils.TruncateAt.START);
    }

    public void onComponentRemoved() {
        FastAppLog.debug(TAG, "Input component has been removed");
        //Remove status listening after component destruction
        inputHelper.getLifecycleHelper().removeListener(keyboardListener);
    }

    @Override
    public void onFocusChanged(final boolean hasFocus) {
        float keyboardHeightDp;
        if (hasFocus) {
            // Gaining focus shows the keyboard that blur or confirm hid.
            inputHelper.getLifecycleHelper().showKeyboard(this);
            // Current keyboard height in dp
            keyboardHeightDp = CanvasResultHelper.pxToDp(
                    inputHelper.getContext(),
                    inputHelper.getLifecycleHelper().getKeyboardHeight());
            eventListener.onInputEvent("focus", InputEditText.this.getText().toString(), 0, keyboardHeightDp, 0);
        } else {
            resetScroll();
            FastAppLog.debug(TAG, "Input component blur focus");
            eventListener.onInputEvent("blur", InputEditText.this.getText().toString(), 0, 0, 0);
            inputHelper.getLifecycleHelper().hideKeyboard(this);
        }
    }

    private void scrollForKeyboard(final int keyboardHeight) {
        final int paddingFromCursor = host.getCursorSpacing();

        // Compared with the last keyboard height to skip an unchanged height
        if (lastKeyboardHeight == keyboardHeight) {
            return;
        }
        lastKeyboardHeight = keyboardHeight;
        // The room below the field is the container height, minus the top of the enclosing
        // ObservableFrameLayout, minus the field height, plus scrollY. For example, 2000 - 1500 -
        // 100 + 0 = 400 px.
        int webviewY = this.scrollController.getWebViewScrollY();
        int height = this.getHeight();
        //use scrollController get webview height

        int autoScrollDistance = this.scrollController.getWebviewContainerHeight()
                - IntentUtils.findAncestor(this.getParent(), ObservableFrameLayout.class, false)
                .getTop() - height + webviewY;
        FastAppLog.debug(TAG, "autoScrollDistance:webviewx:" + webviewY + "|height:" + height
                + "|offset:" + autoScrollDistance + "|containerHeight:" + this.scrollController.getWebviewContainerHeight() + "|editTextTop:" + IntentUtils.findAncestor(this.getParent(), ObservableFrameLayout.class, false)
                .getTop());
        int bottomPadding;
        int finalScrollDistance;
        // bottomPadding is cursorSpacing capped at that room.
        if (paddingFromCursor > autoScrollDistance) {
            bottomPadding = autoScrollDistance;
        } else {
            bottomPadding = paddingFromCursor;
        }
        FastAppLog.debug(TAG, "Padding:" + bottomPadding + "|cursorSpacing:" + paddingFromCursor);
        //Calculate the distance that the webview needs to scroll
        autoScrollDistance = autoScrollDistance - keyboardHeight;
        // With 400 px of room and an 800 px keyboard the result is -400, and a cursorSpacing of 50
        // scrolls 450. With a 300 px keyboard 100 px remain, and only a cursorSpacing above 100
        // scrolls, by the excess.
        if (autoScrollDistance < 0) {
            //Need to scroll bottom
            finalScrollDistance = -(autoScrollDistance - bottomPadding);
        } else {
            finalScrollDistance = 0;
            if (bottomPadding > autoScrollDistance) {
                finalScrollDistance = bottomPadding - autoScrollDistance;
                bottomPadding = finalScrollDistance;
            }
        }
        scrollController.setPageScrollY(finalScrollDistance);
        // Negative only when the field lies below the container. For example, room of -100 gives a
        // bottom padding of 100.
        if (bottomPadding < 0) {
            scrollController.cutWebviewHeight(-bottomPadding);
        }

        FastAppLog.debug(TAG, "autoScrollDistance:" + finalScrollDistance);
    }
}
