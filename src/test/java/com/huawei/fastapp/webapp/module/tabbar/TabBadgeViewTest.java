package com.huawei.fastapp.webapp.module.tabbar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A tab badge turned from a red dot into a number is as large as a number badge, so its number is not cut to the dot's size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabBadgeViewTest {
    @Test
    public void aDotGivenANumberIsSizedLikeANumberBadge() {
        Context context = RuntimeEnvironment.getApplication();
        TabBadgeView number = new TabBadgeView(context);
        number.setBadgeText("99");
        TabBadgeView dotThenNumber = new TabBadgeView(context);
        dotThenNumber.setBadgeView(8);
        dotThenNumber.setBadgeText("99");

        int unbounded = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        number.measure(unbounded, unbounded);
        dotThenNumber.measure(unbounded, unbounded);
        assertEquals(number.getMeasuredWidth() + "x" + number.getMeasuredHeight(),
                dotThenNumber.getMeasuredWidth() + "x" + dotThenNumber.getMeasuredHeight());
    }
}
