/*
 * Connects a page's textarea element to a native multi-line edit field. Attribute and style
 * strings from the page are parsed into fields and into flags on a TextareaUpdate, and
 * applyChanges later pushes only the flagged changes onto the TextareaEditText held inside the
 * TextareaView. createView must run before any attribute is applied, because the apply methods
 * dereference the textareaView and editText fields that it sets. The component also acts as the
 * field's InputHost, supplying keyboard and scroll settings. As its TextareaEventListener, it
 * wraps each detail map in a JSON object under "detail" and sends it to the page as a named event.
 */
package com.huawei.fastapp.core.textarea;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.R;
import com.huawei.fastapp.page.AppInstance;
import com.huawei.fastapp.page.EventFlags;
import com.huawei.fastapp.page.NativeComponent;
import com.huawei.fastapp.util.CanvasResultHelper;
import com.huawei.fastapp.util.DebugLog;
import com.huawei.fastapp.page.context.ComponentContext;
import com.huawei.fastapp.input.InputHost;
import com.taobao.weex.dom.flex.Attributes;

import java.util.HashMap;
import java.util.Map;

public class TextareaComponent extends NativeComponent<TextareaView> implements InputHost, TextareaEventListener {
    private final String LOG_TAG = TextareaComponent.class.getSimpleName();
    /**
     * Size in pixels that attachView passes when adding the TextareaView to the view holder; the
     * edit field's own size is set separately through its layout params.
     */
    private static final int VIEW_WIDTH = 1600;
    private static final int VIEW_HEIGHT = 2400;

    /**
     * A value of -1 means no selection was given; applyChanges applies a range only when the start
     * is non-negative, so the defaults never move the cursor.
     */
    private int selectionStart = -1;
    private int selectionEnd = -1;

    /**
     * The placeholder text is re-applied together with textStyle whenever styleChanged is set.
     */
    private String placeholder = "";
    private int cursorSpacing = 0;
    private boolean adjustPosition = true;
    private boolean showConfirmBar = true;
    /**
     * textStyle is filled from the placeholderStyle and placeholderClass attributes and is applied
     * to the placeholder, while placeholderStyle is filled from the color, fontSize and fontWeight
     * styles and is applied to the typed text.
     */
    private TextStyle textStyle = new TextStyle();
    private TextStyle placeholderStyle = new TextStyle();

    private TextareaView textareaView = null;
    private TextareaEditText editText = null;

    /**
     * When fillWidth is false, the width becomes WRAP_CONTENT and width changes are reported. When
     * wrapHeight is false, the height becomes WRAP_CONTENT and height changes are reported;
     * wrapHeight is changed only by setAutoHeight.
     */
    private boolean fillWidth = true;
    private boolean wrapHeight = true;

    /**
     * Text style applied to TextView.
     */
    private static class TextStyle {
        /**
         * Text color.
         */
        int color = Color.BLACK;
        /**
         * Text size in pixel.
         */
        int fontSize = 12;
        /**
         * Text weight.
         */
        int fontWeight = Typeface.NORMAL;
    }

    /**
     * Per-batch change flags that the apply methods set and applyChanges reads, so that one batch
     * of attributes triggers at most one update of each kind.
     */
    private static class TextareaUpdate extends EventFlags {
        boolean selectionChanged = false;
        boolean styleChanged = false;
        boolean placeholderStyleChanged = false;

        @Override
        public void reset() {
            selectionChanged = false;
            styleChanged = false;
            placeholderStyleChanged = false;
        }
    }

    /**
     * Style keys handled by applyPlaceholderStyle are consumed here and never reach the base
     * class, and a null value goes straight to the base class. The cast holds because
     * createEventFlags always returns a TextareaUpdate.
     */
    @Override
    protected boolean applyStyle(String attr, Object value, EventFlags tempUpdate) {
        if (value != null && applyPlaceholderStyle(attr, value.toString(), (TextareaUpdate) tempUpdate)) {
            return true;
        }
        return super.applyStyle(attr, value, tempUpdate);
    }

    @Override
    protected boolean applyAttribute(String attr, String value, EventFlags tempUpdate) {
        // Textarea attributes are tried only when the base class does not claim the attribute;
        // flags of any other type leave the attribute unhandled.
        if (!super.applyAttribute(attr, value, tempUpdate)) {
            if (tempUpdate instanceof TextareaUpdate) {
                return applyAttribute(attr, value, (TextareaUpdate) tempUpdate);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Apply textarea value passed from page
     *
     * @param value value passed from page.
     */
    private void applyValue(String value) {
        // The cursor is read before setText so it can be restored afterwards. A negative position,
        // meaning no selection, is clamped to 0.
        int cursorPosition = textareaView.getEditText().getSelectionStart();
        if (cursorPosition <= 0) {
            cursorPosition = 0;
        }
        editText.setText(value);
        // If the new text is shorter than the saved position, for example a cursor at 8 with the
        // new value "abc", setSelection throws; the error is logged and the cursor stays where
        // setText left it.
        try {
            editText.setSelection(cursorPosition);
        } catch (IndexOutOfBoundsException ignored) {
            DebugLog.error(LOG_TAG, "setCursor error : -2, ");
        }
    }

    /**
     * Apply textarea placeholder passed from page
     *
     * @param value The value of placeholder
     * @param tempUpdate The reference to the temporary {@link TextareaUpdate}
     */
    private void setPlaceholder(String value, TextareaUpdate tempUpdate) {
        placeholder = value;
        // Only records the text; the placeholder is redrawn in applyChanges through the
        // styleChanged flag.
        tempUpdate.styleChanged = true;
    }

    /**
     * Apply textarea placeholder style passed from page
     *
     * @param value The style sheet string of placeholder.
     * @param tempUpdate The reference to the temporary {@link TextareaUpdate}
     */
    private void parseFontStyle(String value, TextareaUpdate tempUpdate) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        // Parses a sheet such as "color: red; font-size: 14px" into key and value pairs. Items
        // without a colon are skipped, and anything after a second colon in an item is dropped.
        String[] list = value.split(";");
        if (list.length <= 0) {
            return;
        }

        for (String item : list) {
            String[] inner = item.split(":");
            if (inner.length < 2) {
                continue;
            }
            String key = inner[0].trim();
            String styleValue = inner[1].trim();
            // Only color, font-size and font-weight are recognised; other keys are ignored. The
            // flag is set only when the parser accepts the value.
            switch (key) {
                case "color":
                    if (parseColor(styleValue, textStyle)) {
                        tempUpdate.styleChanged = true;
                    }
                    break;
                case "font-size":
                    if (parseFontSize(styleValue, textStyle)) {
                        tempUpdate.styleChanged = true;
                    }
                    break;
                case "font-weight":
                    if (parseFontWeight(styleValue, textStyle)) {
                        tempUpdate.styleChanged = true;
                    }
                    break;
                default:
                    continue;
            }
        }
    }

    /**
     * the property in page which controls which class to applied to placeholder.
     *
     * @param value The class value which controls the appearance of placeholder.
     * @param tempUpdate The reference to the temporary {@link TextareaUpdate}
     */
    private void applyPlaceholderClass(String value, TextareaUpdate tempUpdate) {
        // Only the exact class name "textarea-placeholder" has an effect. It applies a fixed 15px
        // grey to textStyle, and any other class name is ignored.
        if (!("textarea-placeholder".equals(value))) {
            return;
        }
        if (parseFontSize("15px", textStyle)) {
            tempUpdate.styleChanged = true;
        }
        if (parseColor("rgb(128, 128, 128)", textStyle)) {
            tempUpdate.styleChanged = true;
        }
    }

    private boolean applyPlaceholderStyle(String attr, String value, TextareaUpdate tempUpdate) {
        // Returns true for all four keys even when parsing fails, so these keys are never passed
        // on to the base styling. fontFamily is accepted but has no effect.
        switch (attr) {
            case "color":
                if (parseColor(value, placeholderStyle)) {
                    tempUpdate.placeholderStyleChanged = true;
                }
                break;
            case "fontSize":
                if (parseFontSize(value, placeholderStyle)) {
                    tempUpdate.placeholderStyleChanged = true;
                }
                break;
            case "fontFamily":
                break;
            case "fontWeight":
                if (parseFontWeight(value, placeholderStyle)) {
                    tempUpdate.placeholderStyleChanged = true;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Apply the textarea autofocus property passed from page.
     *
     * @param value The focus state of TextareaView.
     */
    private void applyAutoFocus(String value) {
        editText.setAutoFocus(value);
    }

    /**
     * Apply the cursor position of textarea passed from page.
     *
     * @param value The cursor postion of TextareaView.
     */
    private void applyCursor(String value) {
        // A value that cannot be read as an integer gives cursor position 0.
        int res = Attributes.getInt(appInstance, value, 0);
        editText.setCursor(res);
    }

    /**
     * Apply the showConfirmBar of textarea passed from page.
     *
     * @param value The showConfirmBar state of TextareaView.
     */
    private void applyShowConfirmBar(String value) {
        // Boolean.valueOf is true only for "true" in any letter case; any other string, or null,
        // gives false.
        showConfirmBar = Boolean.valueOf(value);
    }

    /**
     * Apply the selectionStart of textarea passed from page.
     *
     * @param value the start position of the cursor of the textarea
     * @param tempUpdate The reference to the temporary {@link TextareaUpdate}
     */
    private void applySelectionStart(String value, TextareaUpdate tempUpdate) {
        int figure;
        try {
            // A value that is not a base-10 integer, null included, leaves selectionStart
            // unchanged and does not set the flag.
            figure = Integer.valueOf(value,10);
        } catch (NumberFormatException ignored) {
            return;
        }
        selectionStart = figure;
        tempUpdate.selectionChanged = true;
    }

    private void applySelectionEnd(String value, TextareaUpdate tempUpdate) {
        int figure;
        try {
            // Same parsing rule as applySelectionStart, applied to the end of the range.
            figure = Integer.valueOf(value,10);
        } catch (NumberFormatException ignored) {
            return;
        }
        selectionEnd = figure;
        tempUpdate.selectionChanged = true;
    }

    /**
     * Apply the maxlength property passed from page.
     *
     * @param value The maxlength of the content typed in TextareaView.
     */
    private void applyMaxLength(String value) {
        // Falls back to 140 characters when the value cannot be read as an integer.
        int res = Attributes.getInt(appInstance, value, 140);
        editText.setMaxLength(res);
    }

    /**
     * Apply the cursor-spacing property passed from page.
     *
     * @param value The cursor-spacing of TextareaView.
     */
    private void applyCursorSpacing(String value) {
        // The parsed size is truncated to an int, and an unparsable value gives 0.
        cursorSpacing = (int) CanvasResultHelper.parseSize(appInstance.getContext(), value, 0.0F);
    }

    /**
     * Apply the adjustPosition property of TextareaView passed from page.
     *
     * @param value The adjustPosition of TextareaView.
     */
    private void setAdjustPosition(String value) {
        adjustPosition = Boolean.valueOf(value);
    }

    /**
     * Apply the autoHeight property of TextareaView passed from page.
     *
     * @param value The autoHeight of TextareaView.
     * @param tempUpdate The reference to the temporary {@link TextareaUpdate}
     */
    private void applyAutoHeight(String value,TextareaUpdate tempUpdate) {
        // Passing "true" sets wrapHeight to false, so the layout uses WRAP_CONTENT and the field
        // grows itself. Passing "false" fixes the field to the component height. Both branches
        // mark the flags dirty so that applyChanges recomputes the layout params.
        if (Boolean.valueOf(value)) {
            setAutoHeight(false);
            editText.setAutoHeight(true);
            tempUpdate.dirty = true;
        } else {
            setAutoHeight(true);
            editText.setAutoHeight(false);
            tempUpdate.dirty = true;
        }
    }

    /**
     * Apply property of TextareaView passed from page.
     *
     * @param attr property name of TextareaView.
     * @param value The value of the property.
     * @param tempUpdate The reference to the temporary {@link TextareaUpdate}
     */
    private boolean applyAttribute(String attr, String value, TextareaUpdate tempUpdate) {
        switch (attr) {
            case "adjustPosition":
                setAdjustPosition(value);
                break;
            case "selectionStart":
                applySelectionStart(value, tempUpdate);
                break;
            case "selectionEnd":
                applySelectionEnd(value, tempUpdate);
                break;
            case "value":
                // The stored selection is re-applied after the new text is set, because setText
                // moves the cursor. The range then refers to the new text.
                applyValue(value);
                setSelectionRange(selectionStart, selectionEnd);
                break;
            case "placeholder":
                setPlaceholder(value, tempUpdate);
                break;
            case "placeholderStyle":
                parseFontStyle(value, tempUpdate);
                break;
            case "placeholderClass":
                applyPlaceholderClass(value, tempUpdate);
                break;
            case "disabled":
                // The field is enabled only when the attribute parses as false.
                getView().getEditText().setEnabled(!Attributes.getBoolean(value, true));
                break;
            case "cursor":
                applyCursor(value);
                break;
            // Both attribute names map to the same focus handling.
            case "autoFocus":
            case "focus":
                applyAutoFocus(value);
                break;
            case "maxlength":
                applyMaxLength(value);
                break;
            case "showConfirmBar":
                applyShowConfirmBar(value);
                break;
            case "autoHeight":
                applyAutoHeight(value, tempUpdate);
                break;
            case "cursorSpacing":
                applyCursorSpacing(value);
                break;
            default:
                return false;
        }
        return true;
    }

    private boolean parseColor(String value, TextStyle target) {
        // An empty string leaves the colour unchanged and reports no change. Any non-empty string
        // returns true, with the current colour passed as the parser's fallback.
        if (!TextUtils.isEmpty(value)) {
            target.color = CanvasResultHelper.parseColor(value, target.color);
            return true;
        } else {
            return false;
        }
    }

    private boolean parseFontSize(String value, TextStyle target) {
        // Float.MAX_VALUE serves as the failure sentinel, and a result within 0.0001 of it counts
        // as unparsed. Otherwise the size is truncated, so 14.7 becomes 14.
        float resValue = CanvasResultHelper.parseSize(appInstance.getContext(), value, Float.MAX_VALUE);
        if (Math.abs(resValue - Float.MAX_VALUE) > 0.0001f) {
            target.fontSize = (int) resValue;
            return true;
        } else {
            return false;
        }
    }

    private boolean parseFontWeight(String value, TextStyle target) {
        if (!TextUtils.isEmpty(value)) {
            // "bold", "bolder" and 500 to 900 map to BOLD. Every other non-empty value, including
            // unknown strings, maps to NORMAL and still reports a change.
            switch (value) {
                case "bold":
                case "bolder":
                case "500":
                case "600":
                case "700":
                case "800":
                case "900":
                    target.fontWeight = Typeface.BOLD;
                    break;
                case "normal":
                case "lighter":
                case "100":
                case "200":
                case "300":
                case "400":
                default:
                    target.fontWeight = Typeface.NORMAL;
                    break;
            }
            return true;
        } else {
            return false;
        }
    }

    private void setAutoHeight(boolean autoHeight) {
        wrapHeight = autoHeight;
        // Without layout params only the flag is recorded. The height is then applied by
        // attachView or applyChanges.
        if (textareaView.getEditText().getLayoutParams() == null) {
            return;
        }
        if (!wrapHeight) {
            textareaView.getEditText().getLayoutParams().height = (int) getHeight();
        } else {
            textareaView.getEditText().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    private void setSelectionRange(int selectionStart, int selectionEnd) {
        // Passes the stored values unchanged, including -1 when no selection was given.
        editText.selectRange(selectionStart, selectionEnd);
    }

    @Override
    protected boolean attachView() {
        // Content size is the component size minus padding and border on both sides. For example,
        // a width of 300 with padding 10 and border 1 on each side gives 278.
        int w = (int) (getWidth() - style.getPaddingLeft() - style.getPaddingRight()
                - style.getBorderLeft() - style.getBorderRight());
        int h = (int) (getHeight() - style.getPaddingTop() - style.getPaddingBottom()
                - style.getBorderTop() - style.getBorderBottom());
        if (!wrapHeight) {
            h = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (!fillWidth) {
            w = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // These layout params exist because TextareaView adds the edit field with an explicit
        // size.
        ViewGroup.LayoutParams layoutParams = textareaView.getEditText().getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        getViewHolder().addView(textareaView, VIEW_WIDTH, VIEW_HEIGHT);
        getViewHolder().setTag(R.id.hap_host_component, this);
        getViewHolder().setOnLayoutChangeListener(this);
        // Reports a size change only for a dimension that is WRAP_CONTENT and actually changed.
        // The value is converted to dp, and no event is sent when neither dimension changed.
        textareaView.getEditText().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                Map<String, Object> detail = new HashMap<>();
                if (!wrapHeight) {
                    int height = bottom - top;
                    if (oldBottom - oldTop != height) {
                        detail.put("height", CanvasResultHelper.pxToDp(appInstance.getContext(), height));
                    }
                }
                if (!fillWidth) {
                    int width = right - left;
                    if (oldRight - oldLeft != width) {
                        detail.put("width", CanvasResultHelper.pxToDp(appInstance.getContext(), width));
                    }
                }
                if (!detail.isEmpty()) {
                    sendSizeChangeEvent(detail);
                }
            }
        });
        return true;
    }

    @Override
    protected void applyChanges(EventFlags temp) {
        if (temp.dirty) {
            // Recomputes the field size the same way attachView does, then requests a new layout
            // so the changed params take effect.
            int width = (int) (getWidth() - style.getPaddingLeft() - style.getPaddingRight()
                    - style.getBorderLeft() - style.getBorderRight());
            int height = (int) (getHeight() - style.getPaddingTop() - style.getPaddingBottom()
                    - style.getBorderTop() - style.getBorderBottom());
            if (!wrapHeight) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (!fillWidth) {
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            textareaView.getEditText().getLayoutParams().width = width;
            textareaView.getEditText().getLayoutParams().height = height;
            textareaView.getEditText().requestLayout();
        }
        // The base class applies its changes first, then the textarea-specific flags are handled.
        super.applyChanges(temp);
        if (temp instanceof TextareaUpdate) {
            TextareaUpdate tempUpdate = (TextareaUpdate) temp;
            if (tempUpdate.selectionChanged) {
                // A range is applied only when it is non-negative and ordered and its end is at
                // most the text length. For a 5-character text, 0..5 is applied but 0..6 is not.
                if (selectionStart >= 0 && selectionStart <= selectionEnd
                        && selectionEnd <= textareaView.getEditText().getText().length()) {
                    try {
                        textareaView.getEditText().setSelection(selectionStart, selectionEnd);
                    } catch (IndexOutOfBoundsException ignored) {
                        DebugLog.error(LOG_TAG, "set cursor error.");
                    }
                }
            }
            if (tempUpdate.styleChanged) {
                // The placeholder is drawn with textStyle, the style taken from the
                // placeholderStyle and placeholderClass attributes.
                editText.setPlaceholder(placeholder, textStyle.color, textStyle.fontSize,
                        textStyle.fontWeight);
            }
            if (tempUpdate.placeholderStyleChanged) {
                // The typed text uses placeholderStyle, the style taken from the color, fontSize
                // and fontWeight styles. The size is given in pixels, and bold is simulated with
                // fake-bold painting rather than a bold typeface.
                textareaView.getEditText().setTextColor(placeholderStyle.color);
                textareaView.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        placeholderStyle.fontSize);

                TextPaint paint = textareaView.getEditText().getPaint();
                if (placeholderStyle.fontWeight == Typeface.BOLD) {
                    paint.setFakeBoldText(true);
                } else {
                    paint.setFakeBoldText(false);
                }
            }
            if (temp.getLayoutState().isPaddingChanged() || temp.getLayoutState().isBorderChanged()) {
                if (textareaView.getEditText() != null) {
                    // Padding and border are applied together as padding of the outer
                    // TextareaView, so the edit field sits inside the content box.
                    float left = style.getPaddingLeft() + style.getBorderLeft();
                    float top = style.getPaddingTop() + style.getBorderTop();
                    float right = style.getPaddingRight() + style.getBorderRight();
                    float bottom = style.getPaddingBottom() + style.getBorderBottom();
                    getView().setPadding((int) left, (int) top, (int) right, (int) bottom);
                }
            }
            if (tempUpdate.getLayoutState().isTextAlignChanged() && getView() != null) {
                // "center" also keeps the text top-aligned. "right" sets END alone, and "left" or
                // any other value sets START.
                switch (style.getTextAlign()) {
                    case "center":
                        getView().getEditText().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        break;
                    case "right":
                        getView().getEditText().setGravity(Gravity.END);
                        break;
                    case "left":
                    default:
                        getView().getEditText().setGravity(Gravity.START);
                        break;
                }
            }
        }
    }

    @Override
    protected EventFlags createEventFlags() {
        // Guarantees that the flags passed to applyStyle, applyAttribute and applyChanges are a
        // TextareaUpdate.
        return new TextareaUpdate();
    }

    @Override
    public void destroyView() {
        // Hides the keyboard and detaches the confirm-bar and keyboard listeners from the field.
        editText.register();
    }

    @Override
    public TextareaView createView() {
        // Sets both view fields that every apply method relies on, so this must run before any
        // attribute is applied.
        textareaView = new TextareaView(getContext(), this, this);
        editText = textareaView.getEditText();
        return textareaView;
    }

    @Override
    public AppInstance getHelper() {
        return appInstance;
    }

    @Override
    public boolean isHoldKeyboard() {
        return false;
    }

    @Override
    public boolean isConfirmHold() {
        return false;
    }

    @Override
    public boolean isTextArea() {
        // Returns the showConfirmBar setting. The edit field uses it to decide whether to show the
        // confirm bar and to add its height to the keyboard height.
        return showConfirmBar;
    }

    @Override
    public boolean isAdjustPosition() {
        return adjustPosition;
    }

    @Override
    public int getCursorSpacing() {
        return cursorSpacing;
    }

    @Override
    public void onInput(Map<String, Object> detail) {
        // The input, confirm, focus, blur, linechange and keyboardheightchange handlers all send
        // their detail map this same way.
        JSONObject json = new JSONObject();
        json.put("detail", detail);
        sendEvent("input", json);
    }

    @Override
    public void onConfirm(Map<String, Object> detail) {
        JSONObject json = new JSONObject();
        json.put("detail", detail);
        sendEvent("confirm", json);
    }

    @Override
    public void onFocus(Map<String, Object> detail) {
        JSONObject json = new JSONObject();
        json.put("detail", detail);
        sendEvent("focus", json);
    }

    @Override
    public void onBlur(Map<String, Object> detail) {
        JSONObject json = new JSONObject();
        json.put("detail", detail);
        sendEvent("blur", json);
    }

    @Override
    public void onLineChange(Map<String, Object> detail) {
        JSONObject json = new JSONObject();
        json.put("detail", detail);
        sendEvent("linechange", json);
    }

    @Override
    public void onKeyboardHeightChange(Map<String, Object> detail) {
        JSONObject json = new JSONObject();
        json.put("detail", detail);
        sendEvent("keyboardheightchange", json);
    }

    @Override
    public ComponentContext getScrollController() {
        // The component context serves the edit field as its scroll controller for moving and
        // cutting the page.
        return context;
    }
}
