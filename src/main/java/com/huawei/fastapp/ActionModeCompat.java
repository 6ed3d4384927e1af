package com.huawei.fastapp;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.RestrictTo;

/**
 * Action mode with title, subtitle, custom view and menu.
 */
public abstract class ActionModeCompat {
    /**
     * Opaque caller data. This class never reads it.
     */
    private Object tag;
    /**
     * Defaults to false until setTitleOptional is called.
     */
    private boolean titleOptional;

    /**
     * Set custom title for this action mode.
     *
     * @param title Title string to set
     */
    public abstract void setTitle(CharSequence title);

    /**
     * Set custom title for this action mode.
     *
     * @param resId Resource ID of string to set as title
     */
    public abstract void setTitleRes(int resId);

    /**
     * Set custom subtitle for this action mode
     *
     * @param subtitle Subtitle string to set
     */
    public abstract void setSubtitle(CharSequence subtitle);

    /**
     * Set custom subtitle for this action mode
     *
     * @param resId Resource ID of string to set as subtitle
     */
    public abstract void setSubtitleRes(int resId);

    /**
     * Set the action mode's custom view.
     *
     * @param view Custom view to use
     */
    public abstract void setCustomView(View view);


    /**
     * Invalidate the ActionMode and refresh menu content.
     */
    public abstract void invalidate();

    /**
     * Finish and close this ActionMode.
     */
    public abstract void finish();

    /**
     * Returns the Menu with ActionMode items.
     *
     * @return Returns the Menu associated with this ActionMode.
     */
    public abstract Menu getMenu();

    /**
     * Return the title of this action mode.
     *
     * @return Title string
     */
    public abstract CharSequence getTitle();

    /**
     * Return the subtitle of this action mode.
     *
     * @return Subtitle string
     */
    public abstract CharSequence getSubtitle();

    /**
     * Return the current custom view for this action mode.
     *
     * @return The currently set custom view
     */
    public abstract View getCustomView();

    /**
     * Return a MenuInflater for this action mode.
     *
     * @return a MenuInflater
     */
    public abstract MenuInflater getMenuInflater();

    /**
     * Set whether the title/subtitle of this action mode is optional.
     *
     * @param titleOptional true if the title/subtitle for this action mode are optional.
     */
    public void setTitleOptional(boolean titleOptional) {
        // This only stores the flag. Subclasses decide how it affects title display.
        this.titleOptional = titleOptional;
    }

    /**
     * Returns true if the title for this action mode is optional. The default is false.
     *
     * @return true if the title for this action mode is optional.
     */
    public boolean isTitleOptional() {
        return this.titleOptional;
    }

    /** @hide */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public boolean isWidgetVisible() {
        // Always returns true here. Subclasses may override it.
        return true;
    }

    /**
     * Return whether the action mode model is ui focusable.
     *
     * @return whether the action mode model is ui focusable.
     */
    public boolean isUiFocusable() {
        // Defaults to false. Subclasses that accept UI focus must override this.
        return false;
    }

    /**
     * Set a tag object associated with this ActionMode.
     *
     * @param tag Arbitrary data for associating with the ActionMode
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Retrieve the tag object associated with this ActionMode. See {@link #setTag(Object)} for more
     * details.
     * @return Arbitrary data associated with the ActionMode
     */
    public Object getTag() {
        // Returns null until setTag is called.
        return tag;
    }

    /**
     * Lifecycle callbacks for an action mode. onCreateActionMode returns true to allow creation,
     * and onPrepareActionMode returns true when something was updated. onActionItemClicked returns
     * true when the click was handled, and onDestroyActionMode is the final call.
     */
    public interface ActionModeCallback {
        /**
         * Called when action mode is first created.
         *
         * @param mode ActionModeCompat being created
         * @param menu Menu used to populate action buttons
         * @return true if the action mode should be created
         */
        boolean onCreateActionMode(ActionModeCompat mode, Menu menu);

        /**
         * Called to refresh an action mode's action menu.
         *
         * @param mode ActionModeCompat being prepared
         * @param menu Menu used to populate action buttons
         * @return true if the menu or action mode was updated, false otherwise.
         */
        boolean onPrepareActionMode(ActionModeCompat mode, Menu menu);

        /**
         * Called to report a click on an action button.
         *
         * @param mode The current ActionModeCompat
         * @param item The item that was clicked
         * @return true if this callback handled the event
         */
        boolean onActionItemClicked(ActionModeCompat mode, MenuItem item);

        /**
         * Called when an action mode is destroyed.
         *
         * @param mode The current ActionModeCompat being destroyed
         */
        void onDestroyActionMode(ActionModeCompat mode);
    }
}
