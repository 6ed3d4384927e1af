package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.flexiblelayout.FlexibleLayoutEngine;
import com.huawei.flexiblelayout.data.FlexData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A combo card's layout parsed against the types the app registers with the flexible layout engine
 * (CardRegistrar: the card "qcard" in the layout "qlayout"): known containers and cards stay, unknown types go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardLayoutParserTest {
    @Test
    public void keepsTheContainersAndCardsTheEngineKnows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CardRegistrar.getInstance(app).registerCards();
        FlexibleLayoutEngine engine = FlexibleLayoutEngine.getInstance(app);

        FlexData.ContainerNode card = new CardLayoutParser(engine).parseCard(new JSONObject(
                "{name:'home',type:'qlayout',children:[{type:'qlayout',name:'list',children:["
                        + "{type:'qcard',data:{title:'{{item.title}}'}}]},{type:'nosuchcard'}]}"));

        assertEquals(1, card.getChildren().size());
        FlexData.ContainerNode list = (FlexData.ContainerNode) card.getChildren().get(0);
        assertEquals("home#list", list.getName());
        assertEquals("qcard", list.getChildren().get(0).getType());
    }
}
