/*
 * Turns one search result of the app type into a single ContentSearchAppData by copying seven
 * fields through its builder, and returns an empty list for a result of any other type.
 */
package com.huawei.fastapp.app.search.view;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.search.content.model.ContentSearchAppData;
import com.huawei.fastapp.app.network.Converter;
import com.huawei.fastapp.app.contentsearch.model.ContentSearchResponse.SearchResult;
import com.huawei.fastapp.app.contentsearch.model.SearchType;

import java.util.LinkedList;
import java.util.List;

public class AppResultConverter implements Converter<SearchResult, ContentSearchAppData, List<ContentSearchAppData>> {

    @NonNull
    @Override
    public List<ContentSearchAppData> convert(@NonNull SearchResult result) {
        // equals is called on getType(), so the type must not be null here; a type other than the
        // app value gives an empty list, not an error.
        if (!result.getType().equals(SearchType.SEARCH_TYPE_APP.getValue())) {
            return new LinkedList<>();
        }

        // The double-brace initializer creates an anonymous LinkedList subclass that holds exactly
        // one element.
        return new LinkedList<ContentSearchAppData>() {{
            add(ContentSearchAppData.newBuilder()
                    .withAbilityName(result.getAbilityName())
                    .withAbilityBrief(result.getAbilityBrief())
                    .withAbilityDescription(result.getAbilityDescription())
                    .withAppName(result.getAppName())
                    .withAppIcon(result.getAppIcon())
                    .withAbilityImageUrl(result.getAbilityImageUrl())
                    .withCardTemplateUrl(result.getCardTemplateUrl())
                    .build());
        }};
    }
}
