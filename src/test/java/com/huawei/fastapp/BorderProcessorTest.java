/*
 * Resolves the string "8" for borderTopLeftRadius with a BorderProcessor and binds it to a plain
 * View. It then reads the stored radius back from the view's nested properties and checks it is 8
 * in DP.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A border radius given as a plain number is stored for its corner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BorderProcessorTest {
    @Test
    public void plainNumberRadiusIsKept() {
        View view = new View(RuntimeEnvironment.getApplication());
        BorderProcessor<View> processor = new BorderProcessor<>();
        processor.bindValue(view, "borderTopLeftRadius", processor.resolve("borderTopLeftRadius", "8"));
        // The top-left corner radius is read as the first entry of the border's first component.
        DimensionValue radius = NestedMapUtils.getProperties(view).getBorder().getFirstComponent().getFirst();
        assertEquals(8f, radius.value, 0f);
        // A number given without a unit comes back in DP.
        assertEquals(LengthUnit.DP, radius.unit);
    }
}
