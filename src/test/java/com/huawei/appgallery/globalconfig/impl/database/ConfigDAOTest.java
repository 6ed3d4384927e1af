/*
 * Inserts one config row through ConfigDAO, finds it by service type and country, misses it under
 * another country, and deletes it. A helper then stores rows with the same key for two services
 * and reads each one through GlobalConfigImpl in cache-only mode. The DAO and GlobalConfigImpl
 * read the same stored rows.
 */
package com.huawei.appgallery.globalconfig.impl.database;

import static org.junit.Assert.assertEquals;

import com.huawei.appgallery.globalconfig.api.RequestSpec;
import com.huawei.appgallery.globalconfig.impl.GlobalConfigImpl;
import com.huawei.fastapp.AppEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The global config cache stores each fetched value and finds it again by service; deleting a service drops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigDAOTest {

    @Test
    public void configValuesAreStoredAndFoundByService() {
        ConfigDAO dao = new ConfigDAO(RuntimeEnvironment.getApplication());
        ConfigBean bean = new ConfigBean();
        bean.serviceType = 7;
        bean.serviceCountry = "CN";
        bean.key = "feature.enabled";
        bean.type = "bool";
        bean.value = "true";
        bean.bornTime = 1000L;
        // insert takes a list; one bean is enough here.
        dao.insert(Collections.singletonList(bean));

        List<ConfigBean> found = dao.queryByService(7, "CN");
        assertEquals(1, found.size());
        assertEquals("true", found.get(0).value);
        // The country is part of the lookup: the same service type under "DE" finds nothing.
        assertEquals(0, dao.queryByService(7, "DE").size());

        // Deleting service 7 in CN removes the row that was just found.
        dao.deleteByService(7, "CN");
        assertEquals(0, dao.queryByService(7, "CN").size());

        eachServiceReadsItsOwnStoredValues(dao);
    }

    /**
     * Cached values of a second service are read from its stored rows, though the first service's
     * values are already held in memory.
     */
    private static void eachServiceReadsItsOwnStoredValues(ConfigDAO dao) {
        // The cached lookups below go through a GlobalConfigImpl that is created after this call.
        AppEnvironment.init(RuntimeEnvironment.getApplication());
        // Both rows share the key home.tab and differ only in service type and value.
        dao.insert(Arrays.asList(row(5, "home.tab", "games"), row(6, "home.tab", "apps")));
        GlobalConfigImpl config = new GlobalConfigImpl();
        // Service 5 is read first, so its values are held in memory when service 6 is read. The
        // second answer must still come from service 6's own rows, not from service 5's "games".
        assertEquals("games", cached(config, 5));
        assertEquals("apps", cached(config, 6));
    }

    /**
     * Every row uses country CN and type "string", matching the country and the String.class that
     * cached reads with.
     */
    private static ConfigBean row(int serviceType, String key, String value) {
        ConfigBean bean = new ConfigBean();
        bean.serviceType = serviceType;
        bean.serviceCountry = "CN";
        bean.key = key;
        bean.type = "string";
        bean.value = value;
        bean.bornTime = 1000L;
        return bean;
    }

    /**
     * Cache-only, so the answer comes from stored rows. getResult is read at once, so the task is
     * expected to be complete on return, and "none" would show that the key is missing for that
     * service.
     */
    private static String cached(GlobalConfigImpl config, int serviceType) {
        RequestSpec spec = new RequestSpec.Builder().setServiceType(serviceType).setServiceCountry("CN")
            .setCacheOnly(true).create();
        return config.fetchAppConfig(spec).getResult().getConfig("home.tab", String.class, "none").getValue();
    }
}
