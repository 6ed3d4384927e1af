// Stand-in for com.huawei.hihealthkit.HiHealthDataQueryOption of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealthkit;

import com.huawei.hihealthkit.data.type.AggregateType;
import com.huawei.hihealthkit.data.type.TimeUnit;

/**
 * Paging, order, aggregation and source options of a health data query.
 */
public class HiHealthDataQueryOption {
    private int limit;

    private int offset;

    private int order;

    private AggregateType aggregateType;

    private int groupUnitSize;

    private TimeUnit groupUnitType;

    private String dataSource;

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getOrder() {
        return order;
    }

    public AggregateType getAggregateType() {
        return aggregateType;
    }

    public int getGroupUnitSize() {
        return groupUnitSize;
    }

    public TimeUnit getGroupUnitType() {
        return groupUnitType;
    }

    public String getDataSource() {
        return dataSource;
    }

    public static class Builder {
        private final HiHealthDataQueryOption option = new HiHealthDataQueryOption();

        public Builder setLimit(int limit) {
            option.limit = limit;
            return this;
        }

        public Builder setOffset(int offset) {
            option.offset = offset;
            return this;
        }

        public Builder sortBy(int order) {
            option.order = order;
            return this;
        }

        public Builder aggregateOutput(AggregateType type) {
            option.aggregateType = type;
            return this;
        }

        public Builder aggregateByTime(int size, TimeUnit unit) {
            option.groupUnitSize = size;
            option.groupUnitType = unit;
            return this;
        }

        public Builder setDataSource(String deviceUuid) {
            option.dataSource = deviceUuid;
            return this;
        }

        public HiHealthDataQueryOption build() {
            return option;
        }
    }
}
