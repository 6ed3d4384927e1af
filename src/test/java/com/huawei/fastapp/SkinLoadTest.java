package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * A skin APK (made here with aapt, as the build makes the app's resources) loaded through
 * SkinManager.loadSkin: the current skin's context gives the skin's package and its colour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkinLoadTest {
    @Test
    public void loadedSkinGivesItsResources() throws Exception {
        File dir = Files.createTempDirectory("skin").toFile();
        new File(dir, "res/values").mkdirs();
        Files.write(new File(dir, "AndroidManifest.xml").toPath(), ("<manifest xmlns:android="
                + "\"http://schemas.android.com/apk/res/android\" package=\"com.example.skin.red\"/>").getBytes());
        Files.write(new File(dir, "res/values/colors.xml").toPath(),
                "<resources><color name=\"page_bg\">#ffcc0000</color></resources>".getBytes());
        File apk = new File(dir, "red.apk");
        assertEquals(0, new ProcessBuilder("aapt", "package", "-M", dir + "/AndroidManifest.xml", "-S", dir + "/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .inheritIO().start().waitFor());

        SkinManager skinManager = SkinManager.getInstance(RuntimeEnvironment.getApplication());
        skinManager.loadSkin(apk.getPath(), null);
        for (int i = 0; i < 100 && !skinManager.hasSkinLoaded(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Context skin = skinManager.getCurrentSkin().getContext();
        Resources resources = skin.getResources();
        assertEquals("com.example.skin.red", skin.getPackageName());
        assertEquals(0xffcc0000, resources.getColor(
                resources.getIdentifier("page_bg", "color", skin.getPackageName()), skin.getTheme()));
        colorAttrTintsBottomNavigation();
        colorAttrBecomesSeekBarThumb();
    }

    /**
     * A skin attribute of type color on a bottom navigation view is loaded as the color state list
     * the attribute asks for, and tints the icons.
     */
    private void colorAttrTintsBottomNavigation() {
        BottomNavigationView view = new BottomNavigationView(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        BottomNavigationTintHandler attr = new BottomNavigationTintHandler();
        attr.setAttrValueRefName("albumColorPrimary");
        attr.setAttrValueTypeName("color");
        attr.apply(view, true);
        assertEquals(0xFF007DFF, view.getItemIconTintList().getDefaultColor());
    }

    /**
     * The thumb skin attribute of type color on a seek bar is loaded as a drawable and becomes the
     * thumb.
     */
    private void colorAttrBecomesSeekBarThumb() {
        SeekBar bar = new SeekBar(RuntimeEnvironment.getApplication());
        SeekBarDrawableBinder attr = new SeekBarDrawableBinder();
        attr.setAttrValueRefName("albumColorPrimary");
        attr.setAttrValueTypeName("color");
        attr.apply(bar, true);
        assertEquals(0xFF007DFF, bar.getThumb() instanceof ColorDrawable
                ? ((ColorDrawable) bar.getThumb()).getColor() : 0);
    }

    /**
     * A skin's title text colour on an AppCompat toolbar finds its handler and colours the title.
     */
    @Test
    public void titleTextColorAttrColoursToolbarTitle() throws Exception {
        Toolbar toolbar = new Toolbar(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        toolbar.setTitle("Title");
        AttrKeyRegistry.init(RuntimeEnvironment.getApplication());
        Class<? extends SkinAttr> handler = AttrKeyRegistry.findHandler("titleTextColor", toolbar);
        assertEquals(ToolbarTitleColorAttr.class, handler);
        SkinAttr attr = handler.getDeclaredConstructor().newInstance();
        attr.setAttrValueRefName("albumColorPrimary");
        attr.setAttrValueTypeName("color");
        attr.apply(toolbar, true);
        assertEquals(0xFF007DFF, ((TextView) toolbar.getChildAt(0)).getCurrentTextColor());
    }
}
