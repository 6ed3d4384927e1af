/*
 * Renders a native cover view. It is a BorderFrameLayout that can hold one TextView showing the
 * coverContent attribute, and it takes rounded backgrounds, borders and padding from styles.
 * handleProperty and applyStyle record what changed in a CoverViewAttrAction and keep the raw
 * values in fields. applyFlags then reads those flags and fields to build the text view and the
 * background drawables. The flags object comes from createDirtyFlags, and each handler and
 * applyFlags does its cover-view work only when it receives that subclass.
 */
package com.huawei.fastapp;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.DirtyFlags;
import com.huawei.fastapp.webapp.NativeComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CoverViewComponent extends NativeComponent<BorderFrameLayout> {
    private static final String TAG71 = "z41";

    private static final String WHITE_SPACE = "whiteSpace";
    private static final String BORDER_RADIUS = "borderRadius";
    private static final String BORDER_TOP_LEFT_RADIUS = "borderTopLeftRadius";
    private static final String BORDER_TOP_RIGHT_RADIUS = "borderTopRightRadius";
    private static final String BORDER_BOTTOM_RIGHT_RADIUS = "borderBottomRightRadius";
    private static final String BORDER_BOTTOM_LEFT_RADIUS = "borderBottomLeftRadius";

    /**
     * Raw borderRadius style value, such as "8px" or "4px 8px". applyStyle sets it and applyFlags
     * parses it, ignoring it whenever it contains a percent sign.
     */
    private String radiusValue;
    /**
     * Raw per-corner values. Each may be one length, used for both x and y, or two lengths, x then
     * y, and applyFlags parses them.
     */
    private String topLeftRadiusValue;
    private String topRightRadiusValue;
    private String bottomRightRadiusValue;
    private String bottomLeftRadiusValue;

    private static final String ALIGN_CENTER = "center";
    private static final String ALIGN_RIGHT = "right";

    private static final String COVER_CONTENT = "coverContent";

    private static final String OVERFLOW = "overflow";
    private static final String OVERFLOW_X = "overflowX";
    private static final String OVERFLOW_Y = "overflowY";

    /**
     * Last non-empty coverContent accepted. handleProperty compares against it, so a repeated
     * value does not mark the content as changed.
     */
    private String content = null;
    /**
     * Built lazily by createTextView on the first content change, then reused for every later text
     * update.
     */
    private TextView textView;

    /**
     * Puts the stored content, the current color and the font size in pixels onto the TextView,
     * creating the view first if needed. Font padding is turned off so the text box is not padded
     * above and below the glyphs.
     */
    private void applyText(CoverViewAttrAction action) {
        if (textView == null) {
            createTextView(action);
        }
        textView.setText(content);
        textView.setTextColor(style.getColor());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getFontSize());
        textView.setIncludeFontPadding(false);
    }

    /**
     * Creates the TextView and adds it to the layout. The scrollable and singleLine flags are read
     * only here, so an overflow or whiteSpace change that arrives after the view exists does not
     * reconfigure it.
     */
    private void createTextView(CoverViewAttrAction action) {
        textView = new TextView(appInstance.getContext());

        if (action.scrollable) {
            textView.setVerticalScrollBarEnabled(true);
            textView.setMovementMethod(new ScrollingMovementMethod());
        }
        if (action.singleLine) {
            textView.setSingleLine(true);
            textView.setLines(1);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gravity.CENTER carries both centering bits. ORing it with START or END keeps that side,
        // because LEFT and RIGHT already include the horizontal center bit. The result is the
        // aligned side plus vertical centering, or centering on both axes for "center".
        lp.gravity = gravityOf(style.getTextAlign()) | Gravity.CENTER;
        getView().addView(textView, lp);
    }


    /**
     * Builds a filled rectangle with per-corner radii. cornerRadius must hold eight values, the x
     * then y radius for top-left, top-right, bottom-right and bottom-left, as
     * GradientDrawable.setCornerRadii expects.
     */
    public static GradientDrawable createRoundedDrawable(int backgroundColor, float[] cornerRadius) {
        final GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadii(cornerRadius);
        gd.setColor(backgroundColor);
        return gd;
    }

    /**
     * Maps the textAlign style. Only "center" and "right" are matched, exactly; any other string,
     * "left" included, falls to START.
     */
    private int gravityOf(String align) {
        switch (align) {
            case ALIGN_CENTER: return Gravity.CENTER;
            case ALIGN_RIGHT: return Gravity.END;
            default: return Gravity.START;
        }
    }

    /**
     * Supplies the CoverViewAttrAction that handleProperty, applyStyle and applyFlags check for. A
     * different DirtyFlags type makes them log or skip their cover-view work.
     */
    @Override
    protected DirtyFlags createDirtyFlags() {
        return new CoverViewAttrAction();
    }

    @Override
    public void onDestroyView() {
        WebAppLogger.d(TAG71, "Destroy cover-view component instance.");
    }

    /**
     * Change record for one update batch. The corner booleans only say that a style arrived; the
     * values themselves live in the component's fields.
     */
    private static class CoverViewAttrAction extends DirtyFlags {
        boolean contentChanged = false;

        boolean scrollable = false;

        /**
         * Defaults to true, so a TextView created before any whiteSpace style is single-line. Any
         * whiteSpace value other than "nowrap" turns it off.
         */
        boolean singleLine = true;
        boolean hasRadius = false;
        boolean hasTopLeftRadius = false;

        boolean hasTopRightRadius = false;
        boolean hasBottomRightRadius = false;
        boolean hasBottomLeftRadius = false;
        /**
         * Each flags object owns its own builder, which applyFlags fills and builds when padding
         * or border styles change.
         */
        ShadowConfig.Builder configBuilder = new ShadowConfig.Builder();


    }

    /**
     * The base class gets the attribute first, and only coverContent is handled here. It returns
     * true for coverContent even when the value is empty or equals the current content, so the
     * attribute counts as consumed without setting contentChanged. Unknown names and foreign flag
     * types are logged and return false.
     */
    @Override
    protected boolean handleProperty(String attrName, String attrValue, DirtyFlags flags) {
        if (super.handleProperty(attrName, attrValue, flags)) {
            return true;
        }

        String hintMsg;
        if (flags instanceof CoverViewAttrAction) {
            CoverViewAttrAction attrAction = (CoverViewAttrAction) flags;
            switch (attrName) {
                case COVER_CONTENT:
                    // Example: content "A" followed by "A" again leaves contentChanged false, and
                    // "" is ignored, so the earlier text stays on screen.
                    if (!TextUtils.isEmpty(attrValue) && !attrValue.equals(content)) {
                        content = attrValue;
                        attrAction.contentChanged = true;
                    }
                    return true;
                default:  break;
            }
            hintMsg = String.format(Locale.ENGLISH, "Unknown attribute(%s), ignore it.", attrName);
        } else {
            hintMsg = String.format(Locale.ENGLISH, "Wrong attributeAction class(%s).",
                flags.getClass().getSimpleName());
        }
        WebAppLogger.d(TAG71, hintMsg);
        return false;
    }

    /**
     * Base styles are handled first. Overflow and whiteSpace only set creation flags for the
     * TextView, and borderRadius is applied at once as well as recorded. The four corner styles
     * are only stored here and take effect in applyFlags.
     */
    @Override
    protected boolean applyStyle(String styleName, Object styleValue, DirtyFlags flags) {

        if (super.applyStyle(styleName, styleValue, flags)) {
            return true;
        }

        if (flags instanceof CoverViewAttrAction) {
            CoverViewAttrAction attrAction = (CoverViewAttrAction) flags;

            switch (styleName) {
                case OVERFLOW:
                case OVERFLOW_X:
                case OVERFLOW_Y:
                    // All three overflow names share one flag, so whichever arrives last decides.
                    // Any value except "scroll", compared ignoring case, sets it false, for
                    // example "hidden".
                    attrAction.scrollable = "scroll".equalsIgnoreCase(styleValue.toString());
                    return true;
                case WHITE_SPACE:

                    attrAction.singleLine = "nowrap".equalsIgnoreCase(styleValue.toString());
                    return true;

                case BORDER_RADIUS:
                    attrAction.hasRadius = true;
                    radiusValue = styleValue.toString();

                    // Hands the raw string to the view right away, percent values included.
                    // applyFlags may later also set a rounded background drawable from the same
                    // value.
                    getView().setCornerRadius(radiusValue);
                    return true;

                // Stored raw; parsing and the percent check happen in applyFlags.
                case BORDER_TOP_LEFT_RADIUS:
                    attrAction.hasTopLeftRadius = true;
                    topLeftRadiusValue = styleValue.toString();
                    return true;

                case BORDER_TOP_RIGHT_RADIUS:
                    attrAction.hasTopRightRadius = true;
                    topRightRadiusValue = styleValue.toString();
                    return true;

                case BORDER_BOTTOM_RIGHT_RADIUS:
                    attrAction.hasBottomRightRadius = true;
                    bottomRightRadiusValue = styleValue.toString();
                    return true;

                case BORDER_BOTTOM_LEFT_RADIUS:
                    attrAction.hasBottomLeftRadius = true;
                    bottomLeftRadiusValue = styleValue.toString();
                    return true;

                default:
                    break;
            }

        }
        return false;
    }

    /**
     * Connects the component's gesture detector to the layout once the view exists.
     */
    @Override
    public void onViewCreated() {
        getView().setGestureDetected(getGestureDetector());

    }

    /**
     * Steps run in this order: base flags, text, the borderRadius background, the per-corner
     * background, then padding and border config. The per-corner step can replace the background
     * the borderRadius step set, so the order matters.
     */
    @Override
    protected void applyFlags(DirtyFlags flags) {
        super.applyFlags(flags);
        if (! (flags instanceof CoverViewAttrAction)) {
            return;
        }
        CoverViewAttrAction coverViewAttrAction = (CoverViewAttrAction) flags;
        // Only a new non-empty coverContent leads here, so style changes alone do not touch the
        // text.
        if (coverViewAttrAction.contentChanged) {
            applyText(coverViewAttrAction);
        }

        // Percent radii are skipped. "px" is stripped and the rest is split on single spaces, so
        // "8px 4px" gives two tokens. Every token must parse as a float, or Float.parseFloat
        // throws NumberFormatException.
        if (coverViewAttrAction.hasRadius && !radiusValue.contains("%")) {
            String radius = radiusValue.replace("px", "");
            String[] radiusArray = radius.split(" ");
            List<String> index = new ArrayList<>();
            Collections.addAll(index, radiusArray);

            // One token gives one radius for every corner; "8px" rounds all four corners by 8.
            if (index.size() == 1) {
                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setCornerRadius(Float.parseFloat(index.get(0)));
                gd.setColor(style.getBackgroundColor());
                getView().setBackground(gd);
            } else if (index.size() == 2) {
                // With two tokens the first is top-left, the second is top-right, and the bottom
                // corners stay square; "6px 10px" gives {6,6,10,10,0,0,0,0}.
                float[] cornerRadius = new float[] {
                        Float.parseFloat(index.get(0)), Float.parseFloat(index.get(0)), //卷曲角的左上角的x和y半径
                        Float.parseFloat(index.get(1)), Float.parseFloat(index.get(1)), //卷曲角的右上角的x和y半径
                        0, 0, // 卷曲角的右下角的x和y半径
                        0, 0, // 卷曲角的左下角的x和y半径
                };
                getView().setBackground(createRoundedDrawable(style.getBackgroundColor(), cornerRadius));
            } else if (index.size() == 3) {
                // Three tokens fill top-left, top-right and bottom-right in order, leaving
                // bottom-left at 0.
                float[] cornerRadius = new float[] {
                        Float.parseFloat(index.get(0)), Float.parseFloat(index.get(0)), //卷曲角的左上角的x和y半径
                        Float.parseFloat(index.get(1)), Float.parseFloat(index.get(1)), //卷曲角的右上角的x和y半径
                        Float.parseFloat(index.get(2)), Float.parseFloat(index.get(2)), // 卷曲角的右下角的x和y半径
                        0, 0, // 卷曲角的左下角的x和y半径
                };
                getView().setBackground(createRoundedDrawable(style.getBackgroundColor(), cornerRadius));
            } else if (index.size() == 4) {
                // Four tokens set the corners clockwise from top-left, each used for both x and y.
                float[] cornerRadius = new float[] {
                        Float.parseFloat(index.get(0)), Float.parseFloat(index.get(0)), //卷曲角的左上角的x和y半径
                        Float.parseFloat(index.get(1)), Float.parseFloat(index.get(1)), //卷曲角的右上角的x和y半径
                        Float.parseFloat(index.get(2)), Float.parseFloat(index.get(2)), // 卷曲角的右下角的x和y半径
                        Float.parseFloat(index.get(3)), Float.parseFloat(index.get(3)), // 卷曲角的左下角的x和y半径
                };
                getView().setBackground(createRoundedDrawable(style.getBackgroundColor(), cornerRadius));
            } else {
                // Five or more tokens only log and leave the background as it was.
                FastLogUtils.d(TAG71, "UnExpected list");
            }

        }

        // This block sets the background unless the borderRadius drawable above was set and no
        // per-corner style has arrived. It then replaces that drawable, and a corner without its
        // own style gets 0.
        float[] cornerRadius = new float[8];
        // Each corner value is "px"-stripped and split. One token sets x and y alike; two tokens
        // set x then y, so "10px 4px" gives cornerRadius[0]=10 and [1]=4. Three or more tokens, a
        // percent sign, or no style for that corner leave both slots at 0.
        if (coverViewAttrAction.hasTopLeftRadius) {

            if (!topLeftRadiusValue.contains("%")) {
                String topLeftRadius = topLeftRadiusValue.replace("px", "");
                String[] radiusArray = topLeftRadius.split(" ");
                List<String> index = new ArrayList<>();
                Collections.addAll(index, radiusArray);
                if (index.size() == 1) {
                    cornerRadius[0] =  Float.parseFloat(index.get(0));
                    cornerRadius[1] =  Float.parseFloat(index.get(0));
                } else if (index.size() == 2) {
                    cornerRadius[0] =  Float.parseFloat(index.get(0));
                    cornerRadius[1] =  Float.parseFloat(index.get(1));
                } else {
                    cornerRadius[0] = 0;
                    cornerRadius[1] = 0;
                }
            } else {
                cornerRadius[0] = 0;
                cornerRadius[1] = 0;
            }

        } else {
            cornerRadius[0] = 0;
            cornerRadius[1] = 0;
        }
        // Same parsing as top-left, writing slots 2 and 3.
        if (coverViewAttrAction.hasTopRightRadius) {

            if (!topRightRadiusValue.contains("%")) {
                String topRightRadius = topRightRadiusValue.replace("px", "");
                String[] radiusArray = topRightRadius.split(" ");
                List<String> index = new ArrayList<>();
                Collections.addAll(index, radiusArray);
                if (index.size() == 1) {
                    cornerRadius[2] =  Float.parseFloat(index.get(0));
                    cornerRadius[3] =  Float.parseFloat(index.get(0));
                } else if (index.size() == 2) {
                    cornerRadius[2] =  Float.parseFloat(index.get(0));
                    cornerRadius[3] =  Float.parseFloat(index.get(1));
                } else {
                    cornerRadius[2] = 0;
                    cornerRadius[3] = 0;
                }
            } else {
                cornerRadius[2] = 0;
                cornerRadius[3] = 0;
            }

        } else {
            cornerRadius[2] = 0;
            cornerRadius[3] = 0;
        }
        // Same parsing, writing slots 4 and 5 for bottom-right.
        if (coverViewAttrAction.hasBottomRightRadius) {

            if (!bottomRightRadiusValue.contains("%")) {
                String bottomRightRadius = bottomRightRadiusValue.replace("px", "");
                String[] radiusArray = bottomRightRadius.split(" ");
                List<String> index = new ArrayList<>();
                Collections.addAll(index, radiusArray);
                if (index.size() == 1) {
                    cornerRadius[4] =  Float.parseFloat(index.get(0));
                    cornerRadius[5] =  Float.parseFloat(index.get(0));
                } else if (index.size() == 2) {
                    cornerRadius[4] =  Float.parseFloat(index.get(0));
                    cornerRadius[5] =  Float.parseFloat(index.get(1));
                } else {
                    cornerRadius[4] = 0;
                    cornerRadius[5] = 0;
                }
            } else {
                cornerRadius[4] = 0;
                cornerRadius[5] = 0;
            }

        } else {
            cornerRadius[4] = 0;
            cornerRadius[5] = 0;
        }
        // Same parsing, writing slots 6 and 7 for bottom-left.
        if (coverViewAttrAction.hasBottomLeftRadius) {

            if (!bottomLeftRadiusValue.contains("%")) {
                String bottomChange = bottomLeftRadiusValue.replace("px", "");
                String[] radiusArray = bottomChange.split(" ");
                List<String> index = new ArrayList<>();
                Collections.addAll(index, radiusArray);
                if (index.size() == 1) {
                    cornerRadius[6] =  Float.parseFloat(index.get(0));
                    cornerRadius[7] =  Float.parseFloat(index.get(0));
                } else if (index.size() == 2) {
                    cornerRadius[6] =  Float.parseFloat(index.get(0));
                    cornerRadius[7] =  Float.parseFloat(index.get(1));
                } else {
                    cornerRadius[6] = 0;
                    cornerRadius[7] = 0;
                }
            } else {
                cornerRadius[6] = 0;
                cornerRadius[7] = 0;
            }

        } else {
            cornerRadius[6] = 0;
            cornerRadius[7] = 0;

        }

        // Example: borderRadius "8px" alone keeps the 8px drawable. borderRadius "50%" alone
        // passes this test and sets all corners to 0. "8px" plus borderTopLeftRadius "4px" ends
        // with only top-left rounded, at 4. With no radius style at all, this still sets a square
        // drawable in the background color.
        if (!(coverViewAttrAction.hasRadius && !radiusValue.contains("%")) || coverViewAttrAction.hasTopLeftRadius
                || coverViewAttrAction.hasTopRightRadius || coverViewAttrAction.hasBottomRightRadius
                || coverViewAttrAction.hasBottomLeftRadius) {
            getView().setBackground(createRoundedDrawable(style.getBackgroundColor(), cornerRadius));
        }

        // Runs only when padding, border width or border color changed in this batch; otherwise
        // the shadow config and the padding keep their earlier values.
        if (coverViewAttrAction.getStyleState().isPaddingChanged() || coverViewAttrAction.getStyleState().isBorderChanged()
                || coverViewAttrAction.getStyleState().isBorderColorChanged()) {
            // ShadowConfig keeps the padding in its radius group (BorderFrameLayout lays the view out
            // with it), the border widths in its padding group and the border colors in its color
            // group.
            coverViewAttrAction.configBuilder.setRadiusTopLeft(style.getPaddingLeft()).setRadiusTopRight(style.getPaddingTop())
                    .setRadiusBottomRight(style.getPaddingRight()).setRadiusBottomLeft(style.getPaddingBottom())
                    .setPaddingLeft(style.getBorderLeft()).setPaddingTop(style.getBorderTop())
                    .setPaddingRight(style.getBorderRight()).setPaddingBottom(style.getBorderBottom())
                    .setColorLeft(style.getBorderColorLeft()).setColorTop(style.getBorderColorTop())
                    .setColorRight(style.getBorderColorRight()).setColorBottom(style.getBorderColorBottom());

            getView().applyAttribute(coverViewAttrAction.configBuilder.build(), true);

            // Float padding is truncated to int, so 12.7 becomes 12.
            getView().setPadding(
                    (int) style.getPaddingLeft(),
                    (int) style.getPaddingTop(),
                    (int) style.getPaddingRight(),
                    (int) style.getPaddingBottom());
        }
    }

    /**
     * Builds the layout the component owns; createTextView later adds the TextView into it.
     */
    @Override
    public BorderFrameLayout createView() {
        WebAppLogger.i(TAG71, "Create cover-view component instance.");
        return new BorderFrameLayout(appInstance.getContext());
    }
}
