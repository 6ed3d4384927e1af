/*
 * Robolectric tests that drive UIComponentManager.handleUiEvent with JSON payloads for a multi
 * picker and capture what the manager sends back to the page. The page is a dynamic proxy of
 * NativeComponentHost whose getJsCallback returns a second proxy, a JsRequestCallback that records
 * the arguments of every call made on it. Each test inserts picker "p1", then either confirms or
 * cancels the shown dialog. It idles the main looper and then expects exactly one recorded
 * message, whose second argument is parsed as a JSON string.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.webapp.JsRequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A web page's native multi picker: inserted, one column updated, confirmed; the choice goes back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIComponentManagerTest {
    @Test
    public void multiPickerSendsTheConfirmedChoiceToThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object[]> sent = new ArrayList<>();
        // Every method called on this callback appends its argument array to sent, whichever
        // callback method the manager uses, so args[1] is read as the message.
        JsRequestCallback callback = (JsRequestCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {JsRequestCallback.class}, (proxy, method, args) -> sent.add(args));
        // Methods returning a primitive int answer 0, because a proxy handler returning null for a
        // primitive return type makes the call throw NullPointerException; all other methods
        // answer null.
        NativeComponentHost page = (NativeComponentHost) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {NativeComponentHost.class}, (proxy, method, args) -> "getJsCallback".equals(method.getName())
                        ? callback : method.getReturnType() == int.class ? 0 : null);
        UIComponentManager manager = new UIComponentManager(activity, page);

        // Two columns; current [1,0] selects 'b' in column 0 and 'c' in column 1.
        manager.handleUiEvent("multiPickerInsert", "p1", JSON.parseObject("{range:[['a','b'],['c','d']],current:[1,0]}"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Column 1 is replaced by ['x','y'] with index 1 selected, while column 0 keeps index 1
        // from the insert, so the confirmed value is expected as [1,1].
        manager.handleUiEvent("multiPickerUpdate", "p1", JSON.parseObject("{column:1,array:['x','y'],current:1}"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper by the click before sent is inspected.
        ShadowLooper.idleMainLooper();

        assertEquals(1, sent.size());
        JSONObject message = JSON.parseObject((String) sent.get(0)[1]);
        assertEquals("changeInside", message.getString("componentEventName"));
        assertEquals("[1,1]", message.getJSONObject("componentEventData").getJSONObject("extraFields")
                .getJSONObject("detail").getJSONArray("value").toJSONString());
    }

    @Test
    public void multiPickerClosedWithBackKeyTellsThePageItWasCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object[]> sent = new ArrayList<>();
        JsRequestCallback callback = (JsRequestCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {JsRequestCallback.class}, (proxy, method, args) -> sent.add(args));
        NativeComponentHost page = (NativeComponentHost) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {NativeComponentHost.class}, (proxy, method, args) -> "getJsCallback".equals(method.getName())
                        ? callback : method.getReturnType() == int.class ? 0 : null);
        UIComponentManager manager = new UIComponentManager(activity, page);

        manager.handleUiEvent("multiPickerInsert", "p1", JSON.parseObject("{range:[['a','b'],['c','d']],current:[1,0]}"));
        // cancel() takes the same path as closing the dialog with the back key, not the positive
        // button.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();

        // Exactly one message, so a cancel sends no change event alongside cancelInside.
        assertEquals(1, sent.size());
        assertEquals("cancelInside", JSON.parseObject((String) sent.get(0)[1]).getString("componentEventName"));
    }
}
