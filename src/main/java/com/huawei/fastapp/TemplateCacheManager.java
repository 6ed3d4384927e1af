/*
 * Resolves card template ids to CardTemplate objects through a singleton that checks a memory
 * repository, then the template database, then a remote repository, copying each hit into the
 * faster layers above it. Construction preloads every database template into memory when a weex
 * application is available. Parsed TemplateUri values are memoized in a static map keyed by the
 * raw id. Every failed or unsupported lookup returns an empty template rather than null.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.huawei.fastapp.quickcard.template.data.CardTemplate;
import com.huawei.fastapp.quickcard.template.data.DatabaseRepository;
import com.huawei.fastapp.quickcard.template.data.MemoryRepository;
import com.huawei.fastapp.quickcard.template.data.RemoteRepository;
import com.huawei.fastapp.quickcard.template.data.TemplateDatabase;
import com.huawei.fastapp.quickcard.template.data.TemplateRepository;
import com.huawei.fastapp.quickcard.template.data.TemplateUri;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateCacheManager {
    private static final String TAG = "QuickCardTemplate";

    /**
     * Static fields initialize in order, so this constructor runs before templates is assigned and
     * must not touch that map.
     */
    private static final TemplateCacheManager instance = new TemplateCacheManager();

    /**
     * Entries are only ever added, one per distinct id seen by getCachedInfo.
     */
    private static final Map<String, TemplateUri> templates = new HashMap<>(5);

    private TemplateCacheManager() {
        feedCache();
    }

    private void feedCache() {
        // Without an application context the database cannot be opened, so the preload is skipped
        // and memory stays empty.
        if (WXEnvironment.getApplication() == null) {
            return;
        }
        try {
            TemplateRepository memoryRepository = new MemoryRepository();
            TemplateRepository databaseRepository =
                    new DatabaseRepository(TemplateDatabase.getInstance(WXEnvironment.getApplication()).getTemplateDao());
            List<CardTemplate> cardTemplates = databaseRepository.getAll();
            for (CardTemplate template: cardTemplates) {
                memoryRepository.insert(template);
            }
        } catch (Exception e) {
            FastLogUtils.w(TAG, "feed cache exception.");
        }
    }

    public static TemplateCacheManager getInstance() {
        return instance;
    }

    private TemplateUri getCachedInfo(String cardId) {
        TemplateUri uri = templates.get(cardId);
        if (uri != null) {
            return uri;
        }

        // The first parse for an id is stored, so later calls with the same id reuse that
        // TemplateUri.
        TemplateUri cardInfo = TemplateUri.parse(cardId);
        templates.put(cardId, cardInfo);
        return cardInfo;
    }

    public CardTemplate getTemplate(@NonNull String id) {
        // Same as loadTemplate with localFirst false, so a local miss may go to the remote
        // repository.
        return loadTemplate(id, false);
    }

    public CardTemplate loadTemplate(@NonNull String id, boolean localFirst) {
        TemplateUri uri = getCachedInfo(id);
        // Templates that need a newer platform version are not supported
        if (uri.getMinPlatformVersion() > 1079002) {
            return CardTemplate.createEmpty();
        }
        if (WXEnvironment.getApplication() == null) {
            return CardTemplate.createEmpty();
        }
        TemplateRepository memoryRepository = new MemoryRepository();
        CardTemplate dataFromCurrent = memoryRepository.get(uri);
        // contains checks the fetched value against the uri; on a miss that value is passed to
        // update before falling through to the next layer.
        if (memoryRepository.contains(uri, dataFromCurrent)) {
            return dataFromCurrent;
        } else {
            memoryRepository.update(dataFromCurrent);
        }

        TemplateRepository databaseRepository = new DatabaseRepository(TemplateDatabase.getInstance(WXEnvironment.getApplication()).getTemplateDao());
        dataFromCurrent = databaseRepository.get(uri);
        if (databaseRepository.contains(uri, dataFromCurrent)) {
            // A database hit is copied to memory so the next call for this uri ends at the memory
            // layer.
            memoryRepository.insert(dataFromCurrent);
            return dataFromCurrent;
        } else {
            databaseRepository.update(dataFromCurrent);
        }

        // With localFirst set, a miss in both local layers returns empty without asking the remote
        // repository.
        if (localFirst) {
            return CardTemplate.createEmpty();
        }

        TemplateRepository onlineRepository = new RemoteRepository();
        dataFromCurrent = onlineRepository.get(uri);
        if (onlineRepository.contains(uri, dataFromCurrent)) {
            // A remote hit is stored in both local layers before returning.
            memoryRepository.insert(dataFromCurrent);
            databaseRepository.insert(dataFromCurrent);
            return dataFromCurrent;
        }

        return CardTemplate.createEmpty();
    }
}
