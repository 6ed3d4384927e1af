/*
 * Backs a native single-line text input with an InputEditText whose length is first capped at 140
 * characters and whose cursor stays hidden until the first selection pass. Attribute strings go
 * through handleProperty to setAttribute: some act on the view at once, others only update fields
 * and InputState flags. applyFlags then pushes the flagged placeholder, input type and text style
 * to the view, refreshes it and runs applySelection, which posts the placing of selection or
 * cursor and shows the cursor. Keyboard settings are read through the InputView getters, and input
 * events leave as a _nativeInputEventCallback event carrying JSON.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.input.component.InputEditText;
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
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.huawei.fastapp.webapp.DirtyFlags;
import com.huawei.fastapp.webapp.NativeComponent;
import com.taobao.weex.dom.flex.Attributes;

/**
 * This is a component that uses editText to display input box within the native
 */
@SuppressLint("AppCompatCustomView")
public class WebappInputComponent extends NativeComponent<InputEditText>
        implements InputView, InputEventListener {
    private static final String TAG = "InputComponent";

    /**
     * Length cap installed by createView and the fallback passed to Attributes.getInt when reading
     * maxlength.
     */
    private static final int MAX_LENGTH = 140;

    /**
     * Same value as Android's InputType.TYPE_CLASS_NUMBER.
     */
    private static final int INPUT_TYPE_CLASS_NUMBER = 0x0002;

    /**
     * Same value as InputType.TYPE_NUMBER_FLAG_DECIMAL, which allows a decimal point in number
     * input.
     */
    private static final int INPUT_TYPE_NUMBER_FLAG_DECIMAL = 0x00002000;

    /**
     * 0x1000 is the value Android assigns to InputType.TYPE_NUMBER_FLAG_SIGNED.
     */
    private static final int INPUT_TYPE_NUMBER_VALUE_DECIMAL = 0x00001000;

    /**
     * Returning false from onCreateActionMode stops the text selection action mode from starting,
     * so no copy or paste toolbar appears; applyPasswordDefaults installs it, and as it holds no
     * state one instance serves all components.
     */
    private static ActionMode.Callback selectionCallback =
            new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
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
                    // no-op
                }
            };

    private String placeholder = "";

    /**
     * Used only once placeholder or placeholderStyle has set the placeholder flag, in which case
     * applyFlags sends all four placeholder values together.
     */
    private int placeholderColor = CanvasUtils.parseColor("#CACACA");

    // in px
    private int placeholderFontSize = 0;

    private int placeholderFontWeight = Typeface.NORMAL;

    /**
     * Bit mask built up by parseInputType and applyPasswordDefaults; only the password variation
     * bit survives a later type attribute.
     */
    private int inputType = 0;

    private int cursorSpacing = 0;

    // confirm-hold
    private boolean confirmHold = false;

    private boolean adjustPosition = true;
    private boolean holdKeyboard = false;

    /**
     * -1 means unset; applySelection uses the range only when both ends are set, start does not
     * exceed end and end fits the text.
     */
    private int selectionStart = -1;

    private int selectionEnd = -1;

    /**
     * Read from the cursor attribute with 0 as fallback, and used only when autoFocus is on and no
     * valid selection range exists.
     */
    private int cursorPosition = -1;

    /**
     * Set only by the isAutoFocus key; the autoFocus key is accepted without effect.
     */
    private boolean autoFocus = false;

    private InputEditText editText = null;

    /**
     * Creates the edit text used as this component's view.
     */
    @Override
    public InputEditText createView() {
        // Kept in a field so onDestroyView can release it; the cursor stays hidden until
        // applySelection shows it.
        editText = new InputEditText(getHost().getContext(), this);
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_LENGTH)});
        editText.setCursorVisible(false);

        return editText;
    }

    @Override
    protected DirtyFlags createDirtyFlags() {
        // handleProperty and applyFlags act on input attributes only when given an InputState, so
        // this override is what lets them take effect.
        return new InputState();
    }

    /**
     * Adds flags for placeholder and input type changes to the base dirty flags; reset clears them
     * along with the base state so each pass starts with none set.
     */
    private static class InputState extends DirtyFlags {
        boolean placeholderSet = false;
        boolean inputTypeSet = false;

        @Override
        public void reset() {
            super.reset();
            placeholderSet = false;
            inputTypeSet = false;
        }
    }

    @Override
    protected boolean handleProperty(String key, String value, DirtyFlags state) {
        // Keys the base class accepts never reach setAttribute. Given any other flags type, the
        // key is reported as handled without being applied.
        if (super.handleProperty(key, value, state)) {
            return true;
        }

        if (!(state instanceof InputState)) {
            return true;
        }

        InputState inputState = (InputState) state;
        return setAttribute(key, value, inputState);
    }

    /**
     * Returns false only for unknown keys. _inputValue, disabled, confirmType, maxlength and
     * password act on the view immediately; most others only update fields and flags read later by
     * applyFlags, applySelection or the InputView getters.
     */
    private boolean setAttribute(String key, String value, InputState state) {
        switch (key) {
            case "type":
                parseInputType(value, state);

                return true;
            case "placeholder":
                placeholder = value;
                state.placeholderSet = true;
                return true;
            case "placeholderStyle":
                parsePlaceholderStyle(value, state);
                return true;
            case "_inputValue":
                getView().setText(value);
                return true;
            case "autoFocus":
                return true;
            case "isAutoFocus":
                autoFocus = Attributes.getBoolean(value, false);
                return true;
            case "selectionStart":
                parseSelectionStart(value, state);
                return true;
            case "selectionEnd":
                parseSelectionEnd(value, state);
                return true;
            case "cursor":
                parseCursor(value);
                return true;
            case "password":
                parsePassword(value);
                return true;
            case "maxlength":
                parseMaxLength(value);
                return true;
            case "disabled":
                // The view is enabled exactly when the parsed disabled value is false; true is the
                // fallback passed to getBoolean.
                getView().setEnabled(!Attributes.getBoolean(value, true));
                return true;
            case "confirmType":
                parseConfirmType(value);
                return true;
            case "cursorSpacing":
                parseCursorSpacing(value);
                return true;
            case "confirmHold":
                // Only stored here; it reaches the keyboard side through isConfirmHold, as
                // adjustPosition and holdKeyboard do through their getters.
                confirmHold = Attributes.getBoolean(value, true);
                return true;
            case "adjustPosition":
                parseAdjustPosition(value);
                return true;
            case "holdKeyboard":
                parseHoldKeyboard(value);
                return true;
            default:
                return false;
        }
    }

    private void parseAdjustPosition(String value) {
        FastLogUtils.d(TAG, "[doParseAttributeAdjustPosition] value = " + value);
        adjustPosition = Attributes.getBoolean(value, true);
    }

    private void parseConfirmType(String value) {
        getView().setConfirmType(value);
    }

    private void parseCursor(String value) {
        cursorPosition = Attributes.getInt(this.getHost(), value, 0);
    }

    private void parseCursorSpacing(String value) {
        FastLogUtils.d(TAG, "[doParseAttributeCursorSpacing] value = " + value);
        // Converted to pixels with the host context, so getCursorSpacing returns px; an
        // unparseable value gives 0.
        cursorSpacing =
                (int) CanvasUtils.toPixels(getHost().getContext(), value, 0f);
    }

    private void parseHoldKeyboard(String value) {
        FastLogUtils.d(TAG, "[doParseAttributeAdjustPosition] value = " + value);
        holdKeyboard = Attributes.getBoolean(value, true);
    }

    /**
     * Bits of an earlier type are cleared first; only the password variation is kept. The
     * combined value reaches the view only in applyFlags.
     */
    private void parseInputType(String value, InputState state) {
        // An empty type leaves both the mask and the inputTypeSet flag as they were.
        if (TextUtils.isEmpty(value)) {
            return;
        }

        state.inputTypeSet = true;
        inputType &= InputType.TYPE_TEXT_VARIATION_PASSWORD;
        // Example: after password the mask is 0x81 (text class plus password variation); the AND
        // leaves 0x80, and number then gives 0x82.
        switch (value) {
            case "number":
                inputType |= INPUT_TYPE_CLASS_NUMBER;
                break;
            case "idcard":
                {
                    // Sets 0x1002, number class plus 0x1000, then limits keys to digits and X and
                    // length to 18 in a runnable posted to the view's queue, so those view changes
                    // happen after this attribute pass.
                    inputType =
                            inputType
                                    | INPUT_TYPE_CLASS_NUMBER
                                    | INPUT_TYPE_NUMBER_VALUE_DECIMAL;
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            getView().setKeyListener(DigitsKeyListener.getInstance("0123456789X"));
                            getView().setMaxLength(18);
                        }
                    });
                    return;
                }
            case "text":
                inputType |= InputType.TYPE_CLASS_TEXT;
                break;
            case "digit":
                // Number class plus the decimal flag, 0x2002, so a decimal point can be typed.
                inputType =
                        inputType
                                | INPUT_TYPE_CLASS_NUMBER
                                | INPUT_TYPE_NUMBER_FLAG_DECIMAL;
                break;
            // Unknown type names are logged and fall back to the text class.
            default:
                FastLogUtils.e(TAG, "setInputType: Wrong input of setInputType");
                inputType |= InputType.TYPE_CLASS_TEXT;
                break;
        }
    }

    private void parseMaxLength(String value) {
        // Applied to the view at once through setMaxLength; MAX_LENGTH is what getInt falls back
        // to.
        int maxLength = Attributes.getInt(getHost(), value, MAX_LENGTH);

        getView().setMaxLength(maxLength);
    }

    /**
     * Parses CSS-like text such as "font-size: 14px; color: #999" by splitting on ";" then ":" and
     * trimming both halves. Any entry with a colon sets the flag even if its key is unknown, and
     * only the text before a second colon is kept as the value.
     */
    private void parsePlaceholderStyle(String value, InputState state) {
        FastLogUtils.d(TAG, "[doParseAttributePlaceholderStyle] value=" + value);
        if (TextUtils.isEmpty(value)) {
            return;
        }

        String[] styles = value.split(";");
        // Splitting ";" alone yields an empty array, which this check turns into a no-op.
        if (styles.length <= 0) {
            return;
        }
        for (String s : styles) {
            String[] keyValue = s.split(":");
            if (keyValue.length >= 2) {
                String key = keyValue[0].trim();
                String v = keyValue[1].trim();
                state.placeholderSet = true;
                switch (key) {
                    case "font-size":
                        placeholderFontSize = (int) CanvasUtils.toPixels(
                                getHost().getContext(), v, 0f);
                        break;
                    case "color":
                        if (!TextUtils.isEmpty(v)) {
                            placeholderColor = CanvasUtils.parseColor(v);
                        }
                        break;
                    case "font-weight":
                        parseFontWeight(v);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void parseSelectionEnd(String value, InputState state) {
        selectionEnd = Attributes.getInt(getHost(), value, -1);
    }

    private void parseSelectionStart(String value, InputState state) {
        selectionStart = Attributes.getInt(getHost(), value, -1);
    }

    /**
     * bold, bolder and 500 to 900 give Typeface.BOLD; every other value, including unknown ones,
     * gives Typeface.NORMAL.
     */
    private void parseFontWeight(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        switch (value) {
            case "bold":
            case "bolder":
            case "500":
            case "600":
            case "700":
            case "800":
            case "900":
                placeholderFontWeight = Typeface.BOLD;
                break;
            case "normal":
            case "lighter":
            case "100":
            case "200":
            case "300":
            case "400":
            default:
                placeholderFontWeight = Typeface.NORMAL;
                break;
        }
    }

    /**
     * Only a true value acts; false leaves any earlier password setup on the view and in the mask.
     */
    private void parsePassword(String value) {
        if (Attributes.getBoolean(value, true)) {
            getView().setTransformationMethod(PasswordTransformationMethod.getInstance());
            applyPasswordDefaults();
        }

    }

    @Override
    public void onDestroyView() {
        // Uses the view stored by createView, so createView must have run before this.
        editText.release();
    }

    /**
     * Sets the cursor and position defined in the attributes.
     */
    private void applySelection() {
        // Posted to the view's message queue
        getView().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread after the current pass, so the length includes text set by
                // _inputValue in the same pass.
                int length = getView().getText().length();

                // With autoFocus a valid range wins over cursor: for text of length 5, start 1 and
                // end 3 selects those characters, start 3 and end 1 falls through to cursor, and
                // cursor 7 falls through to the end.
                if (autoFocus) {
                    if (selectionStart != -1 && selectionEnd != -1
                            && selectionStart <= selectionEnd
                            && selectionEnd <= length) {
                        // Set the selection of text
                        getView().setSelection(selectionStart, selectionEnd);
                    } else if (cursorPosition >= 0 && cursorPosition <= getView().getText().length()) {
                        //Set the position of the cursor
                        getView().setCursor(cursorPosition);
                    } else {
                        //Locate the cursor at the end
                        getView().setSelection(length);
                    }
                } else {
                    //Locate the cursor at the end
                    getView().setSelection(length);
                }

                //Show cursor
                getView().setCursorVisible(true);
            }
        });
    }

    @Override
    protected boolean applyStyle(String key, Object value, DirtyFlags state) {
        return super.applyStyle(key, value, state);
    }

    /**
     * This accessor and the next return this component in its InputView and InputEventListener
     * roles respectively.
     */
    InputView getInputView() {
        return this;
    }

    InputEventListener getKeyboardHandler() {
        return this;
    }

    @Override
    public NativeComponentHost getStyle() {
        return textStyle;
    }

    @Override
    public boolean isMultiLine() {
        // The component is always single-line.
        return false;
    }

    @Override
    public int getCursorSpacing() {
        return cursorSpacing;
    }


    @Override
    public boolean isConfirmHold() {
        return confirmHold;
    }

    @Override
    public boolean isAdjustPosition() {
        return adjustPosition;
    }

    @Override
    public boolean isHoldKeyboard() {
        return holdKeyboard;
    }

    @Override
    public AppInstance getHost() {
        // appInstance supplies the context and is passed to Attributes.getInt when parsing numeric
        // attributes.
        return appInstance;
    }

    // Restricts selection, accessibility and IME features for password input
    private void applyPasswordDefaults() {
        // Long-press, text selection and accessibility exposure are turned off for password
        // fields.
        getView().setLongClickable(false);
        getView().setTextIsSelectable(false);
        getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Stored in the field and pushed to the view at once.
        inputType =
                inputType | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        // Example: with text type already set (0x01), the mask becomes 0x81 and is applied at
        // once; parseInputType keeps the 0x80 bit if a type arrives later.
        getView().setInputType(inputType);
        // Tells the keyboard not to show its full-screen extracted text editor.
        getView().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        getView().setCustomSelectionActionModeCallback(selectionCallback);
    }

    @Override
    protected void applyFlags(DirtyFlags state) {
        // Base flags are applied first; a non-InputState stops before any input-specific work.
        super.applyFlags(state);
        if (!(state instanceof InputState)) {
            return;
        }
        InputState inputState = (InputState) state;
        if (inputState.placeholderSet) {
            FastLogUtils.d(TAG, "placeHolderValue=" + placeholder);
            // All four placeholder values are resent together, so a placeholderStyle change also
            // resends the current placeholder text.
            getView().setPlaceholderStyle(placeholder, placeholderColor,
                    placeholderFontSize, placeholderFontWeight);
        }

        if (inputState.inputTypeSet && getView() != null) {
            getView().setInputType(inputType);
        }

        // Text color and size come from the style; size is set in pixels.
        if (inputState.getStyleState().hasTextColor() && getView() != null) {
            getView().setTextColor(style.getTextColor());
        }

        if (inputState.getStyleState().hasTextSize() && getView() != null) {
            getView().setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        }

        if (inputState.getStyleState().hasTextAlign() && getView() != null) {
            String textAlign = style.getTextAlign();
            final int gravity;
            // right maps to END, center to CENTER_HORIZONTAL and any other value to START, each
            // combined with CENTER_VERTICAL; e.g. right gives END | CENTER_VERTICAL.
            switch (textAlign) {
                case "right":
                    gravity = Gravity.END;
                    break;
                case "center":
                    gravity = Gravity.CENTER_HORIZONTAL;
                    break;
                case "left":
                default:
                    gravity = Gravity.START;
                    break;
            }

            getView().setGravity(gravity | Gravity.CENTER_VERTICAL);
        }

        if (getView() != null) {
            getView().refresh();
        }

        // Runs on every applyFlags pass, so each pass places the cursor again, at the end of the
        // text unless autoFocus and a valid range or cursor say otherwise.
        applySelection();
    }

    @Override
    public void sendInputEvent(String eventName, String value, int cursorPosition, float keyboardHeight, int keyCode) {
        // The cursorPosition parameter shadows the field of the same name; it is the value sent as
        // cursorOffset, not the cursor attribute, alongside eventName, value, keyboardHeight and
        // keyCode.
        JSONObject obj = new JSONObject();
        obj.put("eventName", eventName);
        obj.put("value", value);
        obj.put("cursorOffset", cursorPosition);
        obj.put("keyboardHeight", keyboardHeight);
        obj.put("keyCode", keyCode);
        dispatchEvent("_nativeInputEventCallback", obj);
    }
}
