// Stand-in for the Baidu map search SDK (not served by any registry): the search service needs the vendor server and a licence, which refuses; every search answers with an error.
package com.baidu.mapcom.search.sug;

import com.baidu.mapcom.model.LatLng;

public class SuggestionSearchOption {
    String city;
    String keyword;
    LatLng location;
    boolean cityLimit;

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SuggestionSearchOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public SuggestionSearchOption citylimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
        return this;
    }
}
