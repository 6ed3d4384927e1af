package com.taobao.weex.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.api.component.text.Text;
import com.huawei.fastapp.api.view.PercentTabLayout;
import com.huawei.fastapp.api.view.TabContentView;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.component.camera.CameraHostView;
import com.huawei.fastapp.component.camera.Camerax;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.runtime.QuickAppManager;
import com.huawei.fastapp.start.Host;
import com.taobao.weex.WXSDKInstanceRegistry;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.IBridgeMangerHooks;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.dom.action.ActionPackage;
import com.taobao.weex.dom.action.Actions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A package run to the loader screen, then its page's render calls for the loader's own instance:
 * the title bar shows the manifest's title, the tags show in the loader's window at their given
 * sizes, spans fill their text, a slider takes its range, an attribute update and a tabs' index show, the camera (registered by the startup
 * provider) asks the user and the refusal reaches the script, and a tap on the div and a checkbox's
 * change go back to the instance's script side as events; a push and a back pause and resume the page,
 * which hears "viewdisappear" and "viewappear";
 * a page that answers true to "clickbackitem" keeps the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class LoaderPageRenderTest {
    @Test
    public void pageRenderedForTheLoadersInstanceShowsInItsWindow() throws Exception {
        BaseLoaderActivity loader = Host.runPackage("com.example.page", "Page",
                "\"display\":{\"titleBarText\":\"Page Home\",\"pages\":{\"Detail\":{\"titleBar\":false}}},");
        FastSDKInstance instance = loader.getInstance();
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
        render(instance, "addElement", "['1',{ref:'40',type:'slider',attr:{min:0,max:10,value:4}},-1]");
        render(instance, "addElement",
                "['1',{ref:'41',type:'input',attr:{type:'checkbox',checked:true},event:['change']},-1]");
        render(instance, "addElement", "['1',{ref:'42',type:'input',attr:{type:'button',value:'Go'}},-1]");
        render(instance, "addElement", "['1',{ref:'50',type:'tabs',attr:{index:1}},-1]");
        render(instance, "addElement", "['50',{ref:'51',type:'tab-bar'},-1]");
        render(instance, "addElement", "['51',{ref:'52',type:'text',attr:{value:'One'}},-1]");
        render(instance, "addElement", "['51',{ref:'53',type:'text',attr:{value:'Two'}},-1]");
        render(instance, "addElement", "['50',{ref:'54',type:'tab-content'},-1]");
        render(instance, "addElement", "['54',{ref:'55',type:'text',attr:{value:'Page one'}},-1]");
        render(instance, "addElement", "['54',{ref:'56',type:'text',attr:{value:'Page two'}},-1]");
        render(instance, "addElement",
                "['1',{ref:'60',type:'camera',attr:{deviceposition:'front'},event:['error']},-1]");
        render(instance, "updateAttrs", "['42',{value:'Send'}]");
        render(instance, "createFinish", "[]");
        // the page shows the manifest's title bar with its text
        assertTrue(loader.getSupportActionBar().isShowing());
        assertEquals("Page Home", loader.getSupportActionBar().getTitle().toString());

        FastDomManager.RenderContext page = WXSDKManager.getInstance().getFastDomManager()
                .getRenderContext(instance.getInstanceId());
        assertEquals("Hello world", ((Text) page.getDocument().getElementByRef("2").getComponent())
                .getLayoutBuilder().getText().toString());
        // 300px of the page's 750px-wide design on Robolectric's 320px-wide screen
        View list = host(page, "5");
        assertSame(loader.getWindow().getDecorView(), list.getRootView());
        assertEquals(128, list.getHeight());
        assertEquals(3, ((ViewGroup) list).getChildCount());

        SeekBar slider = (SeekBar) host(page, "40");
        assertEquals("4/10", slider.getProgress() + "/" + slider.getMax());
        assertEquals("Send", ((TextView) host(page, "42")).getText().toString());
        ViewGroup tabs = (ViewGroup) host(page, "50");
        assertTrue(((ViewGroup) tabs.getChildAt(0)).getChildAt(1).isSelected());
        assertEquals(1, ((TabContentView) tabs.getChildAt(1)).getCurrentItem());
        assertTrue(instance.getViewPool().getView(loader, "tab-bar") instanceof PercentTabLayout);
        tabBarMeasuredBeforeItsComponent(loader);
        // The app asks the user for the camera; refused, the preview is not started and the script hears why.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("front", ((Camerax) ((CameraHostView) host(page, "60")).getComponent()).getDeviceposition());
        assertTrue(sent.toString(), fired(sent, "60", "error", "\"detail\":\"No permission for Camera\""));

        View div = host(page, "1");
        assertTrue(div.getParent() instanceof ScrollView);
        long now = SystemClock.uptimeMillis();
        div.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        div.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ((CompoundButton) host(page, "41")).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(sent.toString(), fired(sent, "1", "click", "\"pageX\""));
        assertTrue(sent.toString(), fired(sent, "41", "change", "\"checked\":false"));
        aValueLongerThanTheMaxlengthIsCut(instance);
        aRemovedTabPageLeavesThePager(instance);
        aMoveToAnotherParentAtTheSameIndexShowsThere(instance);
        aTimeWithoutMinutesKeepsThePicker(instance);
        configurationChangeKeepsTheScreen(loader, sent);
        pushAndBack(loader, sent);
        backKeyKeptWhenThePageAnswersTrue(loader, instance);
    }

    /** A text input with a maxlength shows a longer value cut to that length, with the cursor at its end. */
    private static void aValueLongerThanTheMaxlengthIsCut(FastSDKInstance instance) {
        render(instance, "addElement", "['1',{ref:'43',type:'input',attr:{type:'text',maxlength:3}},-1]");
        render(instance, "updateAttrs", "['43',{value:'abcdef'}]");
        TextView edit = (TextView) host(WXSDKManager.getInstance().getFastDomManager()
                .getRenderContext(instance.getInstanceId()), "43");
        assertEquals("abc", edit.getText().toString());
        assertEquals(3, edit.getSelectionEnd());
    }

    /** A tab-content child removed at runtime takes its page out of the pager. */
    private static void aRemovedTabPageLeavesThePager(FastSDKInstance instance) {
        render(instance, "removeElement", "['56']");
        ViewGroup tabs = (ViewGroup) host(WXSDKManager.getInstance().getFastDomManager()
                .getRenderContext(instance.getInstanceId()), "50");
        assertEquals(1, ((TabContentView) tabs.getChildAt(1)).getAdapter().getCount());
    }

    /** An element moved under another parent, at the index it held in its old one, shows in the new parent. */
    private static void aMoveToAnotherParentAtTheSameIndexShowsThere(FastSDKInstance instance) {
        render(instance, "addElement", "['1',{ref:'80',type:'div'},-1]");
        render(instance, "addElement", "['1',{ref:'81',type:'div'},-1]");
        render(instance, "addElement", "['80',{ref:'82',type:'text',attr:{value:'Moved'}},-1]");
        render(instance, "moveElement", "['82','81',0]");
        FastDomManager.RenderContext page = WXSDKManager.getInstance().getFastDomManager()
                .getRenderContext(instance.getInstanceId());
        assertEquals("81", page.getDocument().getElementByRef("82").getParent().getRef());
        assertSame(host(page, "81"), host(page, "82").getParent());
    }

    /** A time picker given an hour and a colon with no minutes keeps rendering and takes a later full time. */
    private static void aTimeWithoutMinutesKeepsThePicker(FastSDKInstance instance) {
        render(instance, "addElement", "['1',{ref:'44',type:'picker',attr:{type:'time',selected:'12:'}},-1]");
        render(instance, "updateAttrs", "['44',{selected:'09:30'}]");
        assertEquals("09:30", ((Text) WXSDKManager.getInstance().getFastDomManager().getRenderContext(
                instance.getInstanceId()).getDocument().getElementByRef("44").getComponent())
                .getLayoutBuilder().getText().toString());
    }

    /**
     * A push pauses the page below (its web tag too) and a back resumes it, as the top page and the active
     * callback again; each paused page hears "viewdisappear", a shown or resumed one "viewappear"; the closed
     * screen's instance is destroyed with its web tag's WebView.
     */
    private static void pushAndBack(BaseLoaderActivity loader, List<String> sent) throws Exception {
        FastSDKInstance instance = loader.getInstance();
        sent.clear();
        render(instance, "addElement", "['1',{ref:'70',type:'web'},-1]");
        FastDomManager.RenderContext page = WXSDKManager.getInstance().getFastDomManager()
                .getRenderContext(instance.getInstanceId());
        assertTrue(instance.isResumed());
        JSONArray args = new JSONArray();
        args.add("{\"uri\":\"/Detail\"}");
        WXBridgeManager.getInstance().callModuleMethod(instance.getInstanceId(), "system.router", "push", args);
        BaseLoaderActivity pushed = (BaseLoaderActivity) new Host().follow(loader, 20000);
        // Android pauses and stops the screen below
        Instrumentation android = ShadowInstrumentation.getInstrumentation();
        android.callActivityOnPause(loader);
        android.callActivityOnStop(loader);
        assertTrue(!instance.isResumed() && shadowOf((WebView) host(page, "70")).wasOnPauseCalled());
        assertTrue(sent.toString(), sent.size() == 1 && fired(sent, "1", "viewdisappear", ""));
        FastSDKInstance top = pushed.getInstance();
        // the pushed page's events go to its own instance's hooks: these record them in sent too
        top.setBridgeManagerHooks(instance.getBridgeManagerHooks());
        render(top, "createBody", "[{ref:'1',type:'div'}]");
        assertTrue(sent.toString(), sent.size() == 2 && fired(sent, "1", "viewappear", ""));
        // Detail's manifest display has no title bar: its screen's bar hides, as the loader's does
        assertFalse(pushed.getSupportActionBar().isShowing());
        render(top, "addElement", "['1',{ref:'2',type:'web'},-1]");
        WebView web = (WebView) host(WXSDKManager.getInstance().getFastDomManager().getRenderContext(top.getInstanceId()), "2");
        assertSame(top.getPageState(), QuickAppManager.INSTANCE.getActiveCallback());

        sent.clear();
        pushed.onBackPressed();
        android.callActivityOnPause(pushed);
        android.callActivityOnRestart(loader);
        android.callActivityOnStart(loader);
        android.callActivityOnResume(loader);
        android.callActivityOnStop(pushed);
        android.callActivityOnDestroy(pushed);
        assertTrue(instance.isResumed() && shadowOf((WebView) host(page, "70")).wasOnResumeCalled());
        assertSame(instance.getPageConfig(), AppRuntime.INSTANCE.getTopPage());
        assertSame(instance.getPageState(), QuickAppManager.INSTANCE.getActiveCallback());
        assertTrue(top.isDestroy() && WXSDKInstanceRegistry.get(top.getInstanceId()) == null);
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertTrue(sent.toString(), sent.size() == 2 && sent.get(0).contains("\"viewdisappear\"")
                && fired(sent, "1", "viewappear", ""));
    }

    /** A tab bar measured before it has a component still takes the size it is given. */
    private void tabBarMeasuredBeforeItsComponent(BaseLoaderActivity loader) {
        PercentTabLayout bar = new PercentTabLayout(loader);
        bar.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        assertEquals(320, bar.getMeasuredWidth());
    }

    /**
     * The page's root listens for "clickbackitem": the back key asks its script, which answers through
     * internal.jsResult; true keeps the screen, no answer within the wait closes it.
     */
    private void backKeyKeptWhenThePageAnswersTrue(BaseLoaderActivity loader, FastSdkInstance instance) {
        render(instance, "addEvent", "['1','clickbackitem']");
        Object[] answer = {Boolean.TRUE};
        instance.setBridgeManagerHooks((IBridgeMangerHooks) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IBridgeMangerHooks.class}, (proxy, method, args) -> {
                    Matcher back = Pattern.compile("\"clickbackitem\",\\{\"_callbackId\":\"(\\d+)").matcher(
                            "invokeExecJS".equals(method.getName()) ? ((WXJSObject[]) args[3])[1].data.toString() : "");
                    if (back.find() && answer[0] != null) {
                        WXBridgeManager.getInstance().callNativeModule(instance.getInstanceId(), "internal.jsResult",
                                "callbackNative", JSON.parseArray("['" + back.group(1) + "'," + answer[0] + "]"), null);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        for (Object said : new Object[] {Boolean.TRUE, null}) {
            answer[0] = said;
            loader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            loader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals(said == null, loader.isFinishing());
        }
    }

    /**
     * A change to a right-to-left locale and a rotation keep the screen and its instance; the page
     * hears the locale change once, with its types.
     */
    private static void configurationChangeKeepsTheScreen(BaseLoaderActivity loader, List<String> sent) {
        FastSDKInstance instance = loader.getInstance();
        sent.clear();
        RuntimeEnvironment.setQualifiers("+ar-rEG-ldrtl");
        Host.controller.configurationChange();
        ShadowLooper.idleMainLooper();
        assertEquals(sent.toString(), 1, sent.size());
        assertTrue(sent.toString(), fired(sent, "1", "onConfigurationChanged", "\"types\":\\[\"locale\",\"layoutDirection\"\\]"));
        RuntimeEnvironment.setQualifiers("+land");
        Host.controller.configurationChange();
        ShadowLooper.idleMainLooper();
        assertEquals(sent.toString(), 1, sent.size());
        assertSame(loader, Host.controller.get());
        assertFalse(loader.isDestroyed());
        assertSame(instance, loader.getInstance());
    }

    /** Whether the script side was sent the event of that type for that ref, with that data in it. */
    private static boolean fired(List<String> sent, String ref, String type, String data) {
        return Pattern.compile("\"args\":\\[\"" + ref + "\",\"" + type + "\",\\{[^}]*" + data)
                .matcher(sent.toString()).find();
    }

    private static View host(FastDomManager.RenderContext page, String ref) {
        return page.getDocument().getElementByRef(ref).getComponent().getHostView();
    }

    private static void render(FastSdkInstance instance, String method, String args) {
        ActionPackage actions = new ActionPackage(instance.getInstanceId());
        actions.actions.add(Actions.parse(method, JSON.parseArray(args)));
        WXSDKManager.getInstance().getFastDomManager().applyAction(actions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
