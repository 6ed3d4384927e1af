// Stand-in for androidx.appcompat.app.AppCompatActivity (androidx.appcompat): a FragmentActivity whose support
// action bar is the platform action bar (or the Toolbar set with setSupportActionBar).
package androidx.appcompat.app;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar.PlatformActionBar supportActionBar;

    public AppCompatActivity() {
        super();
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar platform = getActionBar();
        if (platform == null) {
            return null;
        }
        if (supportActionBar == null || supportActionBar.bar != platform) {
            supportActionBar = new ActionBar.PlatformActionBar(platform);
        }
        return supportActionBar;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        supportActionBar = null;
    }

    public boolean supportRequestWindowFeature(int featureId) {
        return requestWindowFeature(featureId);
    }

    @Override
    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }

    public boolean onSupportNavigateUp() {
        Intent upIntent = getParentActivityIntent();
        if (upIntent != null) {
            return navigateUpTo(upIntent);
        }
        return false;
    }

    public Intent getSupportParentActivityIntent() {
        return getParentActivityIntent();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (super.onMenuItemSelected(featureId, item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home && getActionBar() != null
                && (getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            return onSupportNavigateUp();
        }
        return false;
    }
}
