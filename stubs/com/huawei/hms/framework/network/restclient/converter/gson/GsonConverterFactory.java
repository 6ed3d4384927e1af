// Stands in for the maker's older network kit (com.huawei.hms.framework.network.restclient): converter.gson.GsonConverterFactory: @Body objects sent as JSON through Gson.
package com.huawei.hms.framework.network.restclient.converter.gson;

import com.google.gson.Gson;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.hwhttp.MediaType;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;

public final class GsonConverterFactory extends RestClient.ConverterFactory {
    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        return new GsonConverterFactory(new Gson());
    }

    @Override
    public RequestBody toRequestBody(Object value) {
        return RequestBody.create(MediaType.get("application/json; charset=UTF-8"), gson.toJson(value));
    }
}
