// Stands in for the maker's video player SDK (com.huawei.wisevideo): entity.DataSourceOptions, the options of a
// video source (its access token).
package com.huawei.wisevideo.entity;

public class DataSourceOptions {
    private final String accessToken;

    private DataSourceOptions(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public static class Builder {
        private String accessToken;

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public DataSourceOptions builder() {
            return new DataSourceOptions(accessToken);
        }
    }
}
