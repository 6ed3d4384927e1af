/*
 * Builds local key-value requests against the t_entities_origin_datas table. The query builder can
 * key by domain, origin_id and res_id, while the delete builder keys only by origin_id and res_id.
 * Both attach the calling uid to the metadata builder and pin the args, data type and method
 * strings through overridden hooks. Query builds wrap the prepared call in
 * EntitiesResMetaDataOperation's query operation. Modify builds wrap it in
 * EntitiesContactsOperation's modify operation.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.kv.EntitiesExtensionBaseBuilder;

/**
 * 资源表操作构造类。
 */
public class EntitiesResMetaDataBuilder {

    /**
     * 资源表kv接口本地查询方式 。
     */
    public static class LocalQueryBuilder extends CommonQueryBuilder {
        /**
         * setDomain 设置domain key值。
         *
         * @param value domain
         * @return LocalQueryBuilder
         */
        public LocalQueryBuilder setDomain(String value) {
            // Domain is a query-only key. The delete builder has no matching setter.
            mKeys.put("domain", value);
            return this;
        }

        /**
         * setOriginId 设置origin_id key值。
         *
         * @param originId originId
         * @return LocalQueryBuilder
         */
        public LocalQueryBuilder setOriginId(String originId) {
            mKeys.put("origin_id", originId);
            return this;
        }

        /**
         * setResId 设置资源表的id。
         *
         * @param resId id
         * @return LocalQueryBuilder
         */
        public LocalQueryBuilder setResId(String resId) {
            // res_id is shared by both builders, so a query and a delete can be keyed by the same
            // resource id.
            mKeys.put("res_id", resId);
            return this;
        }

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
            // The uid goes to the metadata builder and is not added to mKeys.
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        @Override
        protected void setDataType() {
            // Query and delete name the same table and differ in method string and key setters.
            mDataType = "t_entities_origin_datas";
        }

        @Override
        protected void setMethod() {
            mMethod = "ids_kv_local_query";
        }
    }

    /**
     * 资源表kv接口本地删除方式 。
     */
    public static class LocalDeleteBuilder extends CommonModifyBuilder {
        /**
         * setOriginId 设置origin_id key值。
         *
         * @param originId originId
         * @return LocalDeleteBuilder
         */
        public LocalDeleteBuilder setOriginId(String originId) {
            // Delete keys only by origin_id and res_id. There is no domain key here, unlike the
            // query.
            mKeys.put("origin_id", originId);
            return this;
        }

        /**
         * setResId 设置资源表的id。
         *
         * @param resId id
         * @return LocalDeleteBuilder
         */
        public LocalDeleteBuilder setResId(String resId) {
            mKeys.put("res_id", resId);
            return this;
        }

        @Override
        protected void setArgs() {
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
            // Delete points at the same table as the query, so the same origin_id and res_id
            // values identify the same entry in both.
            mDataType = "t_entities_origin_datas";
        }

        @Override
        protected void setMethod() {
            mMethod = "ids_kv_local_delete";
        }
    }

    /**
     * This private base fixes the return type of build() for query builders as the resource
     * metadata query operation.
     */
    private abstract static class CommonQueryBuilder extends EntitiesExtensionBaseBuilder {
        /**
         * build。
         *
         * @return EntitiesResMetaDatasQueryOperation
         */
        public EntitiesResMetaDataOperation.EntitiesResMetaDatasQueryOperation build() {
            return new EntitiesResMetaDataOperation.EntitiesResMetaDatasQueryOperation(getBuilder().build());
        }
    }

    private abstract static class CommonModifyBuilder extends EntitiesExtensionBaseBuilder {
        /**
         * build。
         *
         * @return EntitiesContactsModifyOperation
         */
        public EntitiesContactsOperation.EntitiesContactsModifyOperation build() {
            // The delete builder's build() yields an EntitiesContactsOperation modify operation,
            // so its execute() comes from that class rather than from
            // EntitiesResMetaDataOperation.
            return new EntitiesContactsOperation.EntitiesContactsModifyOperation(getBuilder().build());
        }
    }
}
