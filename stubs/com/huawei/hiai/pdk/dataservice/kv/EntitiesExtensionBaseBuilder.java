// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.dataservice.kv.EntitiesExtensionBaseBuilder,
// the builder of a request on one entities table: the subclass names the table, the provider method and its argument, and
// sets the keys; getBuilder() puts them together into the provider call.
package com.huawei.hiai.pdk.dataservice.kv;

import com.huawei.hiai.pdk.dataservice.IdsMainData;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class EntitiesExtensionBaseBuilder extends BaseBuilder {
    protected Map<String, String> mKeys = new LinkedHashMap<>();

    protected String mDataType;

    protected abstract void setArgs();

    protected abstract void setDataType();

    protected abstract void setMethod();

    protected InterfaceCallImpl.Builder getBuilder() {
        setMethod();
        setArgs();
        setDataType();
        IdsMainData mainData = new IdsMainData();
        mainData.setDataType(mDataType);
        mainData.setKeys(mKeys);
        mainData.setIdsDataValues(mIdsDataValues);
        return new InterfaceCallImpl.Builder().setMethod(mMethod).setArgs(mArgs).setIdsMainData(mainData)
                .setIdsEntitiesMetadata(mIdsEntitiesMetadataBuilder.build()).setIdsControls(mIdsControlsBuilder.build());
    }
}
