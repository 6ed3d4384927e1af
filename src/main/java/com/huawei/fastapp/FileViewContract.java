package com.huawei.fastapp;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.huawei.fastapp.album.R;

/**
 * The file picker's view contract: the Host is the screen that receives the confirmed selection,
 * the Presenter drives the screen's toolbar (title, back icon, options menu) and its content.
 */
public final class FileViewContract {
    private FileViewContract() {
    }

    /**
     * The screen that hosts the picker.
     */
    public interface Host {
        /**
         * The user confirmed the selection.
         */
        void onSelectionConfirmed();
    }

    /**
     * Drives the picker screen. The toolbar with id "toolbar" carries the options menu; its back
     * icon acts as the back key.
     */
    public abstract static class Presenter {
        private final Activity activity;

        private final Host host;

        private final Toolbar toolbar;

        public Presenter(Activity activity, Host host) {
            this.activity = activity;
            this.host = host;
            this.toolbar = activity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Presenter.this.activity.onBackPressed();
                    }
                });
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        onOptionsItemSelected(item);
                        return true;
                    }
                });
                onCreateOptionsMenu(toolbar.getMenu());
            }
        }

        public Host getHost() {
            return host;
        }

        public Activity getActivity() {
            return activity;
        }

        public MenuInflater getMenuInflater() {
            return activity.getMenuInflater();
        }

        public void setTitle(String title) {
            if (toolbar != null) {
                toolbar.setTitle(title);
            } else {
                activity.setTitle(title);
            }
        }

        public void setNavigationIcon(int resId) {
            if (toolbar != null) {
                toolbar.setNavigationIcon(resId);
            }
        }

        protected void onCreateOptionsMenu(Menu menu) {
        }

        protected void onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == android.R.id.home) {
                activity.onBackPressed();
            }
        }

        public abstract void applyTheme();

        public abstract void onConfigurationChanged(Configuration newConfig);

        public abstract void refresh();

        public abstract void setFinishVisible(boolean visible);

        public abstract void setLoadingVisible(boolean visible);
    }
}
