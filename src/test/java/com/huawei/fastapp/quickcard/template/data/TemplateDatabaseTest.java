/*
 * Uses the app-wide TemplateDatabase instance's DAO to insert two templates, reinsert one under
 * the same card id with a new hash, and delete the other. After each step it checks the lookup by
 * card id and the row count.
 */
package com.huawei.fastapp.quickcard.template.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The card template cache keeps one template per card id: inserting again replaces it, deleting removes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TemplateDatabaseTest {

    /**
     * Content and platform version are fixed; only the card id and hash vary between rows.
     */
    private static CardTemplate template(String cardId, String hash) {
        CardTemplate template = new CardTemplate();
        template.cardId = cardId;
        template.content = "{\"x\":1}";
        template.hash = hash;
        template.minPlatformVersion = 1070;
        return template;
    }

    @Test
    public void templatesAreReplacedByCardIdAndDeleted() {
        TemplateDao dao = TemplateDatabase.getInstance(RuntimeEnvironment.getApplication()).getTemplateDao();
        CardTemplate first = template("c1", "h1");
        CardTemplate second = template("c2", "h2");
        dao.insert(first, second);
        assertEquals("{\"x\":1}", dao.findByCardId("c1").content);

        // Same card id c1 with hash h1b: the row is replaced, not added, so the count stays at 2.
        dao.insert(template("c1", "h1b"));
        assertEquals("h1b", dao.findByCardId("c1").hash);
        assertEquals(2, dao.loadAll().size());

        // Deletes the c2 template; afterwards c2 finds null and one row remains.
        dao.delete(second);
        assertNull(dao.findByCardId("c2"));
        assertEquals(1, dao.loadAll().size());
    }
}
