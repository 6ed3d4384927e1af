package com.huawei.fastapp.quickcard.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.weex.R;
import com.huawei.appgallery.agreementimpl.ui.AgreementSignInfoActivity;
import com.huawei.fastapp.QuickCardViewModel;
import com.huawei.fastapp.app.quickcard.QuickCardRunnerActivity;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A tap on a card's text runs its click action: dinvoke opens a module's screen for its result
 * (ui://Module/Screen); when the screen returns, the card runs its success expression. The screen, recreated on
 * a rotation, shows its page once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.huawei.fastapp.quickcard.action")
public class OpenUiForResultTest {
    @Test
    public void cardOpensTheScreenAndGetsItsResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickCardRunnerActivity.class);
        intent.putExtra("cardId", "com.example.cards");
        // A dom createBody call: a div with one text bound to ${title}. The click action's second
        // argument sets result to back and the third sets it to failed.
        intent.putExtra("quick_card_data", "{card:[[{module:'dom',method:'createBody',args:[{ref:'1',type:'div',"
                + "children:[{ref:'2',type:'text',attr:{value:'${title}',actions:{click:\"${Action.dinvoke.startActivity("
                + "'ui://Agreement/AgreementSignInfoActivity', '${result = \\\"back\\\"}', '${result = \\\"failed\\\"}')}\"}}}]}]}]]}");
        // test_data supplies the title value the text binds to.
        intent.putExtra("test_data", "{title:'Terms'}");
        intent.putExtra("minPlatformVer", 1078);
        QuickCardRunnerActivity runner = Robolectric.buildActivity(QuickCardRunnerActivity.class, intent).setup().get();
        WXComponent text = findText(runner.findViewById(R.id.quickCardContainer));
        // Kept from before the click; the result is read through it once the screen returns.
        QuickCardViewModel vm = text.getVm();

        text.getHostView().performClick();

        ShadowActivity.IntentForResult screen = shadowOf(runner).getNextStartedActivityForResult();
        assertEquals(AgreementSignInfoActivity.class.getName(), screen.intent.getComponent().getClassName());
        // Delivering RESULT_OK must run the success expression, so result reads back rather than
        // failed.
        shadowOf(runner).receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
        assertEquals("back", vm.evaluateValue("${result}"));
        rotatedScreenShowsItsPageOnce(screen.intent);
    }

    private static void rotatedScreenShowsItsPageOnce(Intent intent) {
        ActivityController<AgreementSignInfoActivity> screen =
                Robolectric.buildActivity(AgreementSignInfoActivity.class, intent).setup();
        // recreate destroys and rebuilds the activity as a configuration change does; the
        // container must then hold one child, not one per creation.
        screen.recreate();
        ViewGroup pages = screen.get().findViewById(com.huawei.appgallery.agreementimpl.R.id.card_list_container);
        assertEquals(1, pages.getChildCount());
    }

    /**
     * Depth-first search in child order for the first ComponentHost whose component type is text;
     * gives null when none exists.
     */
    private static WXComponent findText(View view) {
        if (view instanceof ComponentHost && "text".equals(((ComponentHost) view).getComponent().getComponentType())) {
            return ((ComponentHost) view).getComponent();
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group, so the cast is never reached.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WXComponent found = findText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
