// Stand-in for the Baidu map search SDK (not served by any registry): the search service needs the vendor server and a licence, which refuses; every search answers with an error.
package com.baidu.mapcom.search.poi;

public class PoiDetailSearchOption {
    String poiUid;

    public PoiDetailSearchOption poiUid(String uid) {
        this.poiUid = uid;
        return this;
    }

    public PoiDetailSearchOption poiUids(String uids) {
        this.poiUid = uids;
        return this;
    }
}
