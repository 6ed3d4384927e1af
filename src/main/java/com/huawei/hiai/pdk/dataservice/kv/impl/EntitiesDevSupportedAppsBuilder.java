/*
 * Builds local key-value requests against the supported-apps table, keyed by app name and device
 * type. Query, update and delete builders each fill the inherited key map with app_name and
 * device_type, attach the calling uid to the metadata builder, and pin the args, data type and
 * method strings through overridden hooks. Only the update builder also carries a value with a
 * data version. build() passes the result of getBuilder().build() to a query or modify operation
 * from EntitiesDevSupportedAppsOperation, where execute() runs the call.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.kv.EntitiesExtensionBaseBuilder;

/**
 * EntitiesDevSupportedAppsBuilder[可支持的应用列表表操作构造类]。
 */
public class EntitiesDevSupportedAppsBuilder {

    /**
     * 可支持的应用列表表kv接口本地查询方式。
     */
    public static class LocalQueryBuilder extends CommonQueryBuilder {
        /**
         * app_name is one half of the key. device_type, set below, is the other half.
         */
        public LocalQueryBuilder setAppName(String value) {
            mKeys.put("app_name", value);
            return this;
        }

        @Override
        protected void setArgs() {
            mArgs = "local";
        }

        /**
         * The uid is held by the metadata builder rather than in mKeys, so it does not take part
         * in the key.
         */
        public LocalQueryBuilder setCallingUid(String value) {
            mIdsEntitiesMetadataBuilder.setCallingUid(value);
            return this;
        }

        @Override
        protected void setDataType() {
            // All three builders name this same table, so a row written by update can be read by
            // query when both get the same two key values.
            mDataType = "t_entities_device_support_app_datas";
        }

        /**
         * The key is written with an underscore, device_type. Other tables in this package use
         * deviceType, so the spelling must match the table being addressed.
         */
        public LocalQueryBuilder setDeviceType(String value) {
            mKeys.put("device_type", value);
            return this;
        }

        @Override
        protected void setMethod() {
            mMethod = "ids_kv_local_query";
        }
    }

    /**
     * 可支持的应用列表表kv接口本地修改方式。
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
            mDataType = "t_entities_device_support_app_datas";
        }

        /**
         * Update and delete both expose this setter, so they can build the same pair of keys as
         * the query.
         */
        public LocalUpdateBuilder setDeviceType(String value) {
            mKeys.put("device_type", value);
            return this;
        }

        @Override
        protected void setMethod() {
            mMethod = "ids_kv_local_update";
        }

        /**
         * Only the update builder sets a value. The value and its data version go together into
         * the shared data-values object.
         */
        public LocalUpdateBuilder setValue(String value, int dataVersion) {
            mIdsDataValues.setValue(value);
            mIdsDataValues.setDataVersion(dataVersion);
            return this;
        }
    }

    /**
     * 可支持的应用列表表kv接口本地删除方式。
     */
    public static class LocalDeleteBuilder extends CommonModifyBuilder {
        public LocalDeleteBuilder setAppName(String value) {
            mKeys.put("app_name", value);
            return this;
        }

        @Override
        protected void setArgs() {
            // The delete builder uses the same "local" scope and table as the others. Only its
            // method string marks it as a delete.
            mArgs = "local";
        }

        public LocalDeleteBuilder setCallingUid(String value) {
            mIdsEntitiesMetadataBuilder.setCallingUid(value);
            return this;
        }

        @Override
        protected void setDataType() {
            mDataType = "t_entities_device_support_app_datas";
        }

        public LocalDeleteBuilder setDeviceType(String value) {
            mKeys.put("device_type", value);
            return this;
        }

        @Override
        protected void setMethod() {
            mMethod = "ids_kv_local_delete";
        }
    }

    /**
     * This private base fixes the type that build() returns for query builders.
     */
    private abstract static class CommonQueryBuilder extends EntitiesExtensionBaseBuilder {
        /**
         * build。
         *
         * @return EntitiesDevSupportedAppsQueryOperation
         */
        public EntitiesDevSupportedAppsOperation.EntitiesDevSupportedAppsQueryOperation build() {
            return new EntitiesDevSupportedAppsOperation.EntitiesDevSupportedAppsQueryOperation(getBuilder().build());
        }
    }

    private abstract static class CommonModifyBuilder extends EntitiesExtensionBaseBuilder {
        /**
         * build。
         *
         * @return EntitiesDevSupportedAppsModifyOperation
         */
        public EntitiesDevSupportedAppsOperation.EntitiesDevSupportedAppsModifyOperation build() {
            // Update and delete share this build(), so both produce the same modify operation, and
            // their requests differ only in the method string and the value.
            return new EntitiesDevSupportedAppsOperation.EntitiesDevSupportedAppsModifyOperation(getBuilder().build());
        }
    }
}
