/*
 * Defines a loader that turns layout HTML, or a JSON array of blocks, into an asynchronous task
 * that yields a layout controller. A builder chooses between two implementations. It collects JSON
 * keys, a config parser, a node transformer and type-keyed providers. build then picks the lazy or
 * the default loader and copies the settings into it. Providers reach only the default loader.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.FlexibleLayoutEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public abstract class FlexibleLayoutLoader {

    @NonNull
    public abstract Task3<FlexLayoutController> load(String layoutHtml);

    @NonNull
    public abstract Task3<FlexLayoutController> loadFromJson(JSONArray jsonBlocks);

    public static Builder builder(FlexibleLayoutEngine engine) {
        return new Builder(engine);
    }

    public static class Builder {
        private FlexibleLayoutEngine engine;
        private JsonKeys jsonKeys;
        private Map<String, FastAppProvider> providers;
        private ConfigParser configParser;
        private FlexNodeTransformer nodeTransformer;
        /**
         * Defaults to false, so build returns the default loader unless setLazy(true) was called.
         */
        private boolean lazy = false;

        Builder(FlexibleLayoutEngine engine) {
            this.engine = engine;
        }

        /**
         * Each call creates a new loader; settings that were never set are passed on as null.
         */
        public FlexibleLayoutLoader build() {
            if (lazy) {
                AbstractLayoutLoader lazyLoader = new LazyLoaderImpl(engine);
                lazyLoader.setJsonKeys(jsonKeys);
                lazyLoader.setConfigParser(configParser);
                lazyLoader.setNodeTransformer(nodeTransformer);
                return lazyLoader;
            } else {
                DefaultLoader defaultLoader = new DefaultLoader(engine);
                defaultLoader.setJsonKeys(jsonKeys);
                defaultLoader.setConfigParser(configParser);
                defaultLoader.setNodeTransformer(nodeTransformer);
                defaultLoader.setProviders(providers);
                return defaultLoader;
            }
        }

        public Builder setLazy(boolean lazy) {
            this.lazy = lazy;
            return this;
        }

        public Builder setConfigParser(ConfigParser configParser) {
            this.configParser = configParser;
            return this;
        }

        public Builder setNodeTransformer(FlexNodeTransformer nodeTransformer) {
            this.nodeTransformer = nodeTransformer;
            return this;
        }

        public Builder setJsonKeys(JsonKeys jsonKeys) {
            this.jsonKeys = jsonKeys;
            return this;
        }

        /**
         * Add a provider
         *
         * @param provider provider
         * @return Builder
         */
        public Builder addProvider(FastAppProvider provider) {
            // The map is created on the first provider, so it reaches DefaultLoader as null if
            // none were added.
            if (providers == null) {
                providers = new HashMap<String, FastAppProvider>();
            }
            // A provider is registered under each type it supports; a type already taken is
            // overwritten, so the provider added last wins.
            for (String name : provider.getSupportedTypes()) {
                providers.put(name, provider);
            }
            return this;
        }
    }
}
