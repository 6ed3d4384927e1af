/*
 * Parses a fastView card uri into card id, sign, minimum platform version and url, then tests the
 * repositories' rule for when a cached template is valid. DatabaseRepository stores through the
 * template DAO and returns the content parsed as JSON. MemoryRepository is used only to show which
 * single mismatch makes a cached template stale.
 */
package com.huawei.fastapp.quickcard.template.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A card uri (fastView://cardId?sign=..&minPlatformVer=..) finds its cached template; the cache is valid only when
 * the sign and platform version match.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TemplateRepositoryTest {

    private static final String URI = "fastView://card7?sign=AB12&minPlatformVer=1080&url=https%3A%2F%2Fh%2Fc";

    private static CardTemplate template(String hash, int version) {
        CardTemplate template = new CardTemplate();
        template.cardId = "card7";
        template.hash = hash;
        template.minPlatformVersion = version;
        template.content = "{\"template\":{\"type\":\"div\"}}";
        return template;
    }

    @Test
    public void databaseRepositoryFindsTemplateByCardUri() {
        TemplateDao dao = TemplateDatabase.getInstance(RuntimeEnvironment.getApplication()).getTemplateDao();
        DatabaseRepository repository = new DatabaseRepository(dao);
        TemplateUri uri = TemplateUri.parse(URI);
        assertEquals("https://h/c", uri.getUrl());

        // The stored hash is lower-case ab12 while the uri's sign is AB12, yet contains returns
        // true, so the comparison ignores case.
        repository.insert(template("ab12", 1080));
        CardTemplate found = repository.get(uri);
        // get fills parsedContent from the stored JSON string.
        assertEquals("div", found.parsedContent.getJSONObject("template").getString("type"));
        assertTrue(repository.contains(uri, found));

        repository.update(found);
        // After update with the found template, a fresh get yields empty content.
        assertEquals("", repository.get(uri).content);
    }

    @Test
    public void cacheIsStaleWhenSignOrVersionDiffers() {
        MemoryRepository repository = new MemoryRepository();
        TemplateUri uri = TemplateUri.parse(URI);
        // Each mismatch alone makes the cache stale: a different hash, a lower version (1070
        // against 1080), or a scheme other than fastView.
        assertFalse(repository.contains(uri, template("other", 1080)));
        assertFalse(repository.contains(uri, template("AB12", 1070)));
        assertFalse(repository.contains(TemplateUri.parse("http://card7?sign=AB12&minPlatformVer=1080"),
                template("AB12", 1080)));
        // A version that is not a number parses as 0.
        assertEquals(0, TemplateUri.parse("fastView://card7?minPlatformVer=x").getMinPlatformVersion());
    }
}
