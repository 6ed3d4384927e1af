package com.huawei.fastapp;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubpackageLoaderTest {

    @Test
    public void nameThatIsNotJsonIsReportedAsFailedLoad() {
        new SubpackageLoader().loadSubpackage("main");
        // The failed load is reported, which takes the name off the pending list.
        assertFalse(SubpackageLoader.getPendingSubpackages().contains("main"));
    }
}
