// Stands in for the app framework's protocol activity under a shrunk package (v1.app.foundation.ui.activity):
// an activity started with a protocol object, which the starter hands over with putProtocol and the
// activity reads with getProtocol (kept in memory by a key in the intent).
package v1.app.foundation.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ProtocolActivity<T extends Protocol> extends Activity {
    private static final String KEY = "__protocol_key__";

    private static final Map<String, Protocol> PROTOCOLS = new ConcurrentHashMap<>();

    public static void putProtocol(Intent intent, Protocol protocol) {
        String key = UUID.randomUUID().toString();
        PROTOCOLS.put(key, protocol);
        intent.putExtra(KEY, key);
    }

    @SuppressWarnings("unchecked")
    protected T getProtocol() {
        Intent intent = getIntent();
        String key = intent == null ? null : intent.getStringExtra(KEY);
        return key == null ? null : (T) PROTOCOLS.get(key);
    }
}
