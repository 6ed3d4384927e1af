// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.dataservice.IdsRequestDataBatch, several
// requests sent together.
package com.huawei.hiai.pdk.dataservice;

import java.util.ArrayList;
import java.util.List;

public class IdsRequestDataBatch {
    private final List<IdsRequestData> idsRequestDataList = new ArrayList<>();

    public void appendIdsRequestData(IdsRequestData idsRequestData) {
        idsRequestDataList.add(idsRequestData);
    }

    public List<IdsRequestData> getIdsRequestDataList() {
        return idsRequestDataList;
    }
}
