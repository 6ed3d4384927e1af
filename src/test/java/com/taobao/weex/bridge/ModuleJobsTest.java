package com.taobao.weex.bridge;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ComponentModuleRegistrar;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The system modules that the registrar installs, each called by name through the bridge as a
 * page's script calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleJobsTest {
    private String instanceId;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        WXSDKEngine.initialize(app, new InitConfig.Builder()
                .setApiRegistryAdapter(new ComponentModuleRegistrar(false, true)).build());
        FastSDKInstance instance = new FastSDKInstance(app);
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName("com.example.modules");
        instance.setPageState(appInfo);
        com.huawei.fastapp.core.AppInfo2 config = new com.huawei.fastapp.core.AppInfo2();
        config.setPackageName("com.example.modules");
        instance.setPageConfig(config);
        instanceId = instance.getInstanceId();
    }

    private Result.Payload call(String module, String method, Object argument) throws Exception {
        ModuleCallTest.CollectingCallback callback = new ModuleCallTest.CollectingCallback();
        WXBridgeManager.getInstance().callModuleMethod(instanceId, module, method,
                argument == null ? ModuleCallTest.args(callback) : ModuleCallTest.args(argument, callback));
        return (Result.Payload) callback.nextData();
    }

    @Test
    public void clipboardGivesBackWhatWasSet() throws Exception {
        assertEquals("success", call("system.clipboard", "set", "{\"text\":\"copied words\"}").getMethod());

        Result.Payload got = call("system.clipboard", "get", null);
        assertEquals("success", got.getMethod());
        assertEquals("copied words", ((java.util.Map<?, ?>) got.getArguments()[0]).get("text"));
    }

    @Test
    public void cipherAesDecryptsWhatItEncrypted() throws Exception {
        String key = Base64.encodeToString("0123456789abcdef".getBytes("UTF-8"), Base64.NO_WRAP);
        JSONObject encrypt = new JSONObject();
        encrypt.put("action", "encrypt");
        encrypt.put("text", "secret note");
        encrypt.put("key", key);
        Result.Payload sealed = call("system.cipher", "aes", encrypt);
        assertEquals("success", sealed.getMethod());
        String cipherText = ((JSONObject) sealed.getArguments()[0]).getString("text");

        JSONObject decrypt = new JSONObject();
        decrypt.put("action", "decrypt");
        decrypt.put("text", cipherText);
        decrypt.put("key", key);
        Result.Payload opened = call("system.cipher", "aes", decrypt);
        assertEquals("success", opened.getMethod());
        assertEquals("secret note", ((JSONObject) opened.getArguments()[0]).getString("text"));
    }

    @Test
    public void fileReadsBackTheTextWritten() throws Exception {
        JSONObject write = new JSONObject();
        write.put("uri", "internal://files/notes/today.txt");
        write.put("text", "buy milk");
        assertEquals("success", call("system.file", "writeText", write).getMethod());

        JSONObject read = new JSONObject();
        read.put("uri", "internal://files/notes/today.txt");
        Result.Payload got = call("system.file", "readText", read);
        assertEquals("success", got.getMethod());
        assertEquals("buy milk", ((java.util.Map<?, ?>) got.getArguments()[0]).get("text"));
    }

    @Test
    public void batteryReportsTheLastBatteryBroadcast() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 45);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);

        Result.Payload status = call("system.battery", "getStatus", null);
        assertEquals("success", status.getMethod());
        JSONObject info = (JSONObject) status.getArguments()[0];
        assertEquals(true, info.getBoolean("charging"));
        assertEquals(0.45, info.getDoubleValue("level"), 1e-9);
    }

    @Test
    public void zipUnpacksAnArchiveTheAppWrote() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("docs/readme.txt"));
            zip.write("unpacked".getBytes("UTF-8"));
            zip.closeEntry();
        }
        JSONObject write = new JSONObject();
        write.put("uri", "internal://files/bundle.zip");
        write.put("buffer", bytes.toByteArray());
        assertEquals("success", call("system.file", "writeArrayBuffer", write).getMethod());

        JSONObject unzip = new JSONObject();
        unzip.put("srcUri", "internal://files/bundle.zip");
        unzip.put("dstUri", "internal://files/out");
        assertEquals("success", call("system.zip", "decompress", unzip).getMethod());

        JSONObject read = new JSONObject();
        read.put("uri", "internal://files/out/docs/readme.txt");
        assertEquals("unpacked", ((java.util.Map<?, ?>) call("system.file", "readText", read).getArguments()[0]).get("text"));
    }
}
