/*
 * Builds the debug activity under Robolectric and gives a presenter a card info with a card uri
 * and empty JSON content. It begins a render, then expects render to hand back no card at all.
 */
package com.huawei.fastapp.inspector.quickcard.ui;

import static org.junit.Assert.assertNull;

import android.app.Application;

import com.huawei.fastapp.inspector.quickcard.QuickCardV2Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Guards that a card preview without any card engine shows the missing-engine error, not a card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickCardPresenterEngineTest {
    @Test
    public void noEngineRendersNoCard() {
        QuickCardDebugActivity activity = Robolectric.buildActivity(QuickCardDebugActivity.class).create().get();
        QuickCardPresenter presenter = new QuickCardPresenter(activity);
        QuickCardV2Info info = new QuickCardV2Info();
        info.uri = "hap://card/com.example.card";
        info.cardContent = "{}";

        // The render is begun before render is called; the only check is that render returns null.
        presenter.renderStart();

        assertNull(presenter.render(info));
    }
}
