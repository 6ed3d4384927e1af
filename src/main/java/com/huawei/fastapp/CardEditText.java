/*
 * Single-line text input that reports its state to a host through ChangeCallback objects, with
 * separate callbacks for edits, enter-key actions and selection moves. Text edits flow from a
 * TextWatcher into currentText and then, after a 25 ms debounce on ExecutorHolder, into
 * notifyChangeTask. Selection changes are debounced the same way into selectionChangeTask. The
 * input type is set from names such as "password" or "email", and the direction logic reads the
 * input type, so setHostInputType reapplies direction after each change. While the caret setting
 * is "auto", the caret colour follows the host text colour.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;

import com.huawei.uikit.phone.hwedittext.widget.HwEditText;

import java.util.HashMap;
import java.util.Map;

public class CardEditText extends HwEditText
        implements TextInputHost, ChangeNotifier, TextStyleHost, NameValueTarget, Directional {
    private static final String TAG = "FlexEditText";

    private static final String TEXT_TYPE = "text";

    private String name;
    /**
     * -1 means no direction has been requested, and applyGravityAndDirection returns early until
     * setDir stores another value.
     */
    private int dirType = -1;
    /**
     * Last text the host side knows about. afterTextChanged and setValue compare against it, so
     * unchanged text triggers no notification. Every constructor starts it as the empty string.
     */
    private String currentText;

    /**
     * Set by setValue when no TextWatcher exists yet, so that setChangeCallback can later schedule
     * one notification carrying the value stored before any callback was attached.
     */
    private boolean pendingValueSync;

    /**
     * Latest selection passed to onSelectionChanged, read later by selectionChangeTask when its
     * debounce expires.
     */
    private int selStart;
    private int selEnd;

    /**
     * Selection last passed on to selectionCallback; selectionChangeTask compares against it to
     * suppress repeated reports.
     */
    private int lastSelStart;
    private int lastSelEnd;

    /**
     * True once setHostTextColor has run; until then applyCaretColor does nothing and the caret
     * colour is left untouched.
     */
    private boolean hasHostTextColor;
    private int hostTextColor;

    /**
     * Raw string from setCaretColor. setHostTextColor checks it for the literal "auto" to decide
     * whether the caret should follow the new text colour.
     */
    private String caretColorSetting;

    private ChangeCallback changeCallback;
    private ChangeCallback enterKeyCallback;
    private ChangeCallback selectionCallback;
    /**
     * Created by the first setChangeCallback and reused afterwards. Whether it exists also tells
     * setValue if setText will update currentText by itself.
     */
    private TextWatcher textWatcher;

    public CardEditText(@NonNull Context context) {
        super(context);
        this.hasHostTextColor = false;
        this.currentText = "";
    }

    public CardEditText(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hasHostTextColor = false;
        this.currentText = "";
    }

    public CardEditText(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.hasHostTextColor = false;
        this.currentText = "";
    }

    /**
     * Debounces change notifications: any pending notifyChangeTask is removed before a fresh one
     * is posted 25 ms out. A burst of edits inside that window therefore ends in a single callback
     * carrying the final currentText.
     */
    private void scheduleValueNotify() {
        final int delay = 25;
        ExecutorHolder.removeCallbacks(notifyChangeTask);
        ExecutorHolder.postDelayed(notifyChangeTask, delay);
    }

    /**
     * Called from the editor action listener set in initView, and its result becomes that
     * listener's result. For IME_ACTION_NEXT, DONE or PREVIOUS it returns false, so the editor's
     * default handling still runs. Any other id, including IME_ACTION_UNSPECIFIED, returns true
     * and the action counts as consumed. In every case the enter-key callback gets a one-entry map
     * with the text under "value".
     */
    private boolean onEnterKeyAction(int actionId, String text) {
        boolean isBlockingNewLine = actionId != EditorInfo.IME_ACTION_NEXT
                && actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_PREVIOUS;

        Map<String, Object> tmp = new HashMap<>(1);
        tmp.put("value", text);

        ChangeCallback callback = this.enterKeyCallback;
        if (null != callback) {
            callback.invoke(this, tmp);
        }

        return isBlockingNewLine;
    }

    /**
     * Installed for password input. Returning false from onCreateActionMode aborts the selection
     * action mode, so the field shows no copy, cut or paste menu.
     */
    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
        }
    };

    /**
     * Applies the stored dirType. For non-password input it sets both the layout and the text
     * direction; for password input it only changes gravity. Values other than 0, 1 and 3 fall to
     * the default branch and change nothing.
     */
    private void applyGravityAndDirection() {
        int dirTypeTmp = this.dirType;
        if (dirTypeTmp < 0) {
            return;
        }

        int gravity;
        switch (dirTypeTmp) {
            case 0: {
                // LTR
                if (this.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        && !"password".equals(inputTypeName(this.getInputType()))) {
                    this.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    this.setTextDirection(View.TEXT_DIRECTION_LTR);
                } else {
                    // align left for password
                    gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    this.setGravity(gravity);
                }
                break;
            }
            case 1: {
                // RTL
                if (this.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        && !"password".equals(inputTypeName(this.getInputType()))) {
                    this.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    this.setTextDirection(View.TEXT_DIRECTION_RTL);
                } else {
                    // align right for password
                    gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                    this.setGravity(gravity);
                }
                break;
            }
            case 3: {
                // Read before the branch, but only the password path uses it, combining it with
                // Gravity.CENTER to form the gravity.
                int layoutDir = this.getResources().getConfiguration().getLayoutDirection();
                // locale
                if (this.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        && !"password".equals(inputTypeName(this.getInputType()))) {
                    this.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                    this.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                } else {
                    // layoutDir: 0->LTR ; 1->RTL
                    gravity = layoutDir | Gravity.CENTER;
                    this.setGravity(gravity);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Maps an input-type bitmask back to the names setHostInputType accepts. Matching is exact, so
     * any extra flag gives the empty string, as does TYPE_NULL. For example, TYPE_CLASS_TEXT
     * combined with TYPE_TEXT_FLAG_MULTI_LINE gives the empty string.
     */
    private String inputTypeName(int type) {
        String typeName;
        if (type == InputType.TYPE_NULL) {
            typeName = "";
        } else if (type == InputType.TYPE_CLASS_TEXT) {
            typeName = TEXT_TYPE;
        } else if (type == (InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE)) {
            typeName = "date";
        } else if (type == (InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME)) {
            typeName = "time";
        } else if (type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
            typeName = "email";
        } else if (type == InputType.TYPE_CLASS_NUMBER) {
            typeName = "number";
        } else if (type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            typeName = "password";
        } else {
            typeName = "";
        }

        return typeName;
    }

    /**
     * Copies the host text colour to the caret; if setHostTextColor was never called, the caret is
     * left as it is.
     */
    private void applyCaretColor() {
        if (this.hasHostTextColor) {
            this.setTextCursorColor(this.hostTextColor);
        }
    }

    /**
     * Override drawableStateChanged().
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    /**
     * Override onSelectionChanged().
     *
     * @param selStart Start position.
     * @param selEnd End position.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        this.selStart = selStart;
        this.selEnd = selEnd;

        // Reposting on every selection change means a drag that fires many events leads to one
        // comparison against the last reported range, 25 ms after the final event.
        ExecutorHolder.removeCallbacks(selectionChangeTask);
        ExecutorHolder.postDelayed(selectionChangeTask, 25);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean superFeature = super.onTouchEvent(event);
        // The non-short-circuit | runs PressStateHelper on every touch event, even when the
        // superclass already handled it; the event counts as handled if either reports true.
        return superFeature | PressStateHelper.onTouchFeedback(this, event);
    }

    /**
     * Init Function.
     */
    public void initView() {
        // Set size as 15dp
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // Text and hint colours are parsed from rgba strings by ColorParser; the hint uses a lower
        // alpha than the text.
        this.setTextColor(ColorParser.parseColor("rgba(0,0,0,0.87)"));
        this.setHintTextColor(ColorParser.parseColor("rgba(0,0,0,0.38)"));

        this.setBackground(null);
        this.setSingleLine();

        this.setGravity(Gravity.CENTER_VERTICAL);

        // Goes through setHostInputType, which returns early if the current type already maps to
        // "text" and otherwise also reapplies direction.
        this.setHostInputType(TEXT_TYPE);

        // Editor actions go to onEnterKeyAction, whose result decides whether the action is
        // consumed; a null text reaches it as the empty string.
        this.setOnEditorActionListener((view, actionId, event) -> {
            String currentText = view.getText() != null ? view.getText().toString() : "";
            return this.onEnterKeyAction(actionId, currentText);
        });
    }

    /**
     * Resolves the caret colour in this order: "auto" follows the host text colour, "transparent"
     * becomes white with zero alpha, and any other string is parsed. A string ColorParser cannot
     * parse falls back to the "auto" behaviour for now. Only a literal "auto" makes later
     * setHostTextColor calls update the caret.
     */
    @Override
    public void setCaretColor(String caretColor) {
        this.caretColorSetting = caretColor;
        int newColor;

        if ("auto".equals(caretColor)) {
            this.applyCaretColor();
            return;
        }

        if ("transparent".equals(caretColor)) {
            newColor = ColorParser.parseColor("rgba(255,255,255,0)");
        } else {
            Integer integer = ColorParser.parseColorOrNull(caretColor);
            if (null == integer) {
                this.applyCaretColor();
                return;
            }

            newColor = integer;
        }

        this.setTextCursorColor(newColor);
    }

    @Override
    public void setChangeCallback(ChangeCallback callback) {
        this.changeCallback = callback;

        // The watcher is built only once; later calls just replace the callback that
        // notifyChangeTask reaches.
        if (null == this.textWatcher) {
            this.textWatcher = new TextWatcher() {
                /**
                 * @param editable Editable Param.
                 */
                @Override
                public void afterTextChanged(Editable editable) {
                    String text = editable.toString();
                    // Skips text equal to currentText, so replacing "abc" with "abc", or a setText
                    // from setValue after currentText was already stored, schedules nothing.
                    if (currentText.equals(text)) {
                        return;
                    }

                    currentText = text;
                    scheduleValueNotify();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            };
        }

        // Delivers a value stored by setValue before any callback existed. The flag is cleared
        // first so the value is sent only once.
        if (this.pendingValueSync) {
            this.pendingValueSync = false;
            this.scheduleValueNotify();
        }

        // Removing before adding keeps exactly one registration of the watcher, however often
        // setChangeCallback runs.
        this.removeTextChangedListener(this.textWatcher);
        this.addTextChangedListener(this.textWatcher);
    }

    @Override
    public void setDir(int dirType) {
        // A repeated value skips the gravity and direction work.
        if (this.dirType == dirType) {
            return;
        }

        this.dirType = dirType;
        this.applyGravityAndDirection();
    }

    @Override
    public void setEnterKeyClickCallback(ChangeCallback callback) {
        this.enterKeyCallback = callback;
    }

    /**
     * Function set for InputType.
     */
    @Override
    public void setHostInputType(String inputType) {
        // Compares by name, so requesting "password" on a field already of that exact type returns
        // before the input type or direction is touched.
        if (inputTypeName(this.getInputType()).equals(inputType)) {
            // Same inputType
            return;
        }

        switch (inputType) {
            case TEXT_TYPE:
                this.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case "date":
                this.setInputType(InputType.TYPE_CLASS_DATETIME
                        | InputType.TYPE_DATETIME_VARIATION_DATE);
                break;
            case "time":
                this.setInputType(InputType.TYPE_CLASS_DATETIME
                        | InputType.TYPE_DATETIME_VARIATION_TIME);
                break;
            case "email":
                this.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case "password":
                this.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                // Suppresses the selection action mode for password fields; see
                // actionModeCallback.
                this.setCustomSelectionActionModeCallback(this.actionModeCallback);
                break;
            case "number":
                // For "number", only a DigitsKeyListener is installed. It accepts digits, the
                // decimal point, both signs and an exponent letter, so input such as "-1.5e3" can
                // be typed.
                this.setKeyListener(DigitsKeyListener.getInstance("0123456789.+-eE"));
                break;
            // An unknown name leaves the input type unchanged but still reaches the direction
            // reapplication below.
            default:
                break;
        }

        // The direction handling branches on whether the field is a password, so it is recomputed
        // after every input-type switch.
        this.applyGravityAndDirection();
    }

    /**
     * Function set.
     *
     * @param color Text color.
     */
    @Override
    public void setHostTextColor(int color) {
        // Stored for applyCaretColor; the caret follows the new colour only when the caret setting
        // is "auto".
        this.hostTextColor = color;
        this.hasHostTextColor = true;
        this.setTextColor(color);

        if ("auto".equals(this.caretColorSetting)) {
            this.applyCaretColor();
        }
    }

    /**
     * Function set for name.
     *
     * @param name Name.
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Function set.
     *
     * @param callback Call back.
     */
    @Override
    public void setSelectionChangeCallback(ChangeCallback callback) {
        this.selectionCallback = callback;
    }

    /**
     * Function set for value.
     *
     * @param value value.
     */
    @Override
    public void setValue(String value) {
        // Equal text returns early: no setText call and no notification.
        if (this.currentText.equals(value)) {
            return;
        }

        this.setText(value);
        // setText() will trigger afterTextChanged()

        if (null != this.textWatcher) {
            // With a watcher attached, the setText call above has already gone through
            // afterTextChanged, which updated currentText and scheduled the notification.
            return;
        }

        // Without a watcher nothing reacted to setText, so currentText is stored here and the
        // notification is deferred until setChangeCallback runs.
        this.currentText = value;

        this.pendingValueSync = true;
    }

    /**
     * Runs after the debounce and reads name and currentText at that moment, not when it was
     * scheduled. Both "text" and "value" carry the same string. When no change callback is set it
     * does nothing.
     */
    private final Runnable notifyChangeTask = new Runnable() {
        @Override
        public void run() {
            Map<String, Object> params = new HashMap<>(3);
            params.put("name", name);
            params.put("text", currentText);
            params.put("value", currentText);
            if (null != changeCallback) {
                changeCallback.invoke(CardEditText.this, params);
            }
        }
    };

    /**
     * Reports selection changes with an empty map but skips two cases: the old and new selections
     * are both plain carets, or the selection equals the one last reported. Example: last 2–6, now
     * 4–4 is reported and recorded; a later caret move to 7–7 is skipped because both are carets,
     * and the last recorded selection stays 4–4.
     */
    private final Runnable selectionChangeTask = new Runnable() {
        @Override
        public void run() {
            if (lastSelStart == lastSelEnd && selStart == selEnd) {
                return;
            }

            if (selStart == lastSelStart && selEnd == lastSelEnd) {
                return;
            }

            lastSelStart = selStart;
            lastSelEnd = selEnd;
            if (null != selectionCallback) {
                selectionCallback.invoke(CardEditText.this, new HashMap<>());
            }
        }
    };
}
