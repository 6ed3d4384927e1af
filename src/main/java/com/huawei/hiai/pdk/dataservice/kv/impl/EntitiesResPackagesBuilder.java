/*
 * Builds local key-value requests against the t_entities_res_datas table. There are five builders:
 * query, update, register, unregister and delete. Each puts key entries into the inherited key
 * map, attaches the calling uid to the metadata builder, and pins the args, data type and method
 * strings through overridden hooks. Update and register take the same keys (res_id plus
 * deviceType, district, osVersion, productName, romVersion) and a value with a version, and both
 * send the update method. Query, unregister and delete key only by res_id. Unregister and delete
 * set identical strings. build() wraps the prepared call in a query or modify operation from
 * EntitiesResPackagesOperation.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.kv.EntitiesExtensionBaseBuilder;

/**
 * 资源包表操作构造类。
 */
public class EntitiesResPackagesBuilder {

    /**
     * 资源包表kv接口本地查询方式 。
     */
    public static class LocalQueryBuilder extends CommonQueryBuilder {
        /**
         * Every builder in this class uses the "local" scope.
         */
        @Override
        protected void setArgs() {
            mArgs = "local";
        }

        /**
         * setCallingUid 设置调用者uid。
         *
         * @param callingUid 服务uid
         * @return LocalQueryBuilder
         */
        public LocalQueryBuilder setCallingUid(String callingUid) {
            // The uid is stored on the metadata builder, not in mKeys.
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        @Override
        protected void setDataType() {
            // All five builders name this table. They differ in method string and in which keys
            // and values they accept.
            mDataType = "t_entities_res_datas";
        }

        @Override
        protected void setMethod() {
            mMethod = "ids_kv_local_query";
        }

        /**
         * setResId 设置资源包表的id。
         *
         * @param resId 资源id
         * @return LocalQueryBuilder
         */
        public LocalQueryBuilder setResId(String resId) {
            // The query can key only by res_id. The extra keys set by update and register are not
            // available here.
            mKeys.put("res_id", resId);
            return this;
        }
    }

    /**
     * 资源包表kv接口本地修改方式 。
     */
    public static class LocalUpdateBuilder extends CommonModifyBuilder {
        @Override
        protected void setArgs() {
            // The update builder uses the same scope and table as the query builder.
            mArgs = "local";
        }

        /**
         * setCallingUid 设置调用者uid。
         *
         * @param callingUid 服务uid
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        @Override
        protected void setDataType() {
            // The update builder writes to the same table the query builder reads.
            mDataType = "t_entities_res_datas";
        }

        /**
         * setDeviceType。
         *
         * @param value 值
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setDeviceType(String value) {
            // This key is camelCase (deviceType), unlike the underscore res_id key and the
            // device_type key used for the supported-apps table, so the spelling must be kept
            // exactly.
            mKeys.put("deviceType", value);
            return this;
        }

        /**
         * setDistrict。
         *
         * @param value 值
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setDistrict(String value) {
            // district is one of the five extra keys that only the update and register builders
            // accept.
            mKeys.put("district", value);
            return this;
        }

        @Override
        protected void setMethod() {
            // The register builder sends this same method string, so the two builders produce
            // matching requests when given the same keys and value.
            mMethod = "ids_kv_local_update";
        }

        /**
         * setOsVersion。
         *
         * @param value 值
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setOsVersion(String value) {
            // osVersion is camelCase like deviceType, productName and romVersion.
            mKeys.put("osVersion", value);
            return this;
        }

        /**
         * setProductName。
         *
         * @param value 值
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setProductName(String value) {
            mKeys.put("productName", value);
            return this;
        }

        /**
         * setRomVersion。
         *
         * @param value 值
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setRomVersion(String value) {
            // romVersion is also accepted by the register builder under the same key name.
            mKeys.put("romVersion", value);
            return this;
        }

        /**
         * setResId 设置资源包表的id。
         *
         * @param resId 资源id
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setResId(String resId) {
            // res_id is the only key shared by all five builders.
            mKeys.put("res_id", resId);
            return this;
        }

        /**
         * setValue。
         *
         * @param value 值
         * @param version 版本号
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setValue(String value, int version) {
            // The value and its version are written together into the shared data-values object.
            // Query, unregister and delete have no such setter.
            mIdsDataValues.setValue(value);
            mIdsDataValues.setDataVersion(version);
            return this;
        }
    }

    /**
     * 资源包表kv接口本地注销方式 。
     */
    public static class LocalUnRegisterBuilder extends CommonModifyBuilder {
        @Override
        protected void setArgs() {
            // The unregister builder uses the same "local" scope as the other builders.
            mArgs = "local";
        }

        /**
         * setCallingUid 设置调用者uid。
         *
         * @param callingUid 服务uid
         * @return LocalUnRegisterBuilder
         */
        public LocalUnRegisterBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        @Override
        protected void setDataType() {
            // Unregister targets the same table as registration.
            mDataType = "t_entities_res_datas";
        }

        @Override
        protected void setMethod() {
            // Unregister sends the delete method. Its scope, table, method and setters match
            // LocalDeleteBuilder exactly.
            mMethod = "ids_kv_local_delete";
        }

        /**
         * setResId 设置资源包表的id。
         *
         * @param resId 资源id
         * @return LocalUnRegisterBuilder
         */
        public LocalUnRegisterBuilder setResId(String resId) {
            // Unregister keys only by res_id, so it cannot narrow by the device or version keys
            // that register sets.
            mKeys.put("res_id", resId);
            return this;
        }
    }

    /**
     * 资源包表kv接口本地删除方式 。
     */
    public static class LocalDeleteBuilder extends CommonModifyBuilder {
        @Override
        protected void setArgs() {
            // The delete builder is configured exactly like the unregister builder.
            mArgs = "local";
        }

        /**
         * setCallingUid 设置调用者uid。
         *
         * @param callingUid 服务uid
         * @return LocalDeleteBuilder
         */
        public LocalDeleteBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        @Override
        protected void setDataType() {
            mDataType = "t_entities_res_datas";
        }

        @Override
        protected void setMethod() {
            // Delete and unregister both send ids_kv_local_delete, so their requests differ only
            // in the values passed to the setters.
            mMethod = "ids_kv_local_delete";
        }

        /**
         * setResId 设置资源包表的id。
         *
         * @param resId 资源id
         * @return LocalDeleteBuilder
         */
        public LocalDeleteBuilder setResId(String resId) {
            // res_id is the only key a delete can set.
            mKeys.put("res_id", resId);
            return this;
        }
    }

    /**
     * 资源包表kv接口本地注册方式 。
     */
    public static class LocalRegisterBuilder extends CommonModifyBuilder {
        @Override
        protected void setArgs() {
            // The register builder uses the same "local" scope as the others.
            mArgs = "local";
        }

        /**
         * setCallingUid 设置调用者uid。
         *
         * @param callingUid 服务uid
         * @return LocalRegisterBuilder
         */
        public LocalRegisterBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        @Override
        protected void setDataType() {
            mDataType = "t_entities_res_datas";
        }

        /**
         * setDeviceType。
         *
         * @param value 值
         * @return LocalRegisterBuilder
         */
        public LocalRegisterBuilder setDeviceType(String value) {
            // The register builder uses the same camelCase deviceType key as the update builder.
            mKeys.put("deviceType", value);
            return this;
        }

        /**
         * setDistrict。
         *
         * @param value 值
         * @return LocalRegisterBuilder
         */
        public LocalRegisterBuilder setDistrict(String value) {
            mKeys.put("district", value);
            return this;
        }

        @Override
        protected void setMethod() {
            // Registration sends the update method rather than a separate one, so a register is an
            // update carrying the same kinds of keys and value.
            mMethod = "ids_kv_local_update";
        }

        /**
         * setOsVersion。
         *
         * @param value 值
         * @return LocalRegisterBuilder
         */
        public LocalRegisterBuilder setOsVersion(String value) {
            // osVersion is written under the same camelCase key as in the update builder.
            mKeys.put("osVersion", value);
            return this;
        }

        /**
         * setProductName。
         *
         * @param value 值
         * @return LocalRegisterBuilder
         */
        public LocalRegisterBuilder setProductName(String value) {
            mKeys.put("productName", value);
            return this;
        }

        /**
         * setRomVersion。
         *
         * @param value 值
         * @return LocalRegisterBuilder
         */
        public LocalRegisterBuilder setRomVersion(String value) {
            mKeys.put("romVersion", value);
            return this;
        }

        /**
         * setResId 设置资源包表的id。
         *
         * @param resId 资源id
         * @return LocalRegisterBuilder
         */
        public LocalRegisterBuilder setResId(String resId) {
            // res_id is the key shared with query, unregister and delete.
            mKeys.put("res_id", resId);
            return this;
        }

        /**
         * setValue。
         *
         * @param value 值
         * @param version 版本号
         * @return LocalRegisterBuilder
         */
        public LocalRegisterBuilder setValue(String value, int version) {
            // As with update, the value and its version are set together. A registration without
            // setValue carries only keys and the uid.
            mIdsDataValues.setValue(value);
            mIdsDataValues.setDataVersion(version);
            return this;
        }
    }

    /**
     * This private base fixes the return type of build() for the query builder.
     */
    private abstract static class CommonQueryBuilder extends EntitiesExtensionBaseBuilder {
        /**
         * build。
         *
         * @return EntitiesResPackagesQueryOperation
         */
        public EntitiesResPackagesOperation.EntitiesResPackagesQueryOperation build() {
            return new EntitiesResPackagesOperation.EntitiesResPackagesQueryOperation(getBuilder().build());
        }
    }

    private abstract static class CommonModifyBuilder extends EntitiesExtensionBaseBuilder {
        /**
         * build。
         *
         * @return EntitiesResPackagesModifyOperation
         */
        public EntitiesResPackagesOperation.EntitiesResPackagesModifyOperation build() {
            // Update, unregister, delete and register all inherit this, so each yields the same
            // modify operation type.
            return new EntitiesResPackagesOperation.EntitiesResPackagesModifyOperation(getBuilder().build());
        }
    }
}
