package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.huawei.fastapp.FastAppPreferences;
import com.huawei.quickapp.QuickAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The loader's settings screen: turning on the custom resolution shows the presets, a chosen preset
 * is stored, and the screen opened again shows what was stored; its About entry opens the About screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsActivityTest {
    @Test
    public void customResolutionIsStoredAndShownAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // the host is this app, as FastApplicationBase.attachBaseContext records it
        QuickAppManager.setHostPackageName(app.getPackageName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch custom = settings.findViewById(com.alibaba.weex.R.id.open_custom_resolution);
        ListView presets = settings.findViewById(com.alibaba.weex.R.id.list_custom_resolution);
        // The presets stay hidden until the switch is turned on.
        assertEquals(View.GONE, presets.getVisibility());

        custom.performClick();
        assertEquals(View.VISIBLE, presets.getVisibility());
        // Position 2 and id 2 pick the third preset, which must store 1920*1080 under
        // custom_resolution_settings.
        presets.performItemClick(null, 2, 2);
        assertEquals("1920*1080", FastAppPreferences.getInstance(app).getString("custom_resolution_settings", null));

        // A new instance shows whether the choice survives past the screen that made it.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((Switch) reopened.findViewById(com.alibaba.weex.R.id.open_custom_resolution)).isChecked());
        ListView shown = reopened.findViewById(com.alibaba.weex.R.id.list_custom_resolution);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // The adapter's item at position 2 must be the checked ResolutionItem.
        assertTrue(((ResolutionItem) shown.getAdapter().getItem(2)).isChecked());
    }

    @Test
    public void aboutEntryOpensTheAboutScreen() {
        Application app = RuntimeEnvironment.getApplication();
        QuickAppManager.setHostPackageName(app.getPackageName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(com.alibaba.weex.R.id.llAbout).performClick();

        // getNextStartedActivity returns the intent the click started without launching anything.
        // That intent is then used to build AboutActivity.
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        // The title is compared with the literal About, so this expects the default English
        // resources.
        assertEquals("About", ((TextView) about.findViewById(com.alibaba.weex.R.id.hwappbarpattern_title)).getText());
        assertEquals(View.VISIBLE, about.findViewById(com.alibaba.weex.R.id.tvCopyright).getVisibility());
        assertTrue(((TextView) about.findViewById(com.alibaba.weex.R.id.tvCopyright)).getText().toString()
                .startsWith("Copyright"));
    }
}
