/*
 * Creates the runner screen from a fastapp link and checks that the package name read from that
 * link is written back onto the screen's own intent.
 */
package com.huawei.fastapp.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The runner reads the app to run from a fastapp link.
 */
@RunWith(RobolectricTestRunner.class)
public class RpkRunnerActivityTest {
    @Test
    public void aLinkThatNamesOnlyThePackageRunsThatPackage() {
        // The link has no path or query after the package name.
        Intent run = new Intent().putExtra("linkurl", "fastapp://com.example.news");
        // Only onCreate runs, so the runner must write the package name extra during create.
        RpkRunnerActivity runner = Robolectric.buildActivity(RpkRunnerActivity.class, run).create().get();
        assertEquals("com.example.news", runner.getIntent().getStringExtra("packagename"));
    }
}
