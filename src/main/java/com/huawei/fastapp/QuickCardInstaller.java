package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

/**
 * Installs a quick card package given as its content: the content is parsed into the card's
 * config, which is cached under the card's uri for the card loader to find.
 */
public class QuickCardInstaller {
    private final Context context;

    QuickCardInstaller(Context context) {
        this.context = context;
    }

    /**
     * Install the card.
     *
     * @param uri card uri
     * @param content card package content
     * @return true when the content parsed and the card is cached
     */
    public boolean install(String uri, String content) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(content)) {
            return false;
        }
        CardJsonParser parser = new CardJsonParser();
        parser.init(context);
        CardConfig cardConfig = new CardConfig();
        if (!parser.parse(content, cardConfig)) {
            return false;
        }
        AppCacheManager.getInstance().getCallbackCache().put(uri, cardConfig);
        return true;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public QuickCardInstaller build() {
            return new QuickCardInstaller(context);
        }
    }

}
