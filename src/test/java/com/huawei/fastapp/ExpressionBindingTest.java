/*
 * Checks that a binding reports itself as only reserved when its expression's root is a reserved
 * name, and not when the root is an ordinary one.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExpressionBindingTest {

    @Test
    public void onlyReservedMeansEveryRootIsReserved() {
        QuickCardViewModel vm = new QuickCardViewModel(null);
        String reserved = "${configuration.locale}";
        String ordinary = "${title}";

        // Each binding is given both the raw text and its parsed expression. Only the
        // configuration-rooted one should count as reserved.
        assertTrue(new ExpressionBinding(vm, reserved, ExpressionEngine.createExpression(reserved), null).isOnlyReserved());
        assertFalse(new ExpressionBinding(vm, ordinary, ExpressionEngine.createExpression(ordinary), null).isOnlyReserved());
    }
}
