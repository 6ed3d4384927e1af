/*
 * Builds AppCompat alert dialogs with a Material-styled window background. The constructor themes
 * the context, reads background insets from the dialog style and creates a MaterialShapeDrawable
 * filled with the surface color, taking the platform dialog corner radius when one is set. The
 * setInset methods and setBackgroundDrawable change that state, and a() applies it once the dialog
 * is built: it wraps the background in the insets, sets it on the window and installs a touch
 * listener on the decor view. All other overrides only forward to the superclass and cast the
 * result, so chains keep this type.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.annotation.ArrayRes;
import androidx.annotation.AttrRes;
import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;

import com.google.android.material.shape.MaterialShapeDrawable;

public class MaterialAlertBuilder extends AlertDialog.Builder {
    /**
     * This style attribute and the fallback style below are passed together to the theme overlay,
     * the inset lookup and the shape drawable, so all three read one dialog style.
     */
    @AttrRes
    private static final int DIALOG_STYLE_ATTR = com.google.android.material.R.attr.alertDialogStyle;
    @StyleRes
    private static final int DIALOG_THEME_STYLE = com.google.android.material.R.style.MaterialAlertDialog_MaterialComponents;
    /**
     * Theme attribute whose resolved data is used as the dialog theme resource id; see
     * getDialogThemeResId.
     */
    @AttrRes
    private static final int DIALOG_THEME_ATTR = com.google.android.material.R.attr.materialAlertDialogTheme;
    /**
     * Background insets in pixels: filled from the dialog style in the constructor, changed by the
     * setInset methods and read by a().
     */
    @Dimension
    @NonNull
    private final Rect contentInsets;
    /**
     * Starts as the constructor's MaterialShapeDrawable and can be replaced, even by null, through
     * setBackgroundDrawable.
     */
    @Nullable
    private Drawable backgroundDrawable;

    /**
     * Passes 0 as the theme. resolveTheme replaces it with the theme from
     * materialAlertDialogTheme, or keeps 0 when that attribute is not set.
     */
    public MaterialAlertBuilder(@NonNull Context context) {
        this(context, 0);
    }

    /**
     * Applies the Material dialog overlay to the caller's context. When materialAlertDialogTheme
     * resolves to a nonzero id, it wraps the result once more with that theme; otherwise it
     * returns the overlay context as is.
     */
    private static Context wrapContext(@NonNull Context context) {
        int dialogThemeResId = getDialogThemeResId(context);
        Context themedContext = ThemeOverlayUtils.wrap(context, null, DIALOG_STYLE_ATTR, DIALOG_THEME_STYLE);
        return dialogThemeResId == 0 ? themedContext : new BaseContextWrapper(themedContext, dialogThemeResId);
    }

    /**
     * Returns the resolved attribute's data, or 0 when the current theme does not define the
     * attribute.
     */
    private static int getDialogThemeResId(@NonNull Context context) {
        TypedValue resolveThemeAttribute = ThemeAttrUtils.resolveThemeAttribute(context, DIALOG_THEME_ATTR);
        if (resolveThemeAttribute == null) {
            return 0;
        }
        return resolveThemeAttribute.data;
    }

    /**
     * An explicit nonzero theme wins, and 0 falls back to the theme attribute. For example, i = 0
     * with the attribute unset gives 0 again.
     */
    private static int resolveTheme(@NonNull Context context, int i) {
        return i == 0 ? getDialogThemeResId(context) : i;
    }

    public MaterialAlertBuilder(@NonNull Context context, int i) {
        // Both helpers are static because they must run before the superclass constructor, when no
        // instance state exists yet.
        super(wrapContext(context), resolveTheme(context, i));
        // Everything below reads from the builder's themed context, not the caller's, so the
        // overlay and the dialog theme apply.
        Context themedContext = getContext();
        Resources.Theme theme = themedContext.getTheme();
        this.contentInsets = DialogInsetUtils.getDialogBackgroundInsets(themedContext, DIALOG_STYLE_ATTR, DIALOG_THEME_STYLE);
        int surfaceColor = ColorAttrUtils.resolveColor(themedContext, com.google.android.material.R.attr.colorSurface, MaterialAlertBuilder.class.getCanonicalName());
        // The shape drawable takes its shape from the same dialog style; its fill is then set to
        // the theme's colorSurface.
        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(themedContext, null, DIALOG_STYLE_ATTR, DIALOG_THEME_STYLE);
        // Prepares the drawable's elevation overlay; the elevation value itself is set later in
        // a() from the decor view.
        materialShapeDrawable.initializeElevationOverlay(themedContext);
        materialShapeDrawable.setFillColor(ColorStateList.valueOf(surfaceColor));
        // android.R.attr.dialogCornerRadius exists only from API 28, so older releases keep the
        // corner size given by the style.
        if (Build.VERSION.SDK_INT >= 28) {
            TypedValue typedValue = new TypedValue();
            theme.resolveAttribute(android.R.attr.dialogCornerRadius, typedValue, true);
            float dimension = typedValue.getDimension(getContext().getResources().getDisplayMetrics());
            // The corner size changes only when the resolved value's type code is 5 and the
            // dimension is not negative; any other result keeps the style's corners.
            if (typedValue.type == 5 && dimension >= 0.0f) {
                materialShapeDrawable.setCornerSize(dimension);
            }
        }
        this.backgroundDrawable = materialShapeDrawable;
    }

    /**
     * The cast relies on the superclass method returning this builder; any other object would make
     * it throw ClassCastException.
     */
    @Override
    @NonNull
    public MaterialAlertBuilder setSingleChoiceItems(@Nullable Cursor cursor, int checkedItem, @NonNull String labelColumn, @Nullable DialogInterface.OnClickListener onClickListener) {
        return (MaterialAlertBuilder) super.setSingleChoiceItems(cursor, checkedItem, labelColumn, onClickListener);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder setSingleChoiceItems(@Nullable ListAdapter listAdapter, int checkedItem, @Nullable DialogInterface.OnClickListener onClickListener) {
        return (MaterialAlertBuilder) super.setSingleChoiceItems(listAdapter, checkedItem, onClickListener);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder setSingleChoiceItems(@Nullable CharSequence[] items, int checkedItem, @Nullable DialogInterface.OnClickListener onClickListener) {
        return (MaterialAlertBuilder) super.setSingleChoiceItems(items, checkedItem, onClickListener);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder J(@StringRes int i) {
        return (MaterialAlertBuilder) super.J(i);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder K(@Nullable CharSequence charSequence) {
        return (MaterialAlertBuilder) super.K(charSequence);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder L(int i) {
        return (MaterialAlertBuilder) super.L(i);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder M(@Nullable View view) {
        return (MaterialAlertBuilder) super.M(view);
    }

    /**
     * Returns the drawable that a() will use next, which is the constructor's
     * MaterialShapeDrawable unless it has been replaced.
     */
    @Nullable
    public Drawable getBackgroundDrawable() {
        return this.backgroundDrawable;
    }

    @Override
    @NonNull
    public MaterialAlertBuilder setAdapter(@Nullable ListAdapter listAdapter, @Nullable DialogInterface.OnClickListener onClickListener) {
        return (MaterialAlertBuilder) super.setAdapter(listAdapter, onClickListener);
    }

    /**
     * A drawable that is not a MaterialShapeDrawable is still inset by a(), but it does not get
     * the decor view's elevation.
     */
    @NonNull
    public MaterialAlertBuilder setBackgroundDrawable(@Nullable Drawable drawable) {
        this.backgroundDrawable = drawable;
        return this;
    }

    /**
     * Takes pixels, not dp; the value is read only when a() runs, so call this before building.
     */
    @NonNull
    public MaterialAlertBuilder setInsetBottom(@Px int inset) {
        this.contentInsets.bottom = inset;
        return this;
    }

    // In right-to-left layouts the value goes to the right edge, otherwise to the left edge.
    @NonNull
    public MaterialAlertBuilder setInsetLeft(@Px int inset) {
        // Layout direction 1 is right-to-left. Below API 17 the direction is not checked, so the
        // value always goes to the left edge.
        if (Build.VERSION.SDK_INT < 17 || getContext().getResources().getConfiguration().getLayoutDirection() != 1) {
            this.contentInsets.left = inset;
        } else {
            this.contentInsets.right = inset;
        }
        return this;
    }

    // In right-to-left layouts the value goes to the left edge, otherwise to the right edge.
    @NonNull
    public MaterialAlertBuilder setInsetRight(@Px int inset) {
        // Below API 17 the value always goes to the right edge.
        if (Build.VERSION.SDK_INT < 17 || getContext().getResources().getConfiguration().getLayoutDirection() != 1) {
            this.contentInsets.right = inset;
        } else {
            this.contentInsets.left = inset;
        }
        return this;
    }

    /**
     * The top edge is not mirrored for layout direction, unlike the left and right setters.
     */
    @NonNull
    public MaterialAlertBuilder setInsetTop(@Px int inset) {
        this.contentInsets.top = inset;
        return this;
    }

    @Override
    @NonNull
    public MaterialAlertBuilder d(boolean enabled) {
        return (MaterialAlertBuilder) super.d(enabled);
    }

    /**
     * The same drawable instance goes to insetDrawable on every call, and its elevation is reset
     * from the decor view each time.
     */
    @Override
    @NonNull
    public AlertDialog a() {
        AlertDialog dialog = super.a();
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        Drawable drawable = this.backgroundDrawable;
        // Only the shape drawable accepts an elevation; other drawables skip this step.
        if (drawable instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) drawable).setElevation(ViewCompat.getElevation(decorView));
        }
        window.setBackgroundDrawable(DialogInsetUtils.insetDrawable(this.backgroundDrawable, this.contentInsets));
        // The listener receives the dialog and the insets Rect that is also used for the
        // background.
        decorView.setOnTouchListener(new DialogTouchListener(dialog, this.contentInsets));
        return dialog;
    }

    /**
     * labelColumn names the cursor column whose text becomes each item's label.
     */
    @Override
    @NonNull
    public MaterialAlertBuilder setCursor(@Nullable Cursor cursor, @Nullable DialogInterface.OnClickListener onClickListener, @NonNull String labelColumn) {
        return (MaterialAlertBuilder) super.setCursor(cursor, onClickListener, labelColumn);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder f(@Nullable View view) {
        return (MaterialAlertBuilder) super.f(view);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder g(@DrawableRes int i) {
        return (MaterialAlertBuilder) super.g(i);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder h(@Nullable Drawable drawable) {
        return (MaterialAlertBuilder) super.h(drawable);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder i(@AttrRes int i) {
        return (MaterialAlertBuilder) super.i(i);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder k(@ArrayRes int i, @Nullable DialogInterface.OnClickListener onClickListener) {
        return (MaterialAlertBuilder) super.k(i, onClickListener);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder setItems(@Nullable CharSequence[] items, @Nullable DialogInterface.OnClickListener onClickListener) {
        return (MaterialAlertBuilder) super.setItems(items, onClickListener);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder m(@StringRes int i) {
        return (MaterialAlertBuilder) super.m(i);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder n(@Nullable CharSequence charSequence) {
        return (MaterialAlertBuilder) super.n(charSequence);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder setMultiChoiceItems(@ArrayRes int itemsId, @Nullable boolean[] checkedItems, @Nullable DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener) {
        return (MaterialAlertBuilder) super.setMultiChoiceItems(itemsId, checkedItems, onMultiChoiceClickListener);
    }

    /**
     * isCheckedColumn names the cursor column holding each row's checked state, and labelColumn
     * names the column holding its text.
     */
    @Override
    @NonNull
    public MaterialAlertBuilder setMultiChoiceItems(@Nullable Cursor cursor, @NonNull String isCheckedColumn, @NonNull String labelColumn, @Nullable DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener) {
        return (MaterialAlertBuilder) super.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, onMultiChoiceClickListener);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder setMultiChoiceItems(@Nullable CharSequence[] items, @Nullable boolean[] checkedItems, @Nullable DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener) {
        return (MaterialAlertBuilder) super.setMultiChoiceItems(items, checkedItems, onMultiChoiceClickListener);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder r(@StringRes int i, @Nullable DialogInterface.OnClickListener onClickListener) {
        return (MaterialAlertBuilder) super.r(i, onClickListener);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder s(@Nullable CharSequence charSequence, @Nullable DialogInterface.OnClickListener onClickListener) {
        return (MaterialAlertBuilder) super.s(charSequence, onClickListener);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder t(@Nullable Drawable drawable) {
        return (MaterialAlertBuilder) super.t(drawable);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder u(@StringRes int i, @Nullable DialogInterface.OnClickListener onClickListener) {
        return (MaterialAlertBuilder) super.u(i, onClickListener);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder v(@Nullable CharSequence charSequence, @Nullable DialogInterface.OnClickListener onClickListener) {
        return (MaterialAlertBuilder) super.v(charSequence, onClickListener);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder w(@Nullable Drawable drawable) {
        return (MaterialAlertBuilder) super.w(drawable);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder setOnCancelListener(@Nullable DialogInterface.OnCancelListener onCancelListener) {
        return (MaterialAlertBuilder) super.setOnCancelListener(onCancelListener);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder setOnDismissListener(@Nullable DialogInterface.OnDismissListener onDismissListener) {
        return (MaterialAlertBuilder) super.setOnDismissListener(onDismissListener);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder setOnItemSelectedListener(@Nullable AdapterView.OnItemSelectedListener onItemSelectedListener) {
        return (MaterialAlertBuilder) super.setOnItemSelectedListener(onItemSelectedListener);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder setOnKeyListener(@Nullable DialogInterface.OnKeyListener onKeyListener) {
        return (MaterialAlertBuilder) super.setOnKeyListener(onKeyListener);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder B(@StringRes int i, @Nullable DialogInterface.OnClickListener onClickListener) {
        return (MaterialAlertBuilder) super.B(i, onClickListener);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder C(@Nullable CharSequence charSequence, @Nullable DialogInterface.OnClickListener onClickListener) {
        return (MaterialAlertBuilder) super.C(charSequence, onClickListener);
    }

    @Override
    @NonNull
    public MaterialAlertBuilder D(@Nullable Drawable drawable) {
        return (MaterialAlertBuilder) super.D(drawable);
    }

    /**
     * checkedItem is the position selected at first; AlertDialog treats -1 as no selection.
     */
    @Override
    @NonNull
    public MaterialAlertBuilder setSingleChoiceItems(@ArrayRes int itemsId, int checkedItem, @Nullable DialogInterface.OnClickListener onClickListener) {
        return (MaterialAlertBuilder) super.setSingleChoiceItems(itemsId, checkedItem, onClickListener);
    }
}
