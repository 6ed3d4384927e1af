/*
 * Resolves a marginLeft value and binds it to a bare View that has never been added to a parent.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A margin bound to a view that has no layout params yet ends up on the view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarginStyleSetterTest {
    @Test
    public void marginReachesViewWithoutParams() {
        // A View built straight from a context has no parent, so getLayoutParams starts out null.
        View view = new View(RuntimeEnvironment.getApplication());
        MarginStyleSetter<View> setter = new MarginStyleSetter<>();
        PropertyValue value = setter.resolve("marginLeft", "10");
        setter.bindValue(view, "marginLeft", value);
        assertTrue(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams);
        // The expected margin is WidthHandler's pixel value for the resolved value, rounded to the
        // nearest int, so the check holds at any screen density.
        assertEquals(Math.round(WidthHandler.toPx(view, value)),
                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin);
    }
}
