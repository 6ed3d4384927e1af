/*
 * Sends render actions for one page instance and then checks the Android views they produce, using
 * a div body that holds two differently styled copies of each of six tags plus a slider. Every
 * action goes through render, which applies it on the shared FastDomManager and then lets the main
 * looper run, so the views have their new layout before the next call or check. Sizes are read
 * once after createFinish and again after an updateStyle on a0, so the order of calls matters.
 */
package com.taobao.weex.dom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.start.Host;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.action.ActionPackage;
import com.taobao.weex.dom.action.Actions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A package run to the loader screen, then render calls for the loader's own instance: each tag
 * shows at the width and height its style gives (and a style update gives), and a slider without max
 * has the range 0..100.
 */
@RunWith(RobolectricTestRunner.class)
public class TagSizeRenderTest {
    @Test
    public void tagsShowAtTheirGivenSizeAndSliderKeepsItsDefaultRange() throws Exception {
        // The instance id from this call ties every later action, and the render-context lookup,
        // to the same page.
        String id = Host.runPackage("com.example.sizes", "Sizes").getInstance().getInstanceId();
        render(id, "createBody", "[{ref:'1',type:'div'}]");
        String[] tags = {"progress", "marquee", "richtext", "refresh", "video", "tabs"};
        for (int i = 0; i < tags.length; i++) {
            // Refs a0..a5 and b0..b5 go under the body ref '1' at index -1; each tag gets one
            // 300x100 and one 150x200 copy, so that scaling of both width and height is checked.
            render(id, "addElement", "['1',{ref:'a" + i + "',type:'" + tags[i] + "',style:{width:'300px',height:'100px'}},-1]");
            render(id, "addElement", "['1',{ref:'b" + i + "',type:'" + tags[i] + "',style:{width:'150px',height:'200px'}},-1]");
        }
        // The slider gets a value but no max, so its range comes from the component's default.
        render(id, "addElement", "['1',{ref:'s',type:'slider',attr:{value:30}},-1]");
        render(id, "createFinish", "[]");

        FastDomManager.RenderContext page = WXSDKManager.getInstance().getFastDomManager().getRenderContext(id);
        // px of the page's 750px-wide design on Robolectric's 320px-wide screen
        StringBuilder sizes = new StringBuilder();
        for (int i = 0; i < tags.length; i++) {
            View a = page.getDocument().getElementByRef("a" + i).getComponent().getHostView();
            View b = page.getDocument().getElementByRef("b" + i).getComponent().getHostView();
            sizes.append(tags[i]).append(' ').append(a.getWidth()).append('x').append(a.getHeight())
                    .append(' ').append(b.getWidth()).append('x').append(b.getHeight()).append(';');
        }
        // Worked: 300 × 320 / 750 = 128 and 100 × 320 / 750 ≈ 42.67, shown as 43; 150 gives 64,
        // and 200 gives 85.33, shown as 85.
        assertEquals("progress 128x43 64x85;marquee 128x43 64x85;richtext 128x43 64x85;refresh 128x43 64x85;"
                + "video 128x43 64x85;tabs 128x43 64x85;", sizes.toString());
        // a size that a style update gives lays the page out again
        render(id, "updateStyle", "['a0',{width:'450px',height:'90px'}]");
        View updated = page.getDocument().getElementByRef("a0").getComponent().getHostView();
        // 450 × 320 / 750 = 192 and 90 × 320 / 750 = 38.4, shown as 38.
        assertEquals("192x38", updated.getWidth() + "x" + updated.getHeight());
        ProgressBar slider = (ProgressBar) page.getDocument().getElementByRef("s").getComponent().getHostView();
        // 30 is the value attribute and 100 the default max.
        assertEquals("30/100", slider.getProgress() + "/" + slider.getMax());
    }

    /**
     * Wraps one action in its own package and then advances the main looper by 20 ms, so tasks
     * that the action queued on the main thread have run before the caller reads any view.
     */
    static void render(String instanceId, String method, String args) {
        ActionPackage actions = new ActionPackage(instanceId);
        actions.actions.add(Actions.parse(method, JSON.parseArray(args)));
        WXSDKManager.getInstance().getFastDomManager().applyAction(actions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
