// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.dataservice.kv.impl.EntitiesContactsBuilder,
// the builders of cloud requests on the contacts entities (update with a value, delete); the answer comes to the callback.
package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.DataServiceConstants;
import com.huawei.hiai.pdk.dataservice.IDataServiceCallback;
import com.huawei.hiai.pdk.dataservice.kv.EntitiesExtensionBaseBuilder;

public class EntitiesContactsBuilder {
    public static class CloudUpdateBuilder extends CommonCloudBuilder<CloudUpdateBuilder> {
        public CloudUpdateBuilder setValue(String value, int encryptMode) {
            mIdsDataValues.setValue(value);
            mIdsControlsBuilder.setEncryptedMode(encryptMode);
            return this;
        }

        @Override
        protected void setMethod() {
            mMethod = DataServiceConstants.IDS_KV_CLOUD_UPDATE;
        }
    }

    public static class CloudDeleteBuilder extends CommonCloudBuilder<CloudDeleteBuilder> {
        @Override
        protected void setMethod() {
            mMethod = DataServiceConstants.IDS_KV_CLOUD_DELETE;
        }
    }

    private abstract static class CommonCloudBuilder<T extends CommonCloudBuilder<T>> extends EntitiesExtensionBaseBuilder {
        private IDataServiceCallback.Stub callback;

        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }

        public T setCallingUid(String value) {
            mIdsEntitiesMetadataBuilder.setCallingUid(value);
            return self();
        }

        public T setOwnerId(String value) {
            mIdsEntitiesMetadataBuilder.setOwnerId(value);
            mKeys.put(DataServiceConstants.ENTITIES_CONTACTS_OWNERID, value);
            return self();
        }

        public T setUid(String value) {
            mIdsEntitiesMetadataBuilder.setUid(value);
            return self();
        }

        public T setRequestId(String value) {
            mIdsEntitiesMetadataBuilder.setRequestId(value);
            return self();
        }

        public T setDevFakeId(String value) {
            mIdsEntitiesMetadataBuilder.setDevFakeId(value);
            return self();
        }

        public T setDataServiceCallback(IDataServiceCallback.Stub callback) {
            this.callback = callback;
            return self();
        }

        @Override
        protected void setArgs() {
            mArgs = DataServiceConstants.IDS_ARGS_CLOUD;
        }

        @Override
        protected void setDataType() {
            mDataType = DataServiceConstants.ENTITIES_CONTACTS;
        }

        public EntitiesContactsOperation.EntitiesContactsModifyOperation build() {
            return new EntitiesContactsOperation.EntitiesContactsModifyOperation(
                    getBuilder().setDataServiceCallback(callback).build());
        }
    }
}
