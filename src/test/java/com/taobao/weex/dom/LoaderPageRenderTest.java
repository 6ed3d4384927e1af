package com.taobao.weex.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.weex.R;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.api.component.text.Text;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.RpkRunnerActivity;
import com.huawei.fastapp.app.processManager.RunPackageTest;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.start.Host;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.IBridgeMangerHooks;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.dom.action.ActionPackage;
import com.taobao.weex.dom.action.Actions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A package run to the loader screen, then its page's render calls for the loader's own instance:
 * the tags show in the loader's window at their given sizes, spans fill their text, and a tap on
 * the div goes back to the instance's script side.
 */
@RunWith(RobolectricTestRunner.class)
public class LoaderPageRenderTest {
    @Test
    public void pageRenderedForTheLoadersInstanceShowsInItsWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FastAppPreferences.getInstance(app).putStringByProvider("agreement_version", app.getString(R.string.agreementVersion));
        File rpk = RunPackageTest.makePackage(new File(app.getFilesDir(), "rpks"), "com.example.page", "Page", true);
        Intent run = new Intent(app, RpkRunnerActivity.class).putExtra("packagename", "com.example.page")
                .putExtra("rpk_load_path", "file://" + rpk.getPath());
        Activity loader = new Host().follow(Robolectric.buildActivity(RpkRunnerActivity.class, run).create().get(), 20000);
        FastSdkInstance instance = ((BaseLoaderActivity) loader).getInstance();
        List<String> sent = new ArrayList<>();
        instance.setBridgeManagerHooks((IBridgeMangerHooks) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IBridgeMangerHooks.class}, (proxy, method, args) -> {
                    if ("invokeExecJS".equals(method.getName())) {
                        sent.add(String.valueOf(((WXJSObject[]) args[3])[1].data));
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                }));

        render(instance, "createBody", "[{ref:'1',type:'div',event:['click']}]");
        render(instance, "addElement", "['1',{ref:'2',type:'text'},-1]");
        render(instance, "addElement", "['2',{ref:'3',type:'span',attr:{value:'Hello '}},-1]");
        render(instance, "addElement", "['2',{ref:'4',type:'span',attr:{value:'world'}},-1]");
        render(instance, "addElement", "['1',{ref:'5',type:'list',style:{height:'300px'}},-1]");
        for (int i = 0; i < 3; i++) {
            render(instance, "addElement", "['5',{ref:'1" + i + "',type:'list-item',attr:{type:'row'}},-1]");
            render(instance, "addElement", "['1" + i + "',{ref:'2" + i + "',type:'text',attr:{value:'Item'}},-1]");
        }
        render(instance, "addElement", "['1',{ref:'6',type:'image',style:{width:'80px',height:'80px'}},-1]");
        render(instance, "addElement", "['1',{ref:'7',type:'swiper'},-1]");
        for (int i = 0; i < 3; i++) {
            render(instance, "addElement", "['7',{ref:'3" + i + "',type:'text',attr:{value:'Slide'}},-1]");
        }
        render(instance, "addElement", "['1',{ref:'8',type:'rating',attr:{numstars:5,rating:3}},-1]");
        render(instance, "createFinish", "[]");

        FastDomManager.RenderContext page = WXSDKManager.getInstance().getFastDomManager()
                .getRenderContext(instance.getInstanceId());
        assertEquals("Hello world", ((Text) page.getDocument().getElementByRef("2").getComponent())
                .getLayoutBuilder().getText().toString());
        // 300px of the page's 750px-wide design on Robolectric's 320px-wide screen
        View list = page.getDocument().getElementByRef("5").getComponent().getHostView();
        assertSame(loader.getWindow().getDecorView(), list.getRootView());
        assertEquals(128, list.getHeight());
        assertEquals(3, ((android.view.ViewGroup) list).getChildCount());

        View div = page.getDocument().getElementByRef("1").getComponent().getHostView();
        long now = SystemClock.uptimeMillis();
        div.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        div.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(sent.toString(), sent.toString().contains("\"args\":[\"1\",\"click\""));
    }

    private static void render(FastSdkInstance instance, String method, String args) {
        ActionPackage actions = new ActionPackage(instance.getInstanceId());
        actions.actions.add(Actions.parse(method, JSON.parseArray(args)));
        WXSDKManager.getInstance().getFastDomManager().applyAction(actions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
