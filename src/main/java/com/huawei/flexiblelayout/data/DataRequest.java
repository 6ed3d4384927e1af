package com.huawei.flexiblelayout.data;

import com.huawei.fastapp.MutableParams;
import com.huawei.fastapp.DataGroupConfig;

/**
 * What node data is asked for with: the data params that templates and expressions read, and the
 * config of the card the node belongs to. Requests do not change; a builder copies one to make
 * another.
 */
public class DataRequest {
    private final MutableParams params;
    private final DataGroupConfig config;

    DataRequest(MutableParams params, DataGroupConfig config) {
        this.params = params;
        this.config = config;
    }

    public MutableParams getParams() {
        return params;
    }

    public DataGroupConfig getConfig() {
        return config;
    }

    public static class Builder {
        private MutableParams params;
        private DataGroupConfig config;

        public Builder() {
        }

        public Builder(DataRequest request) {
            if (request != null) {
                this.params = request.params;
                this.config = request.config;
            }
        }

        public Builder setData(MutableParams params) {
            this.params = params;
            return this;
        }

        public Builder setConfig(DataGroupConfig config) {
            this.config = config;
            return this;
        }

        public DataRequest build() {
            return new DataRequest(params, config);
        }
    }
}
