// Stand-in for android.support.v7.app.ActionBar (support appcompat-v7): the old support-library action bar.
// Only the members the code calls; fromPlatform(...) hands them on to the platform android.app.ActionBar.
package android.support.v7.app;

public abstract class ActionBar {
    public abstract void show();

    public abstract void hide();

    public abstract boolean isShowing();

    public abstract void setTitle(CharSequence title);

    public abstract void setDisplayHomeAsUpEnabled(boolean showHomeAsUp);

    /** Wraps a platform action bar; returns null for null. */
    public static ActionBar fromPlatform(final android.app.ActionBar bar) {
        if (bar == null) {
            return null;
        }
        return new ActionBar() {
            @Override
            public void show() {
                bar.show();
            }

            @Override
            public void hide() {
                bar.hide();
            }

            @Override
            public boolean isShowing() {
                return bar.isShowing();
            }

            @Override
            public void setTitle(CharSequence title) {
                bar.setTitle(title);
            }

            @Override
            public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
                bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
            }
        };
    }
}
