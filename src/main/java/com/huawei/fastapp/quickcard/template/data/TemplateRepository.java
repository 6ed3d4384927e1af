package com.huawei.fastapp.quickcard.template.data;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * TemplateRepository interface
 *
 */
public interface TemplateRepository {
    /**
     * check whether a repository contains a cardtemplate
     * @param cardUri cardUri
     * @param cardTemplate cardTemplate
     * @return boolean if a repository contains a cardtemplate
     */
    boolean contains(@NonNull TemplateUri cardUri, @NonNull CardTemplate cardTemplate);

    /**
     * get all of the cardtemplates from a repository
     * @return list of cardtemplates
     */
    @NonNull
    List<CardTemplate> getAll();

    /**
     * get target cardtemplate from a repository
     * @param cardUri cardUri
     * @return a instance of cardtemplate
     */
    @NonNull
    CardTemplate get(@NonNull TemplateUri cardUri);

    /**
     * insert a cardtemplate into a repository
     * @param cardTemplate cardTemplate
     */
    void insert(@NonNull CardTemplate cardTemplate);

    /**
     * update a cardtemplate into a repository
     * @param cardTemplate cardTemplate
     */
    void update(@NonNull CardTemplate cardTemplate);
}
