/*
 * Turns one content search result into a list of app cards. A result whose type equals the app
 * search type yields a single card copied field by field from the result. Any other type yields an
 * empty list.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.contentsearch.model.ContentSearchResponse;
import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;

/**
 * App search result data converter
 */
public class AppSearchResultConverter implements
        ResultConverter<ContentSearchResponse.SearchResult, AppCard, List<AppCard>> {

    @NonNull
    @Override
    public List<AppCard> convert(
            @NonNull final ContentSearchResponse.SearchResult searchResult) {
        List<AppCard> appDataList;
        // make sure this is app card type, then convert.
        if (!searchResult.getType().equals(SearchType.SEARCH_TYPE_APP.getValue())) {
            appDataList = new LinkedList<>();
        } else {
            // The instance initializer of an anonymous LinkedList subclass adds the one card built
            // from seven result fields. Callers get a mutable list in both branches.
            appDataList = new LinkedList<AppCard>() {
                {
                    add(AppCard.builder()
                            .withAbilityName(searchResult.getAbilityName())
                            .withAbilityBrief(searchResult.getAbilityBrief())
                            .withAbilityDescription(searchResult.getAbilityDescription())
                            .withAppName(searchResult.getAppName())
                            .withAppIcon(searchResult.getAppIcon())
                            .withAbilityImageUrl(searchResult.getAbilityImageUrl())
                            .withCardTemplateUrl(searchResult.getCardTemplateUrl())
                            .build());
                }
            };
        }

        return appDataList;
    }
}
