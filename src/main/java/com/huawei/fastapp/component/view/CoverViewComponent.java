/*
 * Renders one block of text over a native BorderView, with optional scrolling, single-line mode,
 * rounded corners and borders. applyStyle and applyAttribute record incoming values into fields
 * and into a CoverViewStyle flag object. applyChanges then reads those flags to create or update
 * the TextView, rebuild the rounded background drawable, and apply border widths, colours and
 * padding. The TextView is built lazily on the first text change. Corner radii are kept as raw
 * strings and parsed only when changes are applied.
 */
package com.huawei.fastapp.component.view;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.fastapp.page.EventFlags;
import com.huawei.fastapp.page.NativeComponent;
import com.huawei.fastapp.util.DebugLog;
import com.huawei.fastapp.border.BorderAttribute;
import com.huawei.fastapp.border.BorderView;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用于在原生组件上覆盖可滚动文本，只支持覆盖一段文本，对应web标签：cover-view
 */
public class CoverViewComponent extends NativeComponent<BorderView> {
    private static final String TAG = CoverViewComponent.class.getSimpleName();
    private static final String COVER_CONTENT = "coverContent";
    private static final String OVERFLOW = "overflow";
    private static final String OVERFLOW_X = "overflowX";
    private static final String OVERFLOW_Y = "overflowY";
    private static final String WHITE_SPACE = "whiteSpace";
    private static final String BORDER_RADIUS = "borderRadius";
    private static final String BORDER_TOP_LEFT_RADIUS = "borderTopLeftRadius";
    private static final String BORDER_TOP_RIGHT_RADIUS = "borderTopRightRadius";
    private static final String BORDER_BOTTOM_RIGHT_RADIUS = "borderBottomRightRadius";
    private static final String BORDER_BOTTOM_LEFT_RADIUS = "borderBottomLeftRadius";
    private static final String CENTER = "center";
    private static final String RIGHT = "right";
    /**
     * Last non-empty coverContent value; applyAttribute compares against it so that resending the
     * same text does not mark the text as changed.
     */
    private String text = null;

    /**
     * Raw style strings kept as given, for example "8px 4px"; applyChanges parses each one only
     * when its matching has...Radius flag is set.
     */
    private String borderRadius;
    private String borderTopLeftRadius;
    private String borderTopRightRadius;
    private String borderBottomRightRadius;
    private String borderBottomLeftRadius;
    /**
     * Stays null until the first text change, then is reused for every later update.
     */
    private TextView textView;

    /**
     * Only "center" and "right" match, exactly and case-sensitively; any other value gives LEFT.
     */
    private int toGravity(String textAlign) {
        switch (textAlign) {
            case CENTER:
                return Gravity.CENTER;
            case RIGHT:
                return Gravity.RIGHT;
            default:
        }
        return Gravity.LEFT;
    }

    @Override
    protected boolean applyStyle(String key, Object value, EventFlags eventFlags) {
        // Keys the base class handles are consumed there, so only the rest reach the cover-view
        // cases below.
        if (super.applyStyle(key, value, eventFlags)) {
            return true;
        }
        // Values are only recorded here, into fields and flags; the drawing waits for
        // applyChanges.
        if (eventFlags instanceof CoverViewStyle) {
            final CoverViewStyle actionClass = (CoverViewStyle) eventFlags;
            switch (key) {
                case OVERFLOW:
                case OVERFLOW_X:
                case OVERFLOW_Y:
                    // All three overflow keys share one flag; only "scroll", in any case, turns it
                    // on, so values such as "auto" or "hidden" leave the text unscrollable.
                    actionClass.scrollable = "scroll".equalsIgnoreCase(value.toString());
                    break;
                case WHITE_SPACE:
                    // 文本内容换行方式，"nowrap"时单行显示，默认单行
                    actionClass.singleLine = "nowrap".equalsIgnoreCase(value.toString());
                    break;
                case BORDER_RADIUS:
                    // Besides raising the flag for applyChanges, the raw string goes straight to
                    // the BorderView when it parses as a px list, and null otherwise.
                    actionClass.hasBorderRadius = true;
                    borderRadius = value.toString();
                    getView().setCornerRadius(isPxValueList(borderRadius) ? borderRadius : null);
                    break;
                case BORDER_TOP_LEFT_RADIUS:
                    // Per-corner keys only record the string and the flag; parsing, and the
                    // fallback to 0 for bad values, happen in applyChanges.
                    actionClass.hasTopLeftRadius = true;
                    borderTopLeftRadius = value.toString();
                    break;
                case BORDER_TOP_RIGHT_RADIUS:
                    actionClass.hasTopRightRadius = true;
                    borderTopRightRadius = value.toString();
                    break;
                case BORDER_BOTTOM_RIGHT_RADIUS:
                    actionClass.hasBottomRightRadius = true;
                    borderBottomRightRadius = value.toString();
                    break;
                case BORDER_BOTTOM_LEFT_RADIUS:
                    actionClass.hasBottomLeftRadius = true;
                    borderBottomLeftRadius = value.toString();
                    break;
                default:
                    // Unknown style keys return false, so the caller sees them as not consumed.
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected EventFlags createEventFlags() {
        // Supplies the CoverViewStyle that the apply methods look for with instanceof; with any
        // other EventFlags type they skip their cover-view handling.
        return new CoverViewStyle();
    }

    @Override
    public void destroyView() {
        DebugLog.error(TAG, "Destroy cover-view component instance.");
    }

    @Override
    public BorderView createView() {
        DebugLog.info(TAG, "Create cover-view component instance.");
        // The view starts empty; createTextView adds the text child later.
        return new BorderView(appInstance.getContext());
    }

    @Override
    protected boolean applyAttribute(String key, String value, EventFlags eventFlags) {
        if (super.applyAttribute(key, value, eventFlags)) {
            return true;
        }
        if (eventFlags instanceof CoverViewStyle) {
            CoverViewStyle styleAction = (CoverViewStyle) eventFlags;
            switch (key) {
                case COVER_CONTENT:
                    // A null or empty coverContent is ignored and the previous text stays; the
                    // same text again returns true without setting textChanged, so applyChanges
                    // does not reapply it.
                    if (!TextUtils.isEmpty(value)) {
                        if (value.equals(text)) {
                            break;
                        }
                        text = value;
                        styleAction.textChanged = true;
                    }
                    break;
                default:
                    // Unknown attributes are logged and reported as not handled.
                    DebugLog.error(TAG, String.format(Locale.ENGLISH, "Unknown attribute(%s), ignore it.", key));
                    return false;
            }
            return true;
        }
        // Reached only when the flags object is not a CoverViewStyle.
        String message = String.format(Locale.ENGLISH, "Wrong attributeAction class(%s).", eventFlags.getClass().getSimpleName());
        DebugLog.error(TAG, message);
        return false;
    }

    @Override
    protected void applyChanges(EventFlags eventFlags) {
        // The base class applies its changes first; the steps below read background colour, text
        // colour and border widths from the same style object.
        super.applyChanges(eventFlags);
        if (eventFlags instanceof CoverViewStyle) {
            CoverViewStyle styleAction = (CoverViewStyle) eventFlags;
            // This method pushes text, colour and font size only when coverContent changed, so a
            // colour or size change alone does not reach an existing TextView here.
            if (styleAction.textChanged) {
                applyText(styleAction);
            }
            // A value containing "%" or a unit other than "px" is skipped entirely. "px" is stripped
            // and tokens are split on runs of whitespace.
            // Radii follow GradientDrawable's order: an x/y pair for top-left, top-right,
            // bottom-right, then bottom-left. For example, "8px 4px" gives {8,8,4,4,0,0,0,0}:
            // top-left 8, top-right 4, bottom corners square.
            if (styleAction.hasBorderRadius) {
                if (isPxValueList(borderRadius)) {
                    String[] stringArray = borderRadius.replace("px", "").trim().split("\\s+");
                    List<String> res = new ArrayList<>();
                    for (String s : stringArray) {
                        res.add(s);
                    }
                    // A single value rounds all four corners equally, e.g. "6px" gives radius 6 on
                    // every corner.
                    if (res.size() == 1) {
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                        gradientDrawable.setCornerRadius(Float.parseFloat(res.get(0)));
                        gradientDrawable.setColor(style.getBackgroundColor());
                        getView().setBackground(gradientDrawable);
                    } else if (res.size() == 2) {
                        float[] radii = {
                            Float.parseFloat(res.get(0)),
                            Float.parseFloat(res.get(0)),
                            Float.parseFloat(res.get(1)),
                            Float.parseFloat(res.get(1)),
                            0.0f,
                            0.0f,
                            0.0f,
                            0.0f
                        };
                        getView().setBackground(createRoundedDrawable(style.getBackgroundColor(), radii));
                    } else if (res.size() == 3) {
                        // Three values fill top-left, top-right and bottom-right, and bottom-left
                        // stays square, e.g. "8 4 2" gives {8,8,4,4,2,2,0,0}.
                        float[] radii = {
                            Float.parseFloat(res.get(0)),
                            Float.parseFloat(res.get(0)),
                            Float.parseFloat(res.get(1)),
                            Float.parseFloat(res.get(1)),
                            Float.parseFloat(res.get(2)),
                            Float.parseFloat(res.get(2)),
                            0.0f,
                            0.0f
                        };
                        getView().setBackground(createRoundedDrawable(style.getBackgroundColor(), radii));
                    } else if (res.size() == 4) {
                        // Four values set top-left, top-right, bottom-right and bottom-left in
                        // that order, each with equal x and y.
                        float[] radii = {
                            Float.parseFloat(res.get(0)),
                            Float.parseFloat(res.get(0)),
                            Float.parseFloat(res.get(1)),
                            Float.parseFloat(res.get(1)),
                            Float.parseFloat(res.get(2)),
                            Float.parseFloat(res.get(2)),
                            Float.parseFloat(res.get(3)),
                            Float.parseFloat(res.get(3))
                        };
                        getView().setBackground(createRoundedDrawable(style.getBackgroundColor(), radii));
                    } else {
                        // Five or more tokens are only logged, and this branch sets no background.
                        FastAppLog.debug(TAG, "UnExpected list");
                    }
                }
            }

            // Each corner takes two slots (x, then y). A corner is 0 when it is unset, given in
            // percent or another unit than px, or given as more than two tokens.
            float[] radii = new float[8];

            if (styleAction.hasTopLeftRadius) {
                if (isPxValueList(borderTopLeftRadius)) {
                    String[] stringArray = borderTopLeftRadius.replace("px", "").trim().split("\\s+");
                    List<String> res = new ArrayList<>();
                    for (String s : stringArray) {
                        res.add(s);
                    }
                    // One token gives a circular corner with x equal to y; two tokens give an
                    // elliptical corner, e.g. "10px 4px" gives x 10 and y 4.
                    if (res.size() == 1) {
                        radii[0] = Float.parseFloat(res.get(0));
                        radii[1] = Float.parseFloat(res.get(0));
                    } else if (res.size() == 2) {
                        radii[0] = Float.parseFloat(res.get(0));
                        radii[1] = Float.parseFloat(res.get(1));
                    } else {
                        radii[0] = 0;
                        radii[1] = 0;
                    }
                } else {
                    radii[0] = 0;
                    radii[1] = 0;
                }
            } else {
                radii[0] = 0;
                radii[1] = 0;
            }

            // Parsed the same way as top-left, into slots 2 and 3.
            if (styleAction.hasTopRightRadius) {
                if (isPxValueList(borderTopRightRadius)) {
                    String[] stringArray = borderTopRightRadius.replace("px", "").trim().split("\\s+");
                    List<String> res = new ArrayList<>();
                    for (String s : stringArray) {
                        res.add(s);
                    }
                    if (res.size() == 1) {
                        radii[2] = Float.parseFloat(res.get(0));
                        radii[3] = Float.parseFloat(res.get(0));
                    } else if (res.size() == 2) {
                        radii[2] = Float.parseFloat(res.get(0));
                        radii[3] = Float.parseFloat(res.get(1));
                    } else {
                        radii[2] = 0;
                        radii[3] = 0;
                    }
                } else {
                    radii[2] = 0;
                    radii[3] = 0;
                }
            } else {
                radii[2] = 0;
                radii[3] = 0;
            }

            // Same parsing, into slots 4 and 5.
            if (styleAction.hasBottomRightRadius) {
                if (isPxValueList(borderBottomRightRadius)) {
                    String[] stringArray = borderBottomRightRadius.replace("px", "").trim().split("\\s+");
                    List<String> res = new ArrayList<>();
                    for (String s : stringArray) {
                        res.add(s);
                    }
                    if (res.size() == 1) {
                        radii[4] = Float.parseFloat(res.get(0));
                        radii[5] = Float.parseFloat(res.get(0));
                    } else if (res.size() == 2) {
                        radii[4] = Float.parseFloat(res.get(0));
                        radii[5] = Float.parseFloat(res.get(1));
                    } else {
                        radii[4] = 0;
                        radii[5] = 0;
                    }
                } else {
                    radii[4] = 0;
                    radii[5] = 0;
                }
            } else {
                radii[4] = 0;
                radii[5] = 0;
            }

            // Same parsing, into slots 6 and 7.
            if (styleAction.hasBottomLeftRadius) {
                if (isPxValueList(borderBottomLeftRadius)) {
                    String[] stringArray = borderBottomLeftRadius.replace("px", "").trim().split("\\s+");
                    List<String> res = new ArrayList<>();
                    for (String s : stringArray) {
                        res.add(s);
                    }
                    if (res.size() == 1) {
                        radii[6] = Float.parseFloat(res.get(0));
                        radii[7] = Float.parseFloat(res.get(0));
                    } else if (res.size() == 2) {
                        radii[6] = Float.parseFloat(res.get(0));
                        radii[7] = Float.parseFloat(res.get(1));
                    } else {
                        radii[6] = 0;
                        radii[7] = 0;
                    }
                } else {
                    radii[6] = 0;
                    radii[7] = 0;
                }
            } else {
                radii[6] = 0;
                radii[7] = 0;
            }

            // This runs on every apply unless the borderRadius branch above set the background and
            // no per-corner value has arrived; it then replaces that background with the per-corner
            // values.
            if (!(styleAction.hasBorderRadius && isPxValueList(borderRadius)) || styleAction.hasTopLeftRadius
                || styleAction.hasTopRightRadius || styleAction.hasBottomRightRadius || styleAction.hasBottomLeftRadius) {
                // Each new drawable takes style.getBackgroundColor(), so the background colour is
                // repainted together with the corners.
                getView().setBackground(createRoundedDrawable(style.getBackgroundColor(), radii));
            }

            // Borders are rebuilt only when the layout state reports a border change. The bounds
            // are the component's position less the cut box offset, e.g. left 100, cut box left 20
            // and width 50 give left 80 and right 130.
            if (styleAction.getLayoutState().isBorderChanged()) {
                styleAction.border.setLeftWidth(style.getBorderLeft()).setTopWidth(style.getBorderTop())
                    .setRightWidth(style.getBorderRight()).setBottomWidth(style.getBorderBottom())
                    .setLeftColor(style.getBorderColorLeft()).setTopColor(style.getBorderColorTop())
                    .setRightColor(style.getBorderColorRight()).setBottomColor(style.getBorderColorBottom())
                    .setLeft(getLeft() - style.getCutBox().left).setTop(getTop() - style.getCutBox().top)
                    .setRight(getLeft() - style.getCutBox().left + getWidth())
                    .setBottom(getTop() - style.getCutBox().top + getHeight());
                getView().applyAttribute(styleAction.border.build(), true);
                // Padding equal to the border widths keeps the text inside the drawn border; the
                // widths are truncated to whole pixels, so 1.5 becomes 1.
                getView().setPadding(
                    (int) style.getBorderLeft(),
                    (int) style.getBorderTop(),
                    (int) style.getBorderRight(),
                    (int) style.getBorderBottom());
            }
        }
    }

    /**
     * Builds a filled rectangle whose corners follow radii in GradientDrawable's x/y pair order,
     * which expects eight values.
     */
    public static GradientDrawable createRoundedDrawable(int color, float[] radii) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(radii);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    /**
     * True when, after every "px" is removed, each whitespace-separated token parses as a float:
     * "8px 4px" passes, while "50%" or "2em" throw NumberFormatException and give false.
     */
    private static boolean isPxValueList(String value) {
        try {
            for (String s : value.replace("px", "").trim().split("\\s+")) {
                Float.parseFloat(s);
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void applyText(CoverViewStyle styleAction) {
        // The TextView is built once, so scrollable and singleLine take effect only as they stand
        // at the first text change.
        if (textView == null) {
            createTextView(styleAction);
        }
        textView.setText(text);
        // Colour and size are read from the current style on each call, and the size is applied in
        // raw pixels.
        textView.setTextColor(style.getTextColor());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getFontSize());
        textView.setIncludeFontPadding(false);
    }

    private void createTextView(CoverViewStyle styleAction) {
        textView = new TextView(appInstance.getContext());
        if (styleAction.scrollable) {
            textView.setVerticalScrollBarEnabled(true);
            // The movement method lets the text scroll by touch within the view's bounds.
            textView.setMovementMethod(new ScrollingMovementMethod());
        }
        if (styleAction.singleLine) {
            textView.setSingleLine(true);
            // setLines(1) also fixes the height to one line, alongside single-line mode.
            textView.setLines(1);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // The child wraps its content and is placed inside the BorderView by the textAlign gravity
        // combined with CENTER.
        params.gravity = toGravity(style.getTextAlign()) | Gravity.CENTER;
        getView().addView(textView, params);
    }

    /**
     * Per-update record of what applyStyle and applyAttribute saw, read by applyChanges;
     * singleLine starts true, and any whiteSpace value other than "nowrap" clears it.
     */
    private class CoverViewStyle extends EventFlags {
        boolean textChanged = false;
        boolean scrollable = false;
        boolean singleLine = true;
        boolean hasBorderRadius = false;
        boolean hasTopLeftRadius = false;
        boolean hasTopRightRadius = false;
        boolean hasBottomRightRadius = false;
        boolean hasBottomLeftRadius = false;
        /**
         * Builder that collects border widths, colours and bounds before they are handed to the
         * BorderView.
         */
        BorderAttribute.Builder border = new BorderAttribute.Builder();
    }
}
