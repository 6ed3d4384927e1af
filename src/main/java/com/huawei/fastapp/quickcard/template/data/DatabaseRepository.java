/*
 * Template repository backed by the Room DAO. Rows are looked up by the uri host as card id.
 */
package com.huawei.fastapp.quickcard.template.data;

import androidx.annotation.NonNull;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * database repository.
 *
 */
public class DatabaseRepository extends AbstractRepository {
    private TemplateDao dao;

    public DatabaseRepository(TemplateDao dao1) {
        this.dao = dao1;
    }

    @Override
    public void insert(@NonNull CardTemplate template) {
        dao.insert(template);
    }

    @Override
    public void update(@NonNull CardTemplate template) {
        // Update deletes the stored row and writes nothing new, so a later load for that card
        // returns an empty template until it is inserted again.
        dao.delete(template);
    }

    @NonNull
    @Override
    CardTemplate loadTemplate(@NonNull TemplateUri uri) {
        // A miss yields an empty template rather than null, which keeps the non-null contract that
        // get relies on.
        CardTemplate template = dao.findByCardId(uri.getHost());
        if (template == null) {
            template = CardTemplate.createEmpty();
        }
        return template;
    }

    public void saveTemplate(CardTemplate template) {
        dao.insert(template);
    }

    @NotNull
    @Override
    public List<CardTemplate> getAll() {
        return dao.loadAll();
    }
}
