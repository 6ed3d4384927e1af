// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.dataservice.kv.BaseBuilder, what every
// key-value request builder fills: the value, the controls, who asks, the provider method and its argument.
package com.huawei.hiai.pdk.dataservice.kv;

import com.huawei.hiai.pdk.dataservice.IdsControls;
import com.huawei.hiai.pdk.dataservice.IdsEntitiesMetadata;
import com.huawei.hiai.pdk.dataservice.IdsMainData;

public abstract class BaseBuilder {
    protected IdsMainData.IdsDataValues mIdsDataValues = new IdsMainData.IdsDataValues();

    protected IdsControls.Builder mIdsControlsBuilder = new IdsControls.Builder();

    protected IdsEntitiesMetadata.Builder mIdsEntitiesMetadataBuilder = new IdsEntitiesMetadata.Builder();

    protected String mMethod;

    protected String mArgs;
}
