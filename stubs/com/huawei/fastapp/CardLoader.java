// Stand-in for the quick card engine's card loader (the maker's card SDK, shrunk into the app's package; an engine,
// not rebuilt): a card is available when its config was installed under its uri (QuickCardInstaller, the inspector),
// and only then does loading give a result; there is no card repository to download from.
package com.huawei.fastapp;

import android.content.Context;

public class CardLoader {
    public static class LoadResult {
    }

    public CardLoader(Context context) {
    }

    public boolean isCardAvailable(String uri) {
        return AppCacheManager.getInstance().getCallbackCache().get(uri) != null;
    }

    /**
     * A result for an installed card, or null when none is installed under the uri.
     */
    public CardLoader.LoadResult load(String uri, boolean useCache) {
        return isCardAvailable(uri) ? new LoadResult() : null;
    }
}
