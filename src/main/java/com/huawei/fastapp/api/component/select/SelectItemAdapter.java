/*
 * Adapts a list of SelectOption entries for a spinner-style select widget, binding the closed
 * selection with one layout and each dropdown row with another. The list is kept by reference, so
 * addItem, insertItem and removeItem change the caller's list and then notify observers. The
 * closed view is styled only from adapter fields set through the setters. Dropdown rows prefer
 * each option's own color, size, decoration, weight, style, typeface and background, and fall back
 * to the adapter's text color, size and font style. Padding, color and size setters notify at
 * once, while the font setters take effect at the next bind.
 */
package com.huawei.fastapp.api.component.select;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.huawei.fastapp.api.component.fontface.FontTypefaceSpan;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.List;

/**
 * <select> option item adapter.
 *
 */
public class SelectItemAdapter extends BaseAdapter implements SpinnerAdapter {
    private static final String TAG = "SelectItemAdapter";
    /**
     * The caller's list itself; when null, getCount reports zero and the mutators do nothing.
     */
    private List<SelectOption> items;
    private Context context;

    /**
     * When false, both views are reset to zero padding whatever the array holds.
     */
    private boolean paddingEnabled;
    /**
     * Order is left, top, right, bottom, matching the single-side setters and View.setPadding; the
     * closed view uses all four values, dropdown rows only the left one.
     */
    private int[] padding = new int[] {0, 0, 0, 0};
    /**
     * Pixel size; the default of zero (or any value not above zero) leaves the layout's own size
     * on the closed view.
     */
    private float textSize;
    /**
     * Parsed by WXResourceUtils.getColor for the closed view and as the fallback for dropdown rows
     * without their own color; null skips setting any color on the closed view.
     */
    private String textColor = "#8a000000";
    private String textDecoration;
    private String fontWeight;
    private Typeface typeface;
    private String fontFamily;
    private String fontVariant;
    private String fontStyle;

    /**
     * Constructor of SelectItemAdapter.
     *
     * @param context Context
     * @param items items(List<SelectOption>)
     */
    public SelectItemAdapter(Context context, List<SelectOption> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * The value is applied in pixels (COMPLEX_UNIT_PX), not scaled units.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        this.notifyDataSetChanged();
    }
    /**
     * Caches the two child views of an inflated row and is stored as the row's tag, so recycled
     * rows skip findViewById.
     */
    private static class ItemViewHolder {
        public TextView textView;
        public LinearLayout rootLayout;
    }

    /**
     * Appends even if an equal option is already present, unlike insertItem.
     */
    public void addItem(SelectOption option) {
        if (items != null) {
            items.add(option);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts value at the specified position into the adapter, if it is not
     * already present.
     *
     * @param option SelectOption option
     * @param i number
     */
    public void insertItem(SelectOption option, int i) {
        // -1 is the value indexOfValue returns for no match, so passing its result straight
        // through is ignored.
        if (i == -1 || items == null) {
            return;
        }
        // An index equal to the size appends, e.g. size 3 and i 3 adds at the end; an option
        // already present by equals is not added again and no notification is sent.
        if (i <= items.size() && !items.contains(option)) {
            items.add(i, option);
            notifyDataSetChanged();
        }
    }

    /**
     * Find the SelectOption by the value.
     *
     * @param value String value
     * @return SelectOption
     */
    public SelectOption findItemByValue(String value) {
        // Returns the first option whose ref equals the value, or null when none matches or there
        // is no list.
        if (items != null) {
            for (SelectOption option : items) {
                if (option.getRef().equals(value)) {
                    return option;
                }
            }
        }
        return null;
    }

    @Override
    public SelectOption getItem(int position) {
        // A position at or past the end yields null rather than an exception.
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Return the index position of the value specified by the value.
     *
     * @param value String value
     * @return position
     */
    public int indexOfValue(String value) {
        // Linear scan for the first matching ref; the -1 result is the sentinel insertItem
        // ignores.
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (items.get(i).getRef().equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Remove the SelectOption from adapter values.
     *
     * @param option SelectOption option
     */
    public void removeItem(SelectOption option) {
        // Removes by equals and notifies even when nothing was removed.
        if (items != null) {
            items.remove(option);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        View view = convertView;
        // Inflates and tags a new row on first use; a recycled row reuses the holder from its tag.
        if (view == null) {
            holder = new ItemViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.fa_select_show_item, parent, false);
            holder.textView = (TextView) view.findViewById(R.id.select_show_item);
            holder.rootLayout = (LinearLayout) view.findViewById(R.id.rootview);
            view.setTag(holder);
        } else {
            Object tag = view.getTag();
            // A recycled view whose tag is not a holder is returned unbound, showing whatever it
            // held before.
            if (tag instanceof ItemViewHolder) {
                holder = (ItemViewHolder) tag;
            }
        }
        SelectOption option = items.get(position);
        if (holder != null) {
            holder.textView.setText(option.getContent());
            // Text and layout direction are reset per option because a recycled row may still
            // carry the previous option's direction.
            holder.textView.setTextDirection(option.isRtl() ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);

            holder.rootLayout.setLayoutDirection(
                    option.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

            // The style step runs last because it replaces the plain text set above with a spanned
            // copy of the same content.
            applySelectItemPadding(holder.rootLayout);
            applySelectItemTextColor(holder.textView);
            applySelectItemTextSize(holder.textView);
            applySelectItemTextStyle(holder.textView, option.getContent());
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            holder = new ItemViewHolder();
            // Dropdown rows use their own layout and text view id, so the holder's textView
            // differs from the closed view's.
            view = LayoutInflater.from(context).inflate(R.layout.fa_select_dropdown_item, parent, false);
            holder.textView = (TextView) view.findViewById(R.id.option_item);
            holder.rootLayout = (LinearLayout) view.findViewById(R.id.rootview);
            view.setTag(holder);
        } else {
            Object tag = view.getTag();
            if (tag instanceof ItemViewHolder) {
                holder = (ItemViewHolder) tag;
            }
        }

        SelectOption option = items.get(position);
        if (holder != null) {
            holder.textView.setText(option.getContent());
            holder.textView.setTextDirection(option.isRtl() ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
            holder.rootLayout.setLayoutDirection(
                    option.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
            applyDropDownPadding(holder);

            String background = option.getBackground();
            // A null background clears the drawable so a recycled row does not keep the previous
            // option's color.
            if (background != null) {
                holder.rootLayout.setBackgroundColor(WXResourceUtils.getColor(background));
            } else {
                holder.rootLayout.setBackgroundDrawable(null);
            }

            applyDropDownTextColor(holder, option);
            applyDropDownTextSize(holder, option);
            applyDropDownTextStyle(holder, option);
            // Only greys the text; whether the row can be picked is decided by isEnabled.
            holder.textView.setEnabled(!option.isDisabled());
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts after any insert or remove before it.
        return position;
    }

    /**
     * An item is enabled unless its option is disabled.
     */
    @Override
    public boolean isEnabled(int position) {
        // Disabled options make their dropdown rows unselectable; with no list every position
        // counts as enabled.
        if (items != null) {
            return !items.get(position).isDisabled();
        }
        return true;
    }

    public void setPaddingEnabled(boolean paddingEnabled) {
        this.paddingEnabled = paddingEnabled;
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the array reference, so the single-side setters below write into the caller's array;
     * it needs at least four elements.
     */
    public void setPadding(int[] padding) {
        this.padding = padding;
        this.notifyDataSetChanged();
    }

    public void setPaddingBottom(int paddingBottom) {
        // Writes in place into the current array, whether the default or one passed to setPadding.
        padding[3] = paddingBottom;
        this.notifyDataSetChanged();
    }

    public void setPaddingLeft(int paddingLeft) {
        padding[0] = paddingLeft;
        this.notifyDataSetChanged();
    }

    public void setPaddingRight(int paddingRight) {
        padding[2] = paddingRight;
        this.notifyDataSetChanged();
    }

    public void setPaddingTop(int paddingTop) {
        padding[1] = paddingTop;
        this.notifyDataSetChanged();
    }

    /**
     * The font setters do not notify, so their values show only after the next getView, e.g. after
     * another setter or a data change triggers a redraw.
     */
    public void setTextDecoration(String textDecoration) {
        this.textDecoration = textDecoration;
    }

    public void setFontWeight(String fontWeight) {
        this.fontWeight = fontWeight;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setFontVariant(String fontVariant) {
        this.fontVariant = fontVariant;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
        this.notifyDataSetChanged();
    }

    private void applySelectItemPadding(LinearLayout view) {
        if (paddingEnabled) {
            // Uses the stored padding for all four sides only while padding is enabled.
            view.setPadding(padding[0], padding[1], padding[2], padding[3]);
        } else {
            view.setPadding(0, 0, 0, 0);
        }
    }

    private void applySelectItemTextColor(TextView text) {
        if (textColor != null) {
            try {
                text.setTextColor(WXResourceUtils.getColor(textColor));
            } catch (Exception e) {
                FastLogUtils.e(TAG, "setSelectItemTextColor failed.");
            }
        }
    }

    private void applyDropDownPadding(ItemViewHolder holder) {
        // Only the left side is used, minus the text view's own left padding so the text starts at
        // padding[0]; e.g. padding[0] 48 and text padding 16 gives a root padding of 32, putting
        // the text at 48.
        if (paddingEnabled && padding[0] != 0) {
            holder.rootLayout.setPadding(padding[0] - holder.textView.getPaddingLeft(), 0, 0, 0);
        } else {
            holder.rootLayout.setPadding(0, 0, 0, 0);
        }
    }

    private void applyDropDownTextColor(ItemViewHolder holder, SelectOption option) {
        // The option's own color wins; the adapter color is only a fallback.
        String color = option.getColor();
        try {
            if (color != null) {
                holder.textView.setTextColor(WXResourceUtils.getColor(color));
            } else {
                // With both colors null, the text keeps its current color, including one left on a
                // recycled row.
                if (textColor == null) {
                    FastLogUtils.d(TAG, "should use default text color");
                    return;
                }
                holder.textView.setTextColor(WXResourceUtils.getColor(textColor));
            }
        } catch (Exception e) {
            // Parse failures from either color string are caught and logged, leaving the previous
            // color in place.
            FastLogUtils.e(TAG, "setDropDownItemTextColor ERROR:" + e.toString());
        }
    }
    private void applySelectItemTextSize(TextView textView) {
        // Zero or negative sizes skip the call so the layout's size stays.
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }
    private void applyDropDownTextSize(ItemViewHolder holder, SelectOption option) {
        float size = option.getSize();
        // The negated test also treats NaN as unset; e.g. option size 0 with adapter size 24
        // applies 24 px, and both unset leaves the current size.
        if (!(size > 0)) {
            size = textSize;
            if (!(size > 0)) {
                FastLogUtils.d(TAG, "should use default text size");
                return;
            }
        }
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void applyDropDownTextStyle(ItemViewHolder holder, SelectOption option) {
        Typeface tp = null;
        String tfFamily = null;
        String decoration = option.getDecoration();

        Typeface typefaceTmp = option.getTypeface();
        // An option typeface takes precedence over its font family; with neither, no typeface span
        // is added.
        if (typefaceTmp != null) {
            tp = option.getTypeface();
        } else if (option.getFontFamily() != null) {
            tfFamily = option.getFontFamily();
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }

        String weight = option.getFontWeight();
        String style = option.getFontStyle();

        String content = option.getContent();
        // For empty content the plain text already set by getDropDownView stays.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        SpannableString str = new SpannableString(content);
        try {
            // Decoration and weight come only from the option, while style falls back to the
            // adapter's font style.
            CharacterStyle decorationSpan = TextStyleSpans.createDecorationSpan(decoration);
            CharacterStyle weightSpan = TextStyleSpans.createFontWeightSpan(weight);
            CharacterStyle styleSpan = TextStyleSpans.createFontStyleSpan(style);

            // the option's own style first, then the adapter's variant
            if (styleSpan == null) {
                styleSpan = TextStyleSpans.createFontStyleSpan(fontStyle);
            }
            if (decorationSpan != null) {
               str.setSpan(decorationSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            str.setSpan(weightSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (styleSpan != null) {
                str.setSpan(styleSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (tp != null) {
                // TypefaceSpan gained a Typeface constructor in API 28, so older releases wrap the
                // typeface in FontTypefaceSpan instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    str.setSpan(new TypefaceSpan(tp), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    str.setSpan(new FontTypefaceSpan(tp), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (tfFamily != null) {
                str.setSpan(new TypefaceSpan(tfFamily), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
            // Replaces the plain text bound earlier with the styled copy.
            holder.textView.setText(str);
        } catch (Exception e) {
            // Any failure leaves the plain text bound in getDropDownView.
            FastLogUtils.e(TAG, "setDropDownItemTextStyle ERROR:" + e.toString());
        }
    }

    private void applySelectItemTextStyle(TextView textView, String content) {
        // Only null content returns early; the closed view is then left with whatever text setText
        // received.
        if (content == null) {
            return;
        }
        SpannableString str = new SpannableString(content);
        try {
            // All styling here comes from the adapter fields, never from the option.
            CharacterStyle decorationSpan = TextStyleSpans.createDecorationSpan(textDecoration);
            CharacterStyle weightSpan = TextStyleSpans.createFontWeightSpan(fontWeight);
            CharacterStyle styleSpan = TextStyleSpans.createFontStyleSpan(fontStyle);
            if (decorationSpan != null) {
                str.setSpan(decorationSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            str.setSpan(weightSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (styleSpan != null) {
                str.setSpan(styleSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // As in dropdown rows, an explicit typeface takes precedence over the font family
            // name.
            if (typeface != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    str.setSpan(new TypefaceSpan(typeface), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    str.setSpan(new FontTypefaceSpan(typeface), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (fontFamily != null) {
                str.setSpan(new TypefaceSpan(fontFamily), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
            textView.setText(str);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "setSelectItemItemTextStyle error:" + e.toString());
        }
    }
}
