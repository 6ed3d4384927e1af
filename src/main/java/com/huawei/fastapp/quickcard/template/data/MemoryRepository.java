/*
 * Process-wide in-memory template cache. Every instance shares one static map keyed by card id,
 * guarded by one static lock.
 */
package com.huawei.fastapp.quickcard.template.data;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * repository in memory.
 *
 */
public class MemoryRepository extends AbstractRepository {

    /**
     * Static, like the map, so access from all instances is serialized on the same monitor.
     */
    private static final byte[] LOCK = new byte[]{};

    private static Map<String, CardTemplate> cache = new HashMap<>();

    public MemoryRepository() {

    }

    @Override
    public void insert(@NonNull CardTemplate template) {
        synchronized (LOCK) {
            // A second insert with the same card id replaces the earlier template.
            cache.put(template.cardId, template);
        }
    }

    @Override
    public void update(@NonNull CardTemplate template) {
        // 缓存只需要处理删除
        synchronized (LOCK) {
            cache.remove(template.cardId);
        }
    }

    @NotNull
    @Override
    CardTemplate loadTemplate(@NonNull TemplateUri uri) {
        CardTemplate template;
        synchronized (LOCK) {
            // Only the map access is locked; the empty-template fallback below needs no lock.
            template = cache.get(uri.getHost());
        }

        if (template == null) {
            template = CardTemplate.createEmpty();
        }

        return template;
    }

    @NotNull
    @Override
    public List<CardTemplate> getAll() {
        synchronized (LOCK) {
            // Returns a copy, so callers can iterate without holding the lock or seeing later
            // changes.
            return new ArrayList<>(cache.values());
        }
    }
}
