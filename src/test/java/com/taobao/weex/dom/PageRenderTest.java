package com.taobao.weex.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.TextLayoutView;
import com.huawei.fastapp.api.component.text.Text;
import com.huawei.fastapp.api.view.PercentTabLayout;
import com.huawei.fastapp.api.view.TabContentView;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.component.camera.CameraHostView;
import com.huawei.fastapp.component.camera.Camerax;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.start.Host;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.IBridgeMangerHooks;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.common.WXRefreshData;
import com.taobao.weex.dom.action.ActionPackage;
import com.taobao.weex.dom.action.Actions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page's render calls, as the bridge hands them to the DOM manager once the app's start has
 * registered the components (camera by the startup provider), make the page's views under the
 * container of the instance of the loader screen that runs the app; a tap on a div and a checkbox's change go back to the page's script side
 * as events.
 */
@RunWith(RobolectricTestRunner.class)
public class PageRenderTest {
    /** The events the page's script side is sent: ref, type, data. */
    private final List<JSONArray> sent = new ArrayList<>();

    @Test
    public void renderCallsMakeThePageAndItsEventsReachTheScript() throws Exception {
        Activity activity = Host.runPackage("com.example.page", "Page");
        FastSDKInstance instance = ((BaseLoaderActivity) activity).getInstance();
        instance.setBridgeManagerHooks(new ScriptSide());
        FastDomManager dom = WXSDKManager.getInstance().getFastDomManager();

        render(dom, instance, "createBody", "[{ref:'1',type:'div',event:['click']}]");
        render(dom, instance, "addElement", "['1',{ref:'5',type:'text',attr:{value:'Hello'}},-1]");
        render(dom, instance, "addElement", "['1',{ref:'2',type:'slider',attr:{min:0,max:10,value:4}},-1]");
        render(dom, instance, "addElement",
                "['1',{ref:'3',type:'input',attr:{type:'checkbox',checked:true},event:['change']},-1]");
        render(dom, instance, "addElement", "['1',{ref:'4',type:'input',attr:{type:'button',value:'Go'}},-1]");
        render(dom, instance, "addElement", "['1',{ref:'10',type:'tabs',attr:{index:1}},-1]");
        render(dom, instance, "addElement", "['10',{ref:'11',type:'tab-bar'},-1]");
        render(dom, instance, "addElement", "['11',{ref:'12',type:'text',attr:{value:'One'}},-1]");
        render(dom, instance, "addElement", "['11',{ref:'13',type:'text',attr:{value:'Two'}},-1]");
        render(dom, instance, "addElement", "['10',{ref:'14',type:'tab-content'},-1]");
        render(dom, instance, "addElement", "['14',{ref:'15',type:'text',attr:{value:'Page one'}},-1]");
        render(dom, instance, "addElement", "['14',{ref:'16',type:'text',attr:{value:'Page two'}},-1]");
        render(dom, instance, "addElement",
                "['1',{ref:'20',type:'camera',attr:{deviceposition:'front'},event:['error']},-1]");
        render(dom, instance, "updateAttrs", "['4',{value:'Send'}]");
        render(dom, instance, "updateAttrs", "['5',{value:'Hello page'}]");
        render(dom, instance, "createFinish", "[]");

        ViewGroup page = (ViewGroup) ((ViewGroup) ((ViewGroup) instance.getContainerView().getChildAt(0))
                .getChildAt(0)).getChildAt(0);
        assertTrue(page.getParent() instanceof ScrollView);
        assertEquals(6, page.getChildCount());
        View container = instance.getContainerView();
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1080, 1920);
        TextLayoutView text = (TextLayoutView) page.getChildAt(0);
        assertEquals("Hello page", ((Text) text.getComponent()).getText());
        assertTrue(text.getHeight() > 0);
        SeekBar slider = (SeekBar) page.getChildAt(1);
        assertEquals(10, slider.getMax());
        assertEquals(4, slider.getProgress());
        CompoundButton checkbox = (CompoundButton) page.getChildAt(2);
        assertTrue(checkbox.isChecked());
        assertEquals("Send", ((TextView) page.getChildAt(3)).getText().toString());
        ViewGroup tabs = (ViewGroup) page.getChildAt(4);
        assertTrue(((ViewGroup) tabs.getChildAt(0)).getChildAt(1).isSelected());
        assertEquals(1, ((TabContentView) tabs.getChildAt(1)).getCurrentItem());
        assertTrue(instance.getViewPool().getView(activity, "tab-bar") instanceof PercentTabLayout);
        // The app asks the user for the camera; refused, the preview is not started and the script hears why.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("front", ((Camerax) ((CameraHostView) page.getChildAt(5)).getComponent()).getDeviceposition());
        assertEquals("No permission for Camera", ((Map<?, ?>) event("error").get(2)).get("detail"));

        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        checkbox.performClick();

        assertEquals("1", event("click").getString(0));
        assertTrue(((Map<?, ?>) event("click").get(2)).containsKey("pageX"));
        assertEquals(false, ((Map<?, ?>) event("change").get(2)).get("checked"));
        assertEquals("3", event("change").getString(0));
    }

    private static void render(FastDomManager dom, FastSDKInstance instance, String method, String args) {
        ActionPackage actions = new ActionPackage(instance.getInstanceId());
        actions.actions.add(Actions.parse(method, JSON.parseArray(args)));
        dom.applyAction(actions);
        ShadowLooper.idleMainLooper();
    }

    private JSONArray event(String type) {
        for (JSONArray args : sent) {
            if (type.equals(args.getString(1))) {
                return args;
            }
        }
        throw new AssertionError("no " + type + " event in " + sent);
    }

    /** Stands where the page's script would be: keeps the events the bridge sends it. */
    private final class ScriptSide implements IBridgeMangerHooks {
        @Override
        public void invokeExecJS(String instanceId, String namespace, String function, WXJSObject[] args,
                boolean newFullJs) {
            for (Object task : JSON.parseArray((String) args[1].data)) {
                if ("fireEvent".equals(((JSONObject) task).getString("method"))) {
                    sent.add(((JSONObject) task).getJSONArray("args"));
                }
            }
        }

        @Override
        public boolean callNative(String instanceId, String tasks, String callback) {
            return false;
        }

        @Override
        public boolean callAddElement(String instanceId, String ref, String dom, String index, String callback) {
            return false;
        }

        @Override
        public boolean callTask(String instanceId, JSONObject task) {
            return false;
        }

        @Override
        public ResultObject callNativeComponent(String instanceId, String componentName, String methodName,
                JSONArray arguments, Object options) {
            return null;
        }

        @Override
        public ResultObject callNativeModule(String instanceId, String module, String method, JSONArray arguments,
                Object options) {
            return null;
        }

        @Override
        public void invokeCreateInstance(String instanceId, String template, Map<String, Object> options,
                String data) {
        }

        @Override
        public void invokeRefreshInstance(String instanceId, WXRefreshData data) {
        }

        @Override
        public void reportJSException(String instanceId, String function, String exception) {
        }
    }
}
