/*
 * Builds local key-value requests against the device installed-apps table. Each public builder
 * puts an app_name entry into the inherited key map and records the calling uid on the metadata
 * builder. The update builder also records a value with its data version. Three overridden hooks
 * pin the args, data type and method strings. build() wraps the result of getBuilder().build() in
 * a query or modify operation from EntitiesDevInstalledAppsOperation, and every setter returns the
 * same builder so calls can be chained before build().
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.kv.EntitiesExtensionBaseBuilder;

/**
 * EntitiesDevInstalledAppsBuilder[设备已安装应用表操作构造类]。
 */
public class EntitiesDevInstalledAppsBuilder {

    /**
     * 设备已安装应用表kv接口本地查询方式 。
     */
    public static class LocalQueryBuilder extends CommonQueryBuilder {
        /**
         * The key name app_name is the same in the query, update and delete builders, so all three
         * build their keys in the same way.
         */
        public LocalQueryBuilder setAppName(String value) {
            mKeys.put("app_name", value);
            return this;
        }

        /**
         * Every builder in this class sets the scope to "local".
         */
        @Override
        protected void setArgs() {
            mArgs = "local";
        }

        public LocalQueryBuilder setCallingUid(String value) {
            // The uid goes to the metadata builder, not into mKeys, so it never becomes one of the
            // key entries.
            mIdsEntitiesMetadataBuilder.setCallingUid(value);
            return this;
        }

        @Override
        protected void setDataType() {
            // All three builders name the same table. Only the method string set below differs
            // between them.
            mDataType = "t_entities_device_install_app_datas";
        }

        @Override
        protected void setMethod() {
            mMethod = "ids_kv_local_query";
        }
    }

    /**
     * 设备已安装应用表kv接口本地修改方式 。
     */
    public static class LocalUpdateBuilder extends CommonModifyBuilder {
        public LocalUpdateBuilder setAppName(String value) {
            mKeys.put("app_name", value);
            return this;
        }

        @Override
        protected void setArgs() {
            mArgs = "local";
        }

        public LocalUpdateBuilder setCallingUid(String value) {
            mIdsEntitiesMetadataBuilder.setCallingUid(value);
            return this;
        }

        @Override
        protected void setDataType() {
            mDataType = "t_entities_device_install_app_datas";
        }

        @Override
        protected void setMethod() {
            // Update differs from delete only by this method string and by offering setValue.
            mMethod = "ids_kv_local_update";
        }

        /**
         * The value and its data version are set together on the shared data-values object. The
         * delete builder has no such setter, so a delete carries only keys and the uid.
         */
        public LocalUpdateBuilder setValue(String value, int dataVersion) {
            mIdsDataValues.setValue(value);
            mIdsDataValues.setDataVersion(dataVersion);
            return this;
        }
    }

    /**
     * 设备已安装应用表kv接口本地删除方式 。
     */
    public static class LocalDeleteBuilder extends CommonModifyBuilder {
        public LocalDeleteBuilder setAppName(String value) {
            mKeys.put("app_name", value);
            return this;
        }

        @Override
        protected void setArgs() {
            mArgs = "local";
        }

        public LocalDeleteBuilder setCallingUid(String value) {
            mIdsEntitiesMetadataBuilder.setCallingUid(value);
            return this;
        }

        @Override
        protected void setDataType() {
            mDataType = "t_entities_device_install_app_datas";
        }

        @Override
        protected void setMethod() {
            mMethod = "ids_kv_local_delete";
        }
    }

    /**
     * This private base only fixes the return type of build(). Query and modify builders differ in
     * which operation wraps the built interface call.
     */
    private abstract static class CommonQueryBuilder extends EntitiesExtensionBaseBuilder {
        /**
         * build。
         *
         * @return EntitiesDevInstalledAppsQueryOperation
         */
        public EntitiesDevInstalledAppsOperation.EntitiesDevInstalledAppsQueryOperation build() {
            return new EntitiesDevInstalledAppsOperation.EntitiesDevInstalledAppsQueryOperation(getBuilder().build());
        }
    }

    private abstract static class CommonModifyBuilder extends EntitiesExtensionBaseBuilder {
        /**
         * build。
         *
         * @return EntitiesDevInstalledAppsModifyOperation
         */
        public EntitiesDevInstalledAppsOperation.EntitiesDevInstalledAppsModifyOperation build() {
            // The update and delete builders both inherit this method, so both yield the same
            // modify operation type.
            return new EntitiesDevInstalledAppsOperation.EntitiesDevInstalledAppsModifyOperation(
                    getBuilder().build());
        }
    }
}
