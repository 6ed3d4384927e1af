/*
 * Native text-input component for a web app page. It wraps an EditorLayout and its edit text,
 * takes attributes and styles from the page, and dispatches input, confirm, focus, blur,
 * keyboard-height and line-change events. handleProperty and applyStyle store values and set flags
 * on an InputStyleState. applyFlags later reads those flags and pushes layout size, selection,
 * placeholder, text style, padding and alignment onto the view. createView must run first, because
 * almost every other method uses inputView or editor. attachView sizes the edit text from the
 * component box minus padding and border, and reports edit-text size changes through syncSize when
 * a dimension is not auto.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.input.component.InputEditText;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.webapp.AppInstance;
import com.huawei.fastapp.webapp.DirtyFlags;
import com.huawei.fastapp.webapp.NativeComponent;
import com.taobao.weex.dom.flex.Attributes;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生组件：input
 */
public class WebappTextareaComponent extends NativeComponent<EditorLayout> implements InputEventListener, MapEventListener {
    /**
     * Width and height passed with inputView to the wrapper's addView in attachView.
     */
    private static final int DEFAULT_WIDTH = 1600;

    private static final int DEFAULT_HEIGHT = 2400;

    private final String logTag = WebappTextareaComponent.class.getSimpleName();

    /**
     * -1 means no selection has been set. applyFlags applies a selection only when start >= 0,
     * start <= end and end is at most the text length.
     */
    private int selectionStart = -1;

    private int selectionEnd = -1;

    /**
     * Held until applyFlags sees placeholderChanged and pushes it to the editor together with
     * placeholderStyle.
     */
    private String placeholder = "";

    /**
     * Pixels, set by applyCursorSpacing and exposed through getCursorSpacing; stays 0 if unset or
     * unparsable.
     */
    private int cursorSpacing = 0;

    /**
     * Boolean.valueOf yields true only for "true" in any letter case, so any other value, or null,
     * turns these flags off.
     */
    private boolean adjustPosition = true;

    private boolean showConfirmBar = true;

    /**
     * Placeholder text and typed text keep separate styles; each starts at 12 px, normal weight
     * and black.
     */
    private TextStyle placeholderStyle = new TextStyle();

    private TextStyle textStyle = new TextStyle();

    /**
     * Both are set in createView, where editor is taken from inputView.getEditText().
     */
    private EditorLayout inputView = null;

    private BaseEditText editor = null;

    private boolean autoWidth = true;

    /**
     * When true, attachView and applyFlags give the edit text the container height; when false, it
     * wraps its content, and height changes are reported through syncSize. applyAutoHeight stores
     * the opposite of the attribute value here.
     */
    private boolean autoHeight = true;

    /**
     * 应用属性
     *
     * @param name 属性名称
     * @param value 属性值
     * @param flags 标志对象
     * @return 应用成功/失败
     */
    private boolean applyAttribute(String name, String value, InputStyleState flags) {
        // Returns false only for attribute names not listed below, which handleProperty then
        // reports as unhandled.
        boolean success = true;
        switch (name) {
            case "adjustPosition":
                applyAdjustPosition(value);
                break;
            case "cursor":
                applyCursor(value);
                break;
            case "cursorSpacing":
                applyCursorSpacing(value);
                break;
            case "autoFocus":
            case "focus":
                applyAutoFocus(value);
                break;
            case "autoHeight":
                applyAutoHeight(value, flags);
                break;
            case "maxlength":
                applyMaxLength(value);
                break;
            case "disabled":
                // Enabled is the inverse of the parsed flag; TRUE is the fallback passed to the
                // parser.
                getView().getEditText().setEnabled(!Attributes.getBoolean(value, Boolean.TRUE));
                break;
            case "placeholder":
                applyPlaceholder(value, flags);
                break;
            case "placeholderClass":
                applyPlaceholderClass(value, flags);
                break;
            case "placeholderStyle":
                applyPlaceholderStyle(value, flags);
                break;
            case "selectionEnd":
                applySelectionEnd(value, flags);
                break;
            case "selectionStart":
                applySelectionStart(value, flags);
                break;
            case "showConfirmBar":
                applyShowConfirmBar(value);
                break;
            case "value":
                applyValue(value);
                // After the text is replaced, the stored selection range is requested again
                // against the new text; both ends are -1 if no selection attribute has parsed.
                applySelectionRange(selectionStart, selectionEnd);
                break;
            default:
                success = false;
                break;
        }
        return success;
    }

    /**
     * 应用软键盘是否自动上推页面
     *
     * @param value 属性值
     */
    private void applyAdjustPosition(String value) {
        this.adjustPosition = Boolean.valueOf(value);
    }

    /**
     * 应用初始时是否聚焦
     *
     * @param autofocus 属性值
     */
    private void applyAutoFocus(String autofocus) {
        editor.setAutoFocus(autofocus);
    }

    /**
     * 应用输入框高度是否自动调整
     *
     * @param value 属性值
     * @param flags 标志对象
     */
    private void applyAutoHeight(String value, InputStyleState flags) {
        // Attribute "true" leads to updateEditorHeight(false), which pins the height; "false"
        // switches to wrap-content. Either way the dirty flag makes applyFlags recompute the size.
        if (Boolean.valueOf(value)) {
            updateEditorHeight(false);
            editor.setAutoHeight(Boolean.TRUE);
        } else {
            updateEditorHeight(true);
            editor.setAutoHeight(Boolean.FALSE);
        }
        flags.dirty = true;
    }

    /**
     * 应用光标位置
     *
     * @param value 属性值
     */
    private void applyCursor(String value) {
        // 0 is the fallback passed to the parser when the value cannot be read.
        int cursor = Attributes.getInt(appInstance, value, 0);
        editor.setCursor(cursor);
    }

    /**
     * 应用光标与键盘的距离
     *
     * @param value 属性值
     */
    private void applyCursorSpacing(String value) {
        // Converts a length string to pixels, with 0 as the fallback, and truncates to int.
        cursorSpacing = (int) CanvasUtils.parseLengthPx(appInstance.getContext(), value, 0.0F);
    }

    /**
     * 应用最大可输入长度
     *
     * @param value 属性值
     */
    private void applyMaxLength(String value) {
        // 140 is the fallback passed to the parser when the value cannot be read.
        int maxLength = Attributes.getInt(appInstance, value, 140);
        editor.setMaxLength(maxLength);
    }

    /**
     * 应用placeHolder
     *
     * @param value 属性值
     * @param flags 标志对象
     */
    private void applyPlaceholder(String value, InputStyleState flags) {
        placeholder = value;
        // Nothing is pushed to the editor here; applyFlags does that once per batch of changes.
        flags.placeholderChanged = true;
    }

    /**
     * 应用placeHolder对应的class名
     *
     * @param value 属性值
     * @param flags 标志对象
     */
    private void applyPlaceholderClass(String value, InputStyleState flags) {
        // Only the class name "textarea-placeholder" has an effect: it sets a 15px font size and a
        // grey color on placeholderStyle.
        if ("textarea-placeholder".equals(value)) {
            if (parseFontSize("15px", placeholderStyle)) {
                flags.textStyleChanged = true;
            }

            if (parseColor("rgb(128, 128, 128)", placeholderStyle)) {
                flags.textStyleChanged = true;
            }
        }
    }

    /**
     * 应用placeHolder样式
     *
     * @param value 属性值
     * @param flags 标志对象
     */
    private void applyPlaceholderStyle(String value, InputStyleState flags) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Example: "color: red; font-size: 14px" splits into two entries, giving keys "color" and
        // "font-size" with values "red" and "14px". Entries without a colon are skipped, and
        // unknown keys are ignored.
        String[] splits = value.split(";");
        if (splits.length <= 0) {
            return;
        }
        for (String split : splits) {
            String[] subSplits = split.split(":");
            if (subSplits.length < 2) {
                continue;
            }
            String key = subSplits[0].trim();
            // A value that itself contains ':' keeps only the text before its second colon.
            String valueStr = subSplits[1].trim();
            boolean changed = false;
            switch (key) {
                case "color":
                    changed = parseColor(valueStr, placeholderStyle);
                    break;
                case "font-size":
                    changed = parseFontSize(valueStr, placeholderStyle);
                    break;
                case "font-weight":
                    changed = parseFontWeight(valueStr, placeholderStyle);
                    break;
                default:
                    break;
            }
            // The placeholder is marked changed if any one entry parsed.
            if (changed) {
                flags.placeholderChanged = true;
            }
        }
    }

    /**
     * 应用选中文本的结束位置
     *
     * @param value 属性值
     * @param flags 标志对象
     */
    private void applySelectionEnd(String value, InputStyleState flags) {
        try {
            // An unparsable value keeps the previous end and leaves selectionChanged untouched.
            selectionEnd = Integer.valueOf(value, 10);
        } catch (NumberFormatException e) {
            return;
        }

        flags.selectionChanged = true;
    }

    /**
     * 应用选中文本的起始位置
     *
     * @param value 属性值
     * @param flags 标志对象
     */
    private void applySelectionStart(String value, InputStyleState flags) {
        try {
            // Same rule as applySelectionEnd: an unparsable value changes nothing.
            selectionStart = Integer.valueOf(value, 10);
        } catch (NumberFormatException e) {
            return;
        }

        flags.selectionChanged = true;
    }

    /**
     * 应用显示确定按钮
     *
     * @param value 属性值
     */
    private void applyShowConfirmBar(String value) {
        this.showConfirmBar = Boolean.valueOf(value);
    }

    /**
     * 应用文本样式
     *
     * @param key 属性名称
     * @param value 属性值
     * @param flags 标志对象
     * @return 应用成功/失败
     */
    private boolean applyTextStyle(String key, String value, InputStyleState flags) {
        // Known keys return true even when parsing fails, so applyStyle does not pass them on to
        // the superclass.
        switch (key) {
            case "fontSize":
                if (parseFontSize(value, textStyle)) {
                    flags.textStyleChanged = true;
                }
                break;
            case "color":
                if (parseColor(value, textStyle)) {
                    flags.textStyleChanged = true;
                }
                break;
            case "fontWeight":
                if (parseFontWeight(value, textStyle)) {
                    flags.textStyleChanged = true;
                }
                break;
            case "fontFamily":
                // fontFamily is accepted and ignored, which also stops the superclass from
                // handling it.
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 加载颜色
     *
     * @param valueStr 属性值
     * @param style 字体样式
     * @return 解析是否成功
     */
    private boolean parseColor(String valueStr, TextStyle style) {
        boolean changed = false;
        if (!TextUtils.isEmpty(valueStr)) {
            // The current color is passed as the fallback. Any non-empty string counts as a
            // change, even if the color it yields is the same.
            style.color = CanvasUtils.parseColor(valueStr, style.color);
            changed = true;
        }
        return changed;
    }

    /**
     * 加载字体大小
     *
     * @param valueStr 属性值
     * @param style 字体样式
     * @return 解析是否成功
     */
    private boolean parseFontSize(String valueStr, TextStyle style) {
        // Float.MAX_VALUE is the fallback, and a result within 0.0001 of it means the string did
        // not parse. Any real size differs from it by far more.
        float textSize = CanvasUtils.parseLengthPx(appInstance.getContext(), valueStr, Float.MAX_VALUE);
        if (Math.abs(textSize - Float.MAX_VALUE) > 0.0001F) {
            style.fontSize = (int) textSize;
            return true;
        }
        return false;
    }

    /**
     * 加载字体粗细
     *
     * @param valueStr 属性值
     * @param style 字体样式
     * @return 解析是否成功
     */
    private boolean parseFontWeight(String valueStr, TextStyle style) {
        if (!TextUtils.isEmpty(valueStr)) {
            // "bold", "bolder" and 500 to 900 map to BOLD; every other non-empty value, such as
            // "normal" or "400", maps to NORMAL.
            switch (valueStr) {
                case "bold":
                case "bolder":
                case "500":
                case "600":
                case "700":
                case "800":
                case "900":
                    style.fontWeight = Typeface.BOLD;
                    break;
                default:
                    style.fontWeight = Typeface.NORMAL;
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * 应用输入内容
     *
     * @param value 属性值
     */
    private void applyValue(String value) {
        // Keeps the caret position across setText. A negative position (-1 with no selection)
        // becomes 0. A position past the new text's end makes setSelection throw, and the error is
        // only logged.
        int cursorPos = inputView.getEditText().getSelectionStart();
        editor.setText(value);
        if (cursorPos <= 0) {
            cursorPos = 0;
        }
        try {
            editor.setSelection(cursorPos);
        } catch (IndexOutOfBoundsException e) {
            WebAppLogger.d(logTag, "setCursor error : " + -2 + ", ");
        }
    }

    /**
     * 调整输入框高度
     *
     * @param isAutoHeight 是否自动调整高度
     */
    private void updateEditorHeight(boolean isAutoHeight) {
        this.autoHeight = isAutoHeight;
        // Before layout params exist, only the flag is stored; attachView and applyFlags apply it
        // later.
        if (inputView.getEditText().getLayoutParams() == null) {
            return;
        }
        if (!autoHeight) {
            // getHeight3 is used whole here, while attachView and applyFlags subtract padding and
            // border.
            inputView.getEditText().getLayoutParams().height = (int) getHeight3();
        } else {
            inputView.getEditText().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * 应用选区的起止位置
     *
     * @param start 起始位置
     * @param end 结束位置
     */
    private void applySelectionRange(int start, int end) {
        editor.setSelectionDelayed(start, end);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean attachView() {
        // Example: width 300 with padding 10 and 10 and borders 1 and 1 gives a container width of
        // 278.
        int containerWidth = (int) (getWidth3() - style.getPaddingLeft() - style.getPaddingRight()
            - style.getBorderLeftWidth() - style.getBorderRightWidth());
        int containerHeight = (int) (getHeight3() - style.getPaddingTop() - style.getPaddingBottom()
            - style.getBorderTopWidth() - style.getBorderBottomWidth());

        // autoHeight or autoWidth true means a fixed container size; false means the edit text
        // wraps its content.
        int height = !autoHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : containerHeight;
        int width = !autoWidth ? ViewGroup.LayoutParams.WRAP_CONTENT : containerWidth;
        // The edit text must already have layout params here, since they are read without a null
        // check.
        inputView.getEditText().getLayoutParams().width = width;
        inputView.getEditText().getLayoutParams().height = height;
        getWrapper().addView(inputView, DEFAULT_WIDTH, DEFAULT_HEIGHT);
        // The tag lets code holding the wrapper view find this component.
        getWrapper().setTag(R.id.tag_component, this);
        getWrapper().setOnLayoutChangeListener(this);
        inputView.getEditText().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a dimension that is not auto and whose size actually changed is reported,
                // converted from pixels to a style value. Nothing is sent when neither applies.
                Map sizeDic = new HashMap<>();
                if (!autoHeight) {
                    int h = bottom - top;
                    int oh = oldBottom - oldTop;
                    if (oh != h) {
                        sizeDic.put("height", CanvasUtils.convertPxToStyleValue(appInstance.getContext(), h));
                    }
                }
                if (!autoWidth) {
                    int w = right - left;
                    int ow = oldRight - oldLeft;
                    if (ow != w) {
                        sizeDic.put("width", CanvasUtils.convertPxToStyleValue(appInstance.getContext(), w));
                    }
                }
                if (!sizeDic.isEmpty()) {
                    syncSize(sizeDic);
                }
            }
        });
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public EditorLayout createView() {
        // The component is passed twice, once for each listener interface it implements.
        this.inputView = new EditorLayout(getContext(), this, this);
        this.editor = this.inputView.getEditText();
        return this.inputView;
    }

    /** {@inheritDoc} */
    @Override
    protected DirtyFlags createDirtyFlags() {
        // Supplies the flag type that handleProperty, applyStyle and applyFlags cast to.
        return new InputStyleState();
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroyView() {
        editor.destroy();
    }

    @Override
    public AppInstance getAppInstance() {
        return appInstance;
    }

    @Override
    public void onAttached(Map<String, Object> detail) {
        // Each listener callback below wraps its detail map as {"detail": ...} and dispatches one
        // fixed event: onAttached sends input, onDetached confirm, onInit keyboardheightchange,
        // onPrepared linechange, onVisible blur and onHidden focus.
        JSONObject data = new JSONObject();
        data.put("detail", detail);
        dispatchEvent("input", data);
    }

    @Override
    public void onDetached(Map<String, Object> detail) {
        JSONObject data = new JSONObject();
        data.put("detail", detail);
        dispatchEvent("confirm", data);
    }

    @Override
    public boolean isShowConfirmBar() {
        return showConfirmBar;
    }

    @Override
    public boolean isTextArea() {
        // isTextArea and isPassword both return false.
        return false;
    }

    @Override
    public void onInit(Map<String, Object> detail) {
        JSONObject data = new JSONObject();
        data.put("detail", detail);
        dispatchEvent("keyboardheightchange", data);
    }

    @Override
    public void onPrepared(Map<String, Object> detail) {
        JSONObject data = new JSONObject();
        data.put("detail", detail);
        dispatchEvent("linechange", data);
    }

    @Override
    protected boolean handleProperty(String key, String value, DirtyFlags flags) {
        // The superclass gets each key first; only keys it rejects reach applyAttribute, and only
        // when the flags are an InputStyleState.
        if (!super.handleProperty(key, value, flags)) {
            if (flags instanceof InputStyleState) {
                return (applyAttribute(key, value, (InputStyleState) flags));
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean applyStyle(String key, Object value, DirtyFlags flags) {
        // Text-style keys are tried first; null values and other keys fall through to the
        // superclass.
        if (value != null && flags instanceof InputStyleState) {
            if (applyTextStyle(key, value.toString(), (InputStyleState) flags)) {
                return true;
            }

        }
        return super.applyStyle(key, value, flags);
    }

    @Override
    public int getCursorSpacing() {
        return cursorSpacing;
    }

    @Override
    public boolean isPassword() {
        return false;
    }

    @Override
    protected void applyFlags(DirtyFlags dirty) {
        // A layout change recomputes the same sizes as attachView and requests a new layout before
        // the superclass applies its own flags.
        if (dirty.dirty) {
            // layout change
            int containerWidth = (int) (getWidth3() - style.getPaddingLeft() - style.getPaddingRight()
                - style.getBorderLeftWidth() - style.getBorderRightWidth());
            int containerHeight = (int) (getHeight3() - style.getPaddingTop() - style.getPaddingBottom()
                - style.getBorderTopWidth() - style.getBorderBottomWidth());

            int height = !autoHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : containerHeight;
            int width = !autoWidth ? ViewGroup.LayoutParams.WRAP_CONTENT : containerWidth;
            inputView.getEditText().getLayoutParams().width = width;
            inputView.getEditText().getLayoutParams().height = height;
            inputView.getEditText().requestLayout();
        }
        super.applyFlags(dirty);
        if (dirty instanceof InputStyleState) {
            InputStyleState flags = (InputStyleState) dirty;
            if (flags.selectionChanged) {
                // Example: for the text "hello" (length 5), the range 1–5 is applied, but an end
                // of 6 is skipped.
                if (selectionStart >= 0
                    && selectionStart <= selectionEnd
                    && selectionEnd <= inputView.getEditText().getText().length()) {
                    try {
                        inputView.getEditText().setSelection(selectionStart, selectionEnd);
                    } catch (IndexOutOfBoundsException e) {
                        WebAppLogger.d(logTag, "set cursor error.");
                    }
                }
            }
            if (flags.placeholderChanged) {
                // Placeholder text and placeholderStyle are pushed together, so a style-only
                // change also resends the text.
                editor.setPlaceholder(placeholder, placeholderStyle.color, placeholderStyle.fontSize, placeholderStyle.fontWeight);
            }
            if (flags.textStyleChanged) {
                inputView.getEditText().setTextColor(textStyle.color);
                // COMPLEX_UNIT_PX, because parseFontSize already stored the size in pixels.
                inputView.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, textStyle.fontSize);
                TextPaint textPaint = inputView.getEditText().getPaint();
                // Weight is drawn with fake bold on the paint instead of a bold typeface; only
                // BOLD and NORMAL are possible values.
                if (textStyle.fontWeight == Typeface.BOLD) {
                    textPaint.setFakeBoldText(true);
                } else {
                    textPaint.setFakeBoldText(false);
                }
            }
            if (dirty.getStyleState().isBorderDirty() || dirty.getStyleState().isPaddingDirty()) {
                if (inputView.getEditText() != null) {
                    float left = style.getPaddingLeft() + style.getBorderLeftWidth();
                    float top = style.getPaddingTop() + style.getBorderTopWidth();
                    float right = style.getPaddingRight() + style.getBorderRightWidth();
                    float bottom = style.getPaddingBottom() + style.getBorderBottomWidth();
                    // Each side's view padding is CSS padding plus border, truncated to int; for
                    // example, padding 8 plus border 1.5 gives 9.
                    getView().setPadding((int) left, (int) top, (int) right, (int) bottom);
                }
            }

            if (flags.getStyleState().isTextAlignDirty() && getView() != null) {
                int gravity = Gravity.START;
                String textAlign = style.getTextAlign();
                // getTextAlign must not return null, since a switch on null throws. "center"
                // centres horizontally and pins text to the top, "right" maps to END, and anything
                // else keeps START.
                switch (textAlign) {
                    case "center":
                        gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        break;
                    case "right":
                        gravity = Gravity.END;
                        break;
                    case "left":
                    default:
                        break;
                }
                getView().getEditText().setGravity(gravity);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean isAdjustPosition() {
        return adjustPosition;
    }

    @Override
    public void onVisible(Map<String, Object> detail) {
        JSONObject data = new JSONObject();
        data.put("detail", detail);
        dispatchEvent("blur", data);

    }

    @Override
    public NativeComponentHost getTextStyle() {
        return pageHost;
    }

    @Override
    public void onHidden(Map<String, Object> detail) {
        JSONObject data = new JSONObject();
        data.put("detail", detail);
        dispatchEvent("focus", data);
    }

    /**
     * Adds three flags to the base dirty flags; reset clears them along with the base so each
     * batch starts clean.
     */
    private static class InputStyleState extends DirtyFlags {
        boolean selectionChanged = false;
        boolean placeholderChanged = false;
        boolean textStyleChanged = false;

        @Override
        public void reset() {
            super.reset();
            selectionChanged = false;
            placeholderChanged = false;
            textStyleChanged = false;
        }
    }

    /**
     * fontSize is in pixels, fontWeight is Typeface.BOLD or NORMAL, and color is an ARGB int.
     */
    private static class TextStyle {

        int fontSize = 12;

        int fontWeight = Typeface.NORMAL;

        int color = Color.BLACK;
    }
}
