// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.api.Api, the name and options of one HMS Core API.
package com.huawei.hms.api;

public class Api<O> {
    private final String mApiName;

    public Api(String apiName) {
        this.mApiName = apiName;
    }

    public String getApiName() {
        return mApiName;
    }

    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }

        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {
        }

        interface Optional extends HasOptions, NotRequiredOptions {
        }
    }
}
