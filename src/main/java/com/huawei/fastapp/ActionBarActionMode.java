/*
 * Runs a contextual action mode on top of an ActionBarContextView. Title, subtitle and custom view
 * are written straight into the context view. The menu is a MenuBuilder whose item clicks and mode
 * changes come back through the MenuBuilder.Callback methods and are passed on to the
 * ActionModeCallback. invalidate asks the callback to prepare the menu again, and finish ends the
 * mode a single time, notifying accessibility services and then the callback.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ActionBarActionMode extends ActionModeCompat implements MenuBuilder.Callback {

    private ActionBarContextView contextView;
    private Context context;
    private ActionModeCallback callback;
    private MenuBuilder menu;
    private boolean finished;
    private boolean titleOptional2;
    /**
     * Held weakly, so getCustomView can return null after the view is garbage-collected, even
     * though setCustomView was given a non-null view.
     */
    private WeakReference<View> customViewRef;

    public ActionBarActionMode(Context context, ActionBarContextView contextView,
                               ActionModeCallback callback, boolean isTitleOptional) {
        this.context = context;
        this.contextView = contextView;
        this.callback = callback;
        // The menu is built from the context view's context, not the constructor's context, and it
        // registers this mode as its callback so that item clicks reach onMenuItemSelected.
        this.menu = new MenuBuilder(contextView.getContext()).setDefaultShowAsAction(1);
        this.menu.setCallback(this);
        titleOptional2 = isTitleOptional;
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuBuilder f, @NonNull MenuItem item) {
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(@NonNull MenuBuilder f) {
        // A mode change first re-runs onPrepareActionMode through invalidate, and only then is the
        // context view's o() called.
        invalidate();
        contextView.o();
    }

    @Override
    public void finish() {
        // This guard makes finish idempotent: only the first call sends the accessibility event
        // and onDestroyActionMode, and every later call returns at once.
        if (finished) {
            return;
        }

        finished = true;

        contextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        callback.onDestroyActionMode(this);
    }

    @Override
    public View getCustomView() {
        return customViewRef != null ? customViewRef.get() : null;
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is created on every call, bound to the context view's context.
        return new ActionMenuInflater(contextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return contextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return contextView.getTitle();
    }

    @Override
    public void invalidate() {
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public boolean isUiFocusable() {
        return contextView.s();
    }

    @Override
    public boolean isWidgetVisible() {
        // Returns the isTitleOptional value passed to the constructor; setTitleOptional does not
        // change it.
        return titleOptional2;
    }

    public void onCloseMenu(MenuBuilder menu, boolean isToggleMode) {
    }

    public void onSubMenuChanged(SubMenuBuilder subMenu) {
    }

    public boolean showSubMenu(SubMenuBuilder subMenu) {
        // Both branches return true, so a sub-menu with no visible items counts as handled even
        // though no popup is shown.
        if (!subMenu.hasVisibleItems()) {
            return true;
        }
        new MenuPopupHelper(contextView.getContext(), subMenu).l();
        return true;
    }

    @Override
    public void setCustomView(View view) {
        contextView.setCustomView(view);
        customViewRef = view != null ? new WeakReference<View>(view) : null;
    }

    @Override
    public void setSubtitleRes(int resId) {
        // The string is resolved through the constructor's context, then applied through
        // setSubtitle like any plain text; setTitleRes works the same way.
        setSubtitle(context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitleRes(int resId) {
        setTitle(context.getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        contextView.setTitle(title);
    }

    @Override
    public void setTitleOptional(boolean titleOptional) {
        // Writes the flag to both the base class and the context view, so the two stay in step.
        super.setTitleOptional(titleOptional);
        contextView.setTitleOptional(titleOptional);
    }

}
