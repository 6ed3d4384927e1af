/*
 * Checks that parseFilePath returns an empty string for a file URI whose path climbs out with
 * "..", rather than any resolved path.
 */
package com.huawei.fastapp.api.view.canvas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CanvasUtilsTest {

    @Test
    public void fileOutsideTheAppDataFolderIsNotParsed() {
        assertEquals("", CanvasUtils.parseFilePath("file://../image.png"));
    }
}
