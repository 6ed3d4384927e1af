/*
 * Renders test cards through the card runner activity and reads back the text values of the views
 * it builds. card() builds a layout with a chosen root type that wraps two text components.
 * render() passes that layout and the test data as intent extras and walks the container's views
 * with collectValues. The test then compares the collected values with what the data bindings
 * should give.
 */
package com.huawei.fastapp.app.quickcard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.weex.R;
import com.taobao.weex.ui.view.ComponentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The card runner, started as the app center starts it, renders a card's layout bound to its test
 * data; a card whose component type nobody registered makes no view. The manifest's Application
 * starts once per sandbox, as once per process: this class has its own (instrumentedPackages is part
 * of the sandbox's key).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.huawei.fastapp.app.quickcard")
public class QuickCardRunnerActivityTest {
    /**
     * first and second become the value attributes of refs 4 and 5 inside double quotes, so
     * single-quoted literals in them such as ${'Price: ' + price} stay intact.
     */
    private static String card(String rootType, String first, String second) {
        return "{card:[[{module:'dom',method:'createBody',args:[{ref:'1',type:'" + rootType + "',children:["
                + "{ref:'2',type:'div',children:[{ref:'3',type:'div',style:{flexDirection:'column'},children:["
                + "{ref:'4',type:'text',attr:{value:\"" + first + "\"}},"
                + "{ref:'5',type:'text',attr:{value:\"" + second + "\"}}]}]}]}]}]]}";
    }

    /**
     * setup() takes the activity through create, start and resume, so the card is laid out before
     * the container is searched; values come back in depth-first tree order.
     */
    private static List<String> render(String layout, String data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickCardRunnerActivity.class);
        intent.putExtra("cardId", "com.example.cards");
        intent.putExtra("quick_card_data", layout);
        intent.putExtra("test_data", data);
        intent.putExtra("minPlatformVer", 1078);
        QuickCardRunnerActivity runner = Robolectric.buildActivity(QuickCardRunnerActivity.class, intent)
                .setup().get();
        List<String> values = new ArrayList<>();
        collectValues(runner.findViewById(R.id.quickCardContainer), values);
        return values;
    }

    @Test
    public void cardsShowTheirDataAndAnUnregisteredTypeMakesNoView() {
        // With price 3, ${'Price: ' + price} evaluates to "Price: 3".
        assertEquals("[Morning news, Price: 3]", render(card("div", "${title}", "${'Price: ' + price}"),
                "{title:'Morning news',price:3}").toString());
        assertEquals("[Oslo, 21 C]", render(card("stack", "${city}", "${temperature + ' C'}"),
                "{city:'Oslo',temperature:21}").toString());
        assertEquals("[Price: 4.5 EUR, Price: 0 EUR]", render(card("div", "${'Price: ' + price + ' EUR'}",
                "${'Price: ' + free + ' EUR'}"), "{price:4.5,free:0}").toString());
        // With a gauge root, not even the two text children are expected to appear.
        assertEquals("[]", render(card("gauge", "${city}", "${temperature}"), "{city:'Oslo'}").toString());
        truncatedTestDataStillShowsTheCardLayout();
    }

    private static void truncatedTestDataStillShowsTheCardLayout() {
        // The test data is cut off mid-object, but the literal values still show, so the layout
        // renders without any binding data.
        assertEquals("[Today, Oslo]", render(card("div", "Today", "Oslo"), "{city:'Oslo',temperature:").toString());
    }

    private static void collectValues(View view, List<String> values) {
        // Only hosts whose component type is text contribute; String.valueOf turns a missing value
        // attribute into "null" instead of failing.
        if (view instanceof ComponentHost && "text".equals(((ComponentHost) view).getComponent().getComponentType())) {
            values.add(String.valueOf(((ComponentHost) view).getComponent().getAttribute("value")));
        }
        // Recursing into every group finds text hosts at any depth.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectValues(((ViewGroup) view).getChildAt(i), values);
            }
        }
    }
}
