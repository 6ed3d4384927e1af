// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.dataservice.orm.bean.operator.IdsOrmMethod,
// the ORM operations the data-service provider understands, with the string it is called with.
package com.huawei.hiai.pdk.dataservice.orm.bean.operator;

public enum IdsOrmMethod {
    INSERT("insert"),
    UPDATE("update"),
    DELETE("delete"),
    QUERY_COUNT("queryCount"),
    QUERY_LIST("queryList");

    private final String ormMethodString;

    IdsOrmMethod(String ormMethodString) {
        this.ormMethodString = ormMethodString;
    }

    public String getOrmMethodString() {
        return ormMethodString;
    }
}
