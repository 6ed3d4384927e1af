package com.huawei.appgallery.globalconfig.impl.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        dao.insert(Collections.singletonList(bean));

        List<ConfigBean> found = dao.queryByService(7, "CN");
        assertEquals(1, found.size());
        assertEquals("true", found.get(0).value);
        assertEquals(0, dao.queryByService(7, "DE").size());

        dao.deleteByService(7, "CN");
        assertEquals(0, dao.queryByService(7, "CN").size());
    }
}
