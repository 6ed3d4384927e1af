/*
 * Checks that the fetch client builds its OkHttp client with the connect, read and write timeouts
 * from the network config.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OkHttpFetchClientTest {

    @Test
    public void readAndWriteTimeoutsFollowTheConfig() throws Exception {
        OkHttpFetchClient fetchClient = new OkHttpFetchClient();
        // Three distinct values, 10, 20 and 40 seconds, make any swap between two of the timeouts
        // show up as a failure.
        fetchClient.init(RuntimeEnvironment.getApplication(), new NetworkConfig.Builder()
                .connectTimeout(10000).readTimeout(20000).writeTimeout(40000).build(), null);

        // The built client sits in a private field named client and is reached by reflection.
        // Renaming that field breaks this test.
        Field field = OkHttpFetchClient.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(fetchClient);
        assertEquals(10000, client.connectTimeoutMillis());
        assertEquals(20000, client.readTimeoutMillis());
        assertEquals(40000, client.writeTimeoutMillis());
    }
}
