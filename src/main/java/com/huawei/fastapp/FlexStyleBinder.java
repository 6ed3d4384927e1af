/*
 * Applies flexbox layout styles to a view's Yoga layout node. resolve wraps each raw style value
 * as a string PropertyValue with an empty default. bindValue then routes it by style key to an
 * apply method, which converts the string to the matching Yoga enum through a resolve method and
 * sets it on the node YogaNodeUtil finds for the view. Keys other than the six flex keys are
 * ignored, and unrecognized values fall back to each property's default enum rather than failing.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaWrap;

/**
 * Flex style binder to bind relative style to flex node
 *
 * @param <T> the view type of the component
 */
public class FlexStyleBinder<T extends ViewGroup> implements ViewBinder<T> {
    /**
     * Resolve align content
     *
     * @param propertyValue value
     * @return align content type
     */
    private YogaAlign resolveAlignContent(Object propertyValue) {
        // Any value other than flex-start, flex-end, center, space-between or space-around
        // maps to STRETCH.
        String value = StyleValueUtils.getString(propertyValue, "stretch");
        if ("flex-start".equals(value)) {
            return YogaAlign.FLEX_START;
        } else if ("flex-end".equals(value)) {
            return YogaAlign.FLEX_END;
        } else if ("center".equals(value)) {
            return YogaAlign.CENTER;
        } else if ("space-between".equals(value)) {
            return YogaAlign.SPACE_BETWEEN;
        } else if ("space-around".equals(value)) {
            return YogaAlign.SPACE_AROUND;
        }
        return YogaAlign.STRETCH;
    }

    /**
     * Resolve align items
     *
     * @param propertyValue value
     * @return align items type
     */
    private YogaAlign resolveAlignItems(Object propertyValue) {
        // Align-items accepts only flex-start, flex-end, center and stretch; space-between or
        // space-around here falls through to STRETCH, unlike align-content.
        String value = StyleValueUtils.getString(propertyValue, "stretch");
        if ("flex-end".equals(value)) {
            return YogaAlign.FLEX_END;
        } else if ("flex-start".equals(value)) {
            return YogaAlign.FLEX_START;
        } else if ("center".equals(value)) {
            return YogaAlign.CENTER;
        }
        return YogaAlign.STRETCH;
    }

    /**
     * Resolve align self
     *
     * @param propertyValue value
     * @return align self type
     */
    private YogaAlign resolveAlignSelf(Object propertyValue) {
        // AUTO, the default, defers to the parent's alignItems. Align-self also accepts the two
        // space values.
        String value = StyleValueUtils.getString(propertyValue, "auto");
        if ("flex-start".equals(value)) {
            return YogaAlign.FLEX_START;
        } else if ("flex-end".equals(value)) {
            return YogaAlign.FLEX_END;
        } else if ("center".equals(value)) {
            return YogaAlign.CENTER;
        } else if ("stretch".equals(value)) {
            return YogaAlign.STRETCH;
        } else if ("space-between".equals(value)) {
            return YogaAlign.SPACE_BETWEEN;
        } else if ("space-around".equals(value)) {
            return YogaAlign.SPACE_AROUND;
        }
        // Unrecognized values such as "baseline" end here as AUTO, not STRETCH.
        return YogaAlign.AUTO;
    }

    /**
     * Resolve flex direction
     *
     * @param value value
     * @return flex direction type
     */
    private YogaFlexDirection resolveFlexDirection(String value) {
        // Null or empty input becomes row. Any other unknown string, such as "grid", also ends at
        // ROW, matching the flexbox initial value either way.
        if (TextUtils.isEmpty(value)) {
            value = "row";
        }
        if ("column".equals(value)) {
            return YogaFlexDirection.COLUMN;
        } else if ("column-reverse".equals(value)) {
            return YogaFlexDirection.COLUMN_REVERSE;
        } else if ("row-reverse".equals(value)) {
            return YogaFlexDirection.ROW_REVERSE;
        }
        return YogaFlexDirection.ROW;
    }

    /**
     * Resolve flex wrap
     *
     * @param value value
     * @return flex wrap type
     */
    private YogaWrap resolveFlexWrap(String value) {
        // Empty input becomes nowrap; unknown strings such as "wrap-both" also end as NO_WRAP.
        if (TextUtils.isEmpty(value)) {
            value = "nowrap";
        }
        if ("wrap".equals(value)) {
            return YogaWrap.WRAP;
        } else if ("wrap-reverse".equals(value)) {
            return YogaWrap.WRAP_REVERSE;
        }
        return YogaWrap.NO_WRAP;
    }

    /**
     * Resolve justify content
     *
     * @param propertyValue value
     * @return Justify content type
     */
    private YogaJustify resolveJustifyContent(Object propertyValue) {
        // Missing or unmatched values give FLEX_START, so "start" or "end" without the flex-
        // prefix are both treated as flex-start.
        String value = StyleValueUtils.getString(propertyValue, "flex-start");
        if ("flex-end".equals(value)) {
            return YogaJustify.FLEX_END;
        } else if ("center".equals(value)) {
            return YogaJustify.CENTER;
        } else if ("space-between".equals(value)) {
            return YogaJustify.SPACE_BETWEEN;
        } else if ("space-around".equals(value)) {
            return YogaJustify.SPACE_AROUND;
        }
        return YogaJustify.FLEX_START;
    }

    private void applyAlignContent(T view, PropertyValue propertyValue) {
        YogaAlign alignContent = resolveAlignContent(propertyValue.getStringValue());
        // Views with no Yoga node are skipped silently and the resolved value is dropped, not kept
        // for later; each apply method below follows this same pattern.
        YogaNode yogaNode = YogaNodeUtil.findYogaNode(view);
        if (yogaNode != null) {
            yogaNode.setAlignContent(alignContent);
        }
    }

    private void applyAlignItems(T view, PropertyValue propertyValue) {
        YogaAlign alignItems = resolveAlignItems(propertyValue.getStringValue());
        YogaNode yogaNode = YogaNodeUtil.findYogaNode(view);
        if (yogaNode != null) {
            yogaNode.setAlignItems(alignItems);
        }
    }

    private void applyAlignSelf(T view, PropertyValue propertyValue) {
        YogaAlign alignSelf = resolveAlignSelf(propertyValue.getStringValue());
        YogaNode yogaNode = YogaNodeUtil.findYogaNode(view);
        if (yogaNode != null) {
            yogaNode.setAlignSelf(alignSelf);
        }
    }

    private void applyFlexDirection(T view, PropertyValue propertyValue) {
        // Flex direction and wrap take the String directly and handle the empty default
        // themselves, while the align and justify resolvers accept an Object and read it through
        // StyleValueUtils with their own default.
        YogaFlexDirection flexDirection = resolveFlexDirection(propertyValue.getStringValue());
        YogaNode yogaNode = YogaNodeUtil.findYogaNode(view);
        if (yogaNode != null) {
            yogaNode.setFlexDirection(flexDirection);
        }
    }

    private void applyFlexWrap(T view, PropertyValue propertyValue) {
        YogaWrap flexWrap = resolveFlexWrap(propertyValue.getStringValue());
        YogaNode yogaNode = YogaNodeUtil.findYogaNode(view);
        if (yogaNode != null) {
            yogaNode.setWrap(flexWrap);
        }
    }

    private void applyJustifyContent(T view, PropertyValue propertyValue) {
        YogaJustify justifyContent = resolveJustifyContent(propertyValue.getStringValue());
        YogaNode yogaNode = YogaNodeUtil.findYogaNode(view);
        if (yogaNode != null) {
            yogaNode.setJustifyContent(justifyContent);
        }
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public PropertyValue resolve(String key, Object obj) {
        // Every key is wrapped as a string value with an empty default; an empty string matches
        // none of the resolvers' literals, so it yields each property's default enum.
        return ValueFactory.createStringValue(obj, "");
    }

    @Override
    public boolean isImmediate() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void bindValue(@NonNull T targetView, String key,
                            PropertyValue propertyValue) {
        // Keys are case-sensitive camelCase names; kebab-case keys such as flex-direction hit the
        // default branch and change nothing. A null key throws NullPointerException from the
        // string switch.
        switch (key) {
            case "flexDirection":
                applyFlexDirection(targetView, propertyValue);
                break;
            case "flexWrap":
                applyFlexWrap(targetView, propertyValue);
                break;
            case "justifyContent":
                applyJustifyContent(targetView, propertyValue);
                break;
            case "alignItems":
                applyAlignItems(targetView, propertyValue);
                break;
            case "alignSelf":
                applyAlignSelf(targetView, propertyValue);
                break;
            case "alignContent":
                applyAlignContent(targetView, propertyValue);
                break;
            default:
                break;
        }
    }
}
