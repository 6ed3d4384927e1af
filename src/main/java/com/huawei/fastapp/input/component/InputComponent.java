/*
 * Builds an InputEditText, applies input attributes to it or stores them in fields, and pushes the
 * stored values to the view later in applyChanges. The component is both the InputHost that the
 * view asks for keyboard and scroll settings and the InputEventListener that receives the view's
 * events, which it packs into JSON and sends as "_nativeInputEventCallback". applyAttribute
 * records changes in InputFlags, and applyChanges acts only on what was flagged. Some attributes
 * (value, disabled, confirmType, password, maxlength, and the idcard type) reach the view through
 * getView as soon as they are parsed, so the view must already exist at that point.
 */
package com.huawei.fastapp.input.component;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.page.AppInstance;
import com.huawei.fastapp.page.EventFlags;
import com.huawei.fastapp.page.NativeComponent;
import com.huawei.fastapp.page.context.ComponentContext;
import com.huawei.fastapp.util.CanvasResultHelper;
import com.huawei.fastapp.input.InputHost;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.dom.flex.Attributes;

/**
 * InputComponent extends NativeComponent,
 * exposing an Android EditText as a native input component
 */
@SuppressLint("AppCompatCustomView")
public class InputComponent extends NativeComponent<InputEditText> implements InputEventListener, InputHost {

    private static final String TAG = "InputComponent";
    /**
     * Max length of the input
     */
    private static final int MAX_LENGTH = 140;
    /**
     * placeholder string
     */
    private String placeholder = "";
    /**
     * placeholder color
     */
    private int placeholderColor = CanvasResultHelper.parseColor("#CACACA");
    /**
     * placeholder size
     */
    private int placeholderSize = 0;
    /**
     * placeholder weight
     */
    private int placeholderWeight = Typeface.NORMAL;
    /**
     * Distance up from the input
     */
    private int cursorSpacing = 0;
    /**
     * Whether the keyboard is kept after click confirm
     */
    private boolean confirmHold = false;
    /**
     * Whether the input need adjust position
     */
    private boolean adjustPosition = true;
    /**
     * Whether to hold the keyboard
     */
    private boolean holdKeyboard = false;
    /**
     * selectionStart
     */
    private int selectionStart = -1;
    /**
     * selectionEnd
     */
    private int selectionEnd = -1;
    /**
     * Cursor position from the cursor attribute, with -1 meaning unset. applySelection uses it
     * only when autoFocus is true and no valid selection range applies.
     */
    private int cursor = -1;
    /**
     * input type
     */
    private int inputType = 0;
    /**
     * input element
     */
    private InputEditText editText = null;
    /**
     * Set by isAutoFocus, not by autoFocus. When false, applySelection puts the cursor at the end
     * and ignores the selection and cursor values.
     */
    private boolean autoFocus = false;

    /**
     * InputFlags
     *
     */
    private static class InputFlags extends EventFlags {
        /**
         * hasCursorRange
         */
        boolean hasCursorRange = false;
        /**
         * hasPlaceholder
         */
        boolean hasPlaceholder = false;
        /**
         * hasInputType
         */
        boolean hasInputType = false;

        @Override
        public void reset() {
            // The base flags are cleared together with the three input flags, so after a reset
            // applyChanges skips the placeholder, input type and range until an attribute sets
            // them again.
            super.reset();
            hasCursorRange = false;
            hasPlaceholder = false;
            hasInputType = false;
        }
    }

    private static ActionMode.Callback emptyActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning false here cancels the selection action mode, so no copy, cut or paste
            // toolbar opens on the password field that installs this callback.
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };

    @Override
    protected EventFlags createEventFlags() {
        // The instanceof checks in applyAttribute and applyChanges only take the input paths when
        // they receive this subclass.
        return new InputFlags();
    }

    @Override
    public void destroyView() {
        // editText is assigned only in createView, so this expects createView to have run. It
        // removes the keyboard listener that the view's constructor registered.
        editText.onComponentRemoved();
    }

    private void doParseAttributePlaceholderStyle(String value, InputFlags flags) {
        FastAppLog.debug(TAG, "[doParseAttributePlaceholderStyle] value=" + value);

        if (TextUtils.isEmpty(value)) {
            return;
        }

        // A value made only of separators, such as ";", splits into an empty array.
        String[] arrayStyle = value.split(";");
        if (arrayStyle.length <= 0) {
            return;
        }

        for (String item : arrayStyle) {
            // For "a:b:c" only "a" and "b" are used, and an entry with no ':' is skipped. Any
            // named entry sets hasPlaceholder, even an unknown name, so the placeholder is pushed
            // again.
            String[] elements = item.split(":");
            if (elements.length < 2) {
                continue;
            }

            String styleName = elements[0].trim();
            String styleValue = elements[1].trim();
            flags.hasPlaceholder = true;
            switch (styleName) {
                case "color":
                    if (!TextUtils.isEmpty(styleValue)) {
                        // An empty color keeps the earlier color, which starts as #CACACA.
                        placeholderColor = CanvasResultHelper.parseColor(styleValue);
                    }
                    break;
                case "font-size":
                    placeholderSize = (int) CanvasResultHelper.parseDimension(appInstance.getContext(), styleValue, 0);
                    break;
                case "font-weight":
                    parseFontWeight(styleValue);
                    break;
                default:
                    break;
            }
        }
    }

    private void doParseAttributeSelectionEnd(String value, InputFlags flags) {
        // -1 is the fallback passed to Attributes.getInt, and applySelection treats -1 as no
        // range.
        selectionEnd = Attributes.getInt(appInstance, value, -1);
        flags.hasCursorRange = true;
    }

    private void doParseAttributeSelectionStart(String value, InputFlags flags) {
        selectionStart = Attributes.getInt(appInstance, value, -1);
        flags.hasCursorRange = true;
    }

    @Override
    protected boolean setProperty(String key, Object value, EventFlags flags) {
        boolean ret = super.setProperty(key, value, flags);
        return ret;
    }

    @Override
    public int getCursorSpacing() {
        return cursorSpacing;
    }

    @Override
    public InputEditText createView() {
        editText = new InputEditText(appInstance.getContext(), this);
        // The limit of 140 holds until a maxlength or idcard type replaces the whole filter array
        // through setMaxLength.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_LENGTH) });
        //When focus is not get, set the cursor is not available to let user to unable to edit
        editText.setCursorVisible(false);
        return editText;
    }

    @Override
    protected boolean applyAttribute(String key, String value, EventFlags flags) {
        if (!super.applyAttribute(key, value, flags) && flags instanceof InputFlags) {
            return applyAttribute(key, value, (InputFlags) flags);
        }
        // Keys the base class handles return true without reaching the input switch. With
        // InputFlags, a key that neither one handles returns false from the inner switch.
        return true;
    }

    private void doParseCursorSpacing(String value) {
        FastAppLog.debug(TAG, "[doParseAttributeCursorSpacing] value = " + value);
        // scrollForKeyboard reads this as the gap to keep between the input and the keyboard,
        // capped by the room measured below the input.
        cursorSpacing = (int) CanvasResultHelper.parseDimension(appInstance.getContext(), value, 0);
    }

    @Override
    public boolean isConfirmHold() {
        return confirmHold;
    }

    @Override
    public boolean isAdjustPosition() {
        return adjustPosition;
    }

    /**
     * EventListener
     */
    InputEventListener updateViewPosition() {
        // InputEditText's constructor takes from here the listener it reports keyboard, focus,
        // change and confirm events to.
        return this;
    }

    /**
     * host
     */
    InputHost layoutView() {
        // InputEditText's constructor takes its host from here and reads the scroll controller
        // from it once.
        return this;
    }

    private void doParseAttributeAdjustPosition(String value) {
        FastAppLog.debug(TAG, "[doParseAttributeAdjustPosition] value = " + value);
        // When false, InputEditText skips scrolling on keyboard show and hide, but blur still
        // resets the page scroll.
        adjustPosition = Attributes.getBoolean(value, true);
    }

    /**
     * Sets the confirm type of the keyboard
     *
     * @param value ImeOptions
     */
    private void applyConfirmTypeAttr(String value) {
        // Applied at once. BaseEditText maps unknown strings to IME_ACTION_DONE.
        getView().setConfirmType(value);
    }

    @Override
    public ComponentContext getScrollController() {
        // InputEditText uses this context to read webview sizes, scroll the page and shrink the
        // webview height.
        return context;
    }

    @Override
    public boolean isHoldKeyboard() {
        return holdKeyboard;
    }

    private void doParseAttributeHoldKeyboard(String value) {
        FastAppLog.debug(TAG, "[doParseAttributeAdjustPosition] value = " + value);
        holdKeyboard = Attributes.getBoolean(value, true);
    }

    /**
     * applyAttribute
     *
     * @param key key
     * @param value value
     * @param flags InputFlags
     * @return whether the key was handled
     */
    private boolean applyAttribute(String key, String value, InputFlags flags) {
        switch (key) {
            // Each type value replaces the class and flags of earlier ones in inputType, keeping
            // any password variation. The bits reach the view only in applyChanges.
            case "type": // input type
                parseInputType(value, flags);
                break;
            case "confirmType":
                applyConfirmTypeAttr(value);
                break;
            case "password":
                parsePassword(value);
                break;
            case "placeholder":
                placeholder = value;
                flags.hasPlaceholder = true;
                break;
            case "placeholderStyle":
                doParseAttributePlaceholderStyle(value, flags);
                break;
            case "value":
                // setText passes through onTextChanged, so a value that differs from the current
                // text also fires a change event. The shown text set again is skipped.
                if (!TextUtils.equals(value, getView().getText())) {
                    getView().setText(value);
                }
                break;
            case "disabled":
                // The view's enabled state is the inverse of the parsed flag, and true is the
                // fallback passed to the parse.
                getView().setEnabled(!Attributes.getBoolean(value, true));
                break;
            case "confirmHold":
                // Read by onEditorAction. When true, the confirm event leaves the keyboard shown.
                confirmHold = Attributes.getBoolean(value, true);
                break;
            case "maxlength":
                // A negative parsed value removes the length limit. MAX_LENGTH is the fallback.
                parseMaxLength(value);
                break;
            case "cursorSpacing":
                doParseCursorSpacing(value);
                break;
            case "cursor":
                parseCursor(value);
                break;
            case "selectionStart":
                doParseAttributeSelectionStart(value, flags);
                break;
            case "selectionEnd":
                doParseAttributeSelectionEnd(value, flags);
                break;
            case "adjustPosition":
                doParseAttributeAdjustPosition(value);
                break;
            case "holdKeyboard":
                doParseAttributeHoldKeyboard(value);
                break;
            case "autoFocus":
                // Accepted and ignored, so the key still counts as handled.
                break;
            case "isAutoFocus":
                autoFocus = Attributes.getBoolean(value, false);
                break;
            default:
                // Unhandled here, so the caller's applyAttribute returns false.
                return false;
        }
        return true;
    }

    @Override
    public AppInstance getHelper() {
        return appInstance;
    }

    @Override
    public boolean isTextArea() {
        // The input is always single line. init sets one line on the view.
        return false;
    }

    private void parseInputType(String type, InputFlags flags) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        flags.hasInputType = true;
        // Only applyPasswordVariation sets variation bits in inputType, so any such bit means
        // password mode. The check must run before the switch overwrites inputType. Example:
        // password first gives TEXT|TEXT_VARIATION_PASSWORD; a later "number" then yields
        // NUMBER|NUMBER_VARIATION_PASSWORD.
        boolean password = (inputType & InputType.TYPE_MASK_VARIATION) != 0;
        switch (type) {
            case "text":
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            case "number":
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case "digit":
                inputType = InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case "idcard": {
                // Id card: digits and X only, at most 18 characters
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
                // Posted, so the key listener and the 18-character limit reach the view later, and
                // setMaxLength posts once more before its filter is set.
                getView().post(new Runnable(){
                    @Override
                    public void run() {
                        getView().setKeyListener(DigitsKeyListener.getInstance("0123456789X"));
                        getView().setMaxLength(18);
                    }
                });
                break;
            }
            default:
                FastAppLog.error(TAG, "setInputType: Wrong input of setInputType");
                // An unknown type falls back to plain text after the error is logged.
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
        }
        if (password) {
            applyPasswordVariation();
        }
    }

    private void applyPasswordVariation() {
        // The number class and its flags stay as they are, with the number password variation
        // added. Any other class has its class and variation bits cleared, keeping only the flag
        // bits, and becomes a text password. From 0 this yields
        // TEXT_CLASS|TEXT_VARIATION_PASSWORD.
        if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
            inputType = inputType | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        } else {
            inputType = (inputType & ~(InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION))
                    | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
    }

    @Override
    protected void applyChanges(EventFlags flags) {
        // The base changes go first. The input steps below run only with InputFlags.
        super.applyChanges(flags);
        if (flags instanceof InputFlags) {
            InputFlags inputFlags = (InputFlags) flags;
            if (inputFlags.hasPlaceholder) {
                FastAppLog.debug(TAG, "placeHolderValue=" + placeholder);
                // Uses the stored fields, so a style change alone re-sends the last placeholder
                // text with the new style.
                getView().setPlaceholder(placeholder, placeholderColor, placeholderSize, placeholderWeight);
            }
            if (inputFlags.hasInputType && getView() != null) {
                getView().setInputType(inputType);
            }
            if (inputFlags.getLayoutState().isColorChanged() && getView() != null) {
                getView().setTextColor(style.getTextColor());
            }
            if (inputFlags.getLayoutState().isFontSizeChanged() && getView() != null) {
                // The font size is taken as a pixel value.
                getView().setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getFontSize());
            }
            if (inputFlags.getLayoutState().isTextAlignChanged() && getView() != null) {
                // "left" and any unrecognised alignment both give start gravity.
                switch (style.getTextAlign()) {
                    case "center":
                        getView().setGravity(Gravity.CENTER);
                        break;
                    case "right":
                        getView().setGravity(Gravity.END|Gravity.CENTER_VERTICAL);
                        break;
                    case "left":
                        // break
                    default:
                        getView().setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
                        break;
                }
            }
            if (null != getView()) {
                // Runs on each batch of changes. When focus is gained,
                // InputEditText.onFocusChanged shows the keyboard and sends a focus event.
                getView().requestFocusIfNeeded();
            }
            applySelection();
        }
    }

    private void applySelection() {
        // Posted, so it runs after work the view has already queued and reads the current text
        // length.
        getView().post(new Runnable() {
            @Override
            public void run() {

                int len = getView().getText().length();

                if (!autoFocus) {
                    // Without autoFocus, the selection range and cursor attributes are not used.
                    getView().setSelection(len);
                    getView().setCursorVisible(true);
                    return;
                }

                // Example: with "hello" (length 5), a range of 1 to 3 selects "el" and 2 to 2
                // places a caret. An end of 6 fails here and falls through to the cursor.
                if (selectionStart != -1 && selectionEnd != -1 && selectionStart <= selectionEnd
                        && selectionEnd <= len) {
                    getView().setSelection(selectionStart, selectionEnd);
                    getView().setCursorVisible(true);

                    return;
                }

                if (cursor >= 0 && cursor <= getView().getText().length()) {
                    // setCursor posts again with a 100 ms delay, so the caret moves after the
                    // cursor has already been made visible.
                    getView().setCursor(cursor);
                    getView().setCursorVisible(true);
                    return;
                }

                // otherwise, select to the end
                getView().setSelection(len);
                getView().setCursorVisible(true);
            }
        });
    }

    @Override
    public void onInputEvent(String eventName, String value, int cursorOffset, float keyboardHeight, int keycode) {
        JSONObject detailInfo = new JSONObject();
        // Focus events pass the keyboard height in dp, and keyboardChange passes the listener's
        // height unchanged. For change events, keyCode is the last inserted char, or 8 for a
        // deletion.
        detailInfo.put("eventName", eventName);
        detailInfo.put("value", value);
        detailInfo.put("cursorOffset", cursorOffset);
        detailInfo.put("keyboardHeight", keyboardHeight);
        detailInfo.put("keyCode", keycode);

        sendEvent("_nativeInputEventCallback", detailInfo);
    }

    private void parseMaxLength(String value) {
        int maxLength = Attributes.getInt(appInstance, value, MAX_LENGTH);
        // setMaxLength is posted. A negative value clears all filters, including any id card key
        // limit.
        getView().setMaxLength(maxLength);
    }

    /**
     * parse cursor
     *
     * @param value cursor
     */
    private void parseCursor(String value) {
        // Only stored here. 0 is the fallback, and applySelection applies it later.
        cursor = Attributes.getInt(appInstance, value, 0);
    }

    private void parsePassword(String value) {
        boolean showHeader = Attributes.getBoolean(value, true);
        // Only a true value acts. False leaves any earlier transformation in place.
        if (showHeader) {
            getView().setTransformationMethod(PasswordTransformationMethod.getInstance());
            configureEditText();
        }
    }

    private void configureEditText() {
        // Together with the empty action mode callback, this stops long-press selection and
        // clipboard actions on the masked text.
        getView().setLongClickable(false);
        getView().setTextIsSelectable(false);

        //Disable the accessibility function for the password field
        getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // Marks inputType as password, and a later type attribute keeps this through
        // parseInputType's variation check.
        applyPasswordVariation();

        // setImeOptions replaces the whole value, so this drops any action that confirmType set
        // earlier.
        getView().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        getView().setCustomSelectionActionModeCallback(emptyActionModeCallback);
    }

    private void parseFontWeight(String value) {
        // Empty input keeps the earlier weight. Weights from 500 up, "bold" and "bolder" give
        // bold, and everything else, including unknown text, gives normal.
        if (!TextUtils.isEmpty(value)) {
            switch (value) {
                case "bold":
                case "700":
                case "bolder":
                case "800":
                case "500":
                case "600":
                case "900":
                    placeholderWeight = Typeface.BOLD;
                    break;
                case "100":
                case "200":
                case "300":
                case "400":
                case "lighter":
                case "normal":
                default:
                    placeholderWeight = Typeface.NORMAL;
                    break;
            }
        }
    }
}
