package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseBuilder;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;

/**
 * DatabusCommonBuilder
 *
  */
public class DatabusCommonBuilder {
	/**
	 * Shared build step for the update and delete builders. Subclasses add setters and pick the
	 * method and args. The values, controls, metadata, method and args fields are inherited from
	 * BaseBuilder.
	 */
	private abstract static class CommonModifyBuilder extends BaseBuilder {

		/**
		 * builder of the databus keys
		 */
		protected IdsMainData.DatabusKeys.Builder mDatabusKeysBuilder = new IdsMainData.DatabusKeys.Builder();

		protected abstract void setArgs();

		protected abstract void setMethod();

		/**
		 * build
		 *
		 * @return DatabusCommonModifyOperation
		 */
		public DatabusCommonOperation.DatabusCommonModifyOperation build() {
			// Runs first because mMethod and mArgs are read below. Each subclass assigns fixed
			// strings, so any earlier value is overwritten.
			setMethod();
			setArgs();

			IdsMainData mainData = new IdsMainData();
			// "databus" matches neither table name checked in InterfaceCallImpl.call, so every
			// request from these builders goes to the hiaiengine provider.
			mainData.setDataType("databus");
			mainData.setDatabusKeys(mDatabusKeysBuilder.build());

			mainData.setIdsDataValues(mIdsDataValues);

			InterfaceCallImpl.Builder builder = new InterfaceCallImpl.Builder();
			// Each build() makes a new InterfaceCallImpl and operation, so a builder can be built
			// more than once. Later builds also carry any setters called in between.
			builder.setArgs(mArgs).setIdsMainData(mainData).setIdsEntitiesMetadata(mIdsEntitiesMetadataBuilder.build())
					.setMethod(mMethod).setIdsControls(mIdsControlsBuilder.build());

			InterfaceCallImpl interfaceCall = builder.build();
			DatabusCommonOperation.DatabusCommonModifyOperation modifyOperation = new DatabusCommonOperation.DatabusCommonModifyOperation(
					interfaceCall);

			return modifyOperation;
		}

	}

	/**
	 * LocalUpdateBuilder
	 *
	 */
	public static class LocalUpdateBuilder extends CommonModifyBuilder {
		/**
		 * LocalUpdateBuilder
		 *
		 * @hide
		 */
		public LocalUpdateBuilder() {
		}

		/**
		 * setValue
		 *
		 * @param value
		 *            String
		 * @param dataVersion
		 *            int
		 * @return LocalUpdateBuilder
		 */
		public LocalUpdateBuilder setValue(String value, int dataVersion) {
			// Value and data version are always set together, and a second call overwrites both.
			mIdsDataValues.setValue(value);
			mIdsDataValues.setDataVersion(dataVersion);
			return this;
		}

		/**
		 * setKey
		 *
		 * @param key
		 *            String
		 * @return LocalUpdateBuilder
		 */
		public LocalUpdateBuilder setKey(String key) {
			// The key setters fill DatabusKeys. Local query and delete offer the same set, so they
			// can name the same key fields an update used.
			mDatabusKeysBuilder.setKey(key);
			return this;
		}

		/**
		 * setExkey1
		 *
		 * @param exkey1
		 *            String
		 * @return LocalUpdateBuilder
		 */
		public LocalUpdateBuilder setExkey1(String exkey1) {
			mDatabusKeysBuilder.setExkey1(exkey1);
			return this;
		}

		/**
		 * setExkey2
		 *
		 * @param exkey2
		 *            String
		 * @return LocalUpdateBuilder
		 */
		public LocalUpdateBuilder setExkey2(String exkey2) {
			mDatabusKeysBuilder.setExkey2(exkey2);
			return this;
		}

		/**
		 * setExkey3
		 *
		 * @param exKey3
		 *            String
		 * @return LocalUpdateBuilder
		 */
		public LocalUpdateBuilder setExkey3(String exKey3) {
			mDatabusKeysBuilder.setExkey3(exKey3);
			return this;
		}

		/**
		 * setTtl
		 *
		 * @param time
		 *            long
		 * @return LocalUpdateBuilder
		 */
		public LocalUpdateBuilder setTtlTime(long time) {
			// The TTL goes into the controls as given, with no range check.
			mIdsControlsBuilder.setTTL(time);
			return this;
		}

		/**
		 * setCallingUid
		 *
		 * @param callingUid
		 *            String
		 * @return LocalUpdateBuilder
		 */
		public LocalUpdateBuilder setCallingUid(String callingUid) {
			// The calling uid is sent in the entities metadata, a separate bundle entry from the
			// keys.
			mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
			return this;
		}

		/**
		 * setLocation
		 *
		 * @param location
		 *            String
		 * @return LocalUpdateBuilder
		 */
		public LocalUpdateBuilder setLocation(String location) {
			mDatabusKeysBuilder.setLocation(location);
			return this;
		}

		/**
		 * setLang
		 *
		 * @param lang
		 *            String
		 * @return LocalUpdateBuilder
		 */
		public LocalUpdateBuilder setLang(String lang) {
			mDatabusKeysBuilder.setLang(lang);
			return this;
		}

		/**
		 * setExSpecialJson
		 *
		 * @param exSpecialJson
		 *            String
		 * @return LocalUpdateBuilder
		 */
		public LocalUpdateBuilder setExSpecialJson(String exSpecialJson) {
			mDatabusKeysBuilder.setExSpecialJson(exSpecialJson);
			return this;
		}

		/**
		 * setExtensionJson
		 *
		 * @param extensionJson
		 *            String
		 * @return LocalUpdateBuilder
		 */
		public LocalUpdateBuilder setExtensionValueJson(String extensionJson) {
			// Puts the JSON in the data values. setExtensionControlsJson, despite its similar
			// name, puts it in the controls instead.
			mIdsDataValues.setExtensionJson(extensionJson);
			return this;
		}

		/**
		 * setEncryptMode
		 *
		 * @param encryptMode
		 *            EncryptMode
		 * @return LocalUpdateBuilder
		 */
		public LocalUpdateBuilder setEncryptMode(int encryptMode) {
			// The int is stored in the controls as given, and no value is checked here.
			mIdsControlsBuilder.setEncryptedMode(encryptMode);
			return this;
		}

		@Override
		protected void setMethod() {
			// Passed as the method of ContentResolver.call, with "local" as its args string.
			mMethod = "ids_kv_local_update";
		}

		@Override
		protected void setArgs() {
			mArgs = "local";
		}

		/**
		 * setExtensionJson
		 *
		 * @param extensionJson
		 *            String
		 * @return LocalUpdateBuilder
		 */
		public LocalUpdateBuilder setExtensionControlsJson(String extensionJson) {
			mIdsControlsBuilder.setExtensionJson(extensionJson);
			return this;
		}
	}

	/**
	 * 离线读取构造类
	 *
	 */
	public static class LocalQueryBuilder extends CommonQueryBuilder {

		/**
		 * LocalQueryBuilder
		 *
		 */
		public LocalQueryBuilder() {
		}

		/**
		 * setKey
		 *
		 * @param key
		 *            String
		 * @return LocalQueryBuilder
		 */
		public LocalQueryBuilder setKey(String key) {
			mDatabusKeysBuilder.setKey(key);
			return this;
		}

		/**
		 * setExkey1
		 *
		 * @param exkey1
		 *            String
		 * @return LocalQueryBuilder
		 */
		public LocalQueryBuilder setExkey1(String exkey1) {
			mDatabusKeysBuilder.setExkey1(exkey1);
			return this;
		}

		/**
		 * setExkey2
		 *
		 * @param exkey2
		 *            String
		 * @return LocalQueryBuilder
		 */
		public LocalQueryBuilder setExkey2(String exkey2) {
			mDatabusKeysBuilder.setExkey2(exkey2);
			return this;
		}

		/**
		 * setExkey3
		 *
		 * @param exKey3
		 *            String
		 * @return LocalQueryBuilder
		 */
		public LocalQueryBuilder setExkey3(String exKey3) {
			mDatabusKeysBuilder.setExkey3(exKey3);
			return this;
		}

		/**
		 * setCallingUid
		 *
		 * @param callingUid
		 *            String
		 * @return LocalQueryBuilder
		 */
		public LocalQueryBuilder setCallingUid(String callingUid) {
			mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
			return this;
		}

		/**
		 * setLocation
		 *
		 * @param location
		 *            String
		 * @return LocalQueryBuilder
		 */
		public LocalQueryBuilder setLocation(String location) {
			mDatabusKeysBuilder.setLocation(location);
			return this;
		}

		/**
		 * setLang
		 *
		 * @param lang
		 *            String
		 * @return LocalQueryBuilder
		 */
		public LocalQueryBuilder setLang(String lang) {
			mDatabusKeysBuilder.setLang(lang);
			return this;
		}

		/**
		 * setExSpecialJson
		 *
		 * @param exSpecialJson
		 *            String
		 * @return LocalQueryBuilder
		 */
		public LocalQueryBuilder setExSpecialJson(String exSpecialJson) {
			mDatabusKeysBuilder.setExSpecialJson(exSpecialJson);
			return this;
		}

		/**
		 * setExtensionJson
		 *
		 * @param extensionJson
		 *            String
		 * @return LocalQueryBuilder
		 */
		public LocalQueryBuilder setExtensionControlsJson(String extensionJson) {
			mIdsControlsBuilder.setExtensionJson(extensionJson);
			return this;
		}

		/**
		 * setLimit
		 *
		 * @param limit
		 *            int
		 * @return LocalQueryBuilder
		 */
		public LocalQueryBuilder setLimit(int limit) {
			// Limit and cursor go into the controls unchecked. Only the local query builder offers
			// them.
			mIdsControlsBuilder.setLimit(limit);
			return this;
		}

		/**
		 * setNextCursor
		 *
		 * @param nextCursor
		 *            int
		 * @return LocalQueryBuilder
		 */
		public LocalQueryBuilder setNextCursor(int nextCursor) {
			mIdsControlsBuilder.setNextCursor(nextCursor);
			return this;
		}

		@Override
		protected void setMethod() {
			// Update, query and delete all send "local" args, so only the method string tells them
			// apart.
			mMethod = "ids_kv_local_query";
		}

		@Override
		protected void setArgs() {
			mArgs = "local";
		}

	}

	/**
	 * LocalDeleteBuilder
	 *
	 */
	public static class LocalDeleteBuilder extends CommonModifyBuilder {
		/**
		 * LocalDeleteBuilder
		 *
		 */
		public LocalDeleteBuilder() {
		}

		/**
		 * setKey
		 *
		 * @param key
		 *            String
		 * @return LocalDeleteBuilder
		 */
		public LocalDeleteBuilder setKey(String key) {
			mDatabusKeysBuilder.setKey(key);
			return this;
		}

		/**
		 * setExkey1
		 *
		 * @param exkey1
		 *            String
		 * @return LocalDeleteBuilder
		 */
		public LocalDeleteBuilder setExkey1(String exkey1) {
			mDatabusKeysBuilder.setExkey1(exkey1);
			return this;
		}

		/**
		 * setExkey2
		 *
		 * @param exkey2
		 *            String
		 * @return LocalDeleteBuilder
		 */
		public LocalDeleteBuilder setExkey2(String exkey2) {
			mDatabusKeysBuilder.setExkey2(exkey2);
			return this;
		}

		/**
		 * setExkey3
		 *
		 * @param exKey3
		 *            String
		 * @return LocalDeleteBuilder
		 */
		public LocalDeleteBuilder setExkey3(String exKey3) {
			mDatabusKeysBuilder.setExkey3(exKey3);
			return this;
		}

		/**
		 * setCallingUid
		 *
		 * @param callingUid
		 *            String
		 * @return LocalDeleteBuilder
		 */
		public LocalDeleteBuilder setCallingUid(String callingUid) {
			mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
			return this;
		}

		/**
		 * setLocation
		 *
		 * @param location
		 *            String
		 * @return LocalDeleteBuilder
		 */
		public LocalDeleteBuilder setLocation(String location) {
			mDatabusKeysBuilder.setLocation(location);
			return this;
		}

		/**
		 * setLang
		 *
		 * @param lang
		 *            String
		 * @return LocalDeleteBuilder
		 */
		public LocalDeleteBuilder setLang(String lang) {
			mDatabusKeysBuilder.setLang(lang);
			return this;
		}

		/**
		 * setExSpecialJson
		 *
		 * @param exSpecialJson
		 *            String
		 * @return LocalDeleteBuilder
		 */
		public LocalDeleteBuilder setExSpecialJson(String exSpecialJson) {
			mDatabusKeysBuilder.setExSpecialJson(exSpecialJson);
			return this;
		}

		/**
		 * setExtensionJson
		 *
		 * @param extensionJson
		 *            String
		 * @return LocalDeleteBuilder
		 */
		public LocalDeleteBuilder setExtensionControlsJson(String extensionJson) {
			mIdsControlsBuilder.setExtensionJson(extensionJson);
			return this;
		}

		@Override
		protected void setMethod() {
			// Delete sets no value, so mIdsDataValues is sent as BaseBuilder starts it.
			mMethod = "ids_kv_local_delete";
		}

		@Override
		protected void setArgs() {
			mArgs = "local";
		}

	}

	/**
	 * CacheUpdateBuilder
	 *
	 */
	public static class CacheUpdateBuilder extends CommonModifyBuilder {
		/**
		 * CacheUpdateBuilder
		 *
		 * @hide
		 */
		public CacheUpdateBuilder() {
		}

		/**
		 * setValue
		 *
		 * @param value
		 *            String
		 * @param dataVersion
		 *            int
		 * @return CacheUpdateBuilder
		 */
		public CacheUpdateBuilder setValue(String value, int dataVersion) {
			// Cache builders expose only key, value, TTL and uid. Exkeys, location and lang stay
			// unset in these requests.
			mIdsDataValues.setValue(value);
			mIdsDataValues.setDataVersion(dataVersion);
			return this;
		}

		/**
		 * setKey
		 *
		 * @param key
		 *            String
		 * @return CacheUpdateBuilder
		 */
		public CacheUpdateBuilder setKey(String key) {
			mDatabusKeysBuilder.setKey(key);
			return this;
		}

		/**
		 * setTTl
		 *
		 * @param ttl
		 *            long
		 * @return CacheUpdateBuilder
		 */
		public CacheUpdateBuilder setTtlTime(long ttl) {
			mIdsControlsBuilder.setTTL(ttl);
			return this;
		}

		/**
		 * setCallingUid
		 *
		 * @param callingUid
		 *            String
		 * @return CacheUpdateBuilder
		 */
		public CacheUpdateBuilder setCallingUid(String callingUid) {
			mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
			return this;
		}

		@Override
		protected void setMethod() {
			mMethod = "ids_kv_cache_update";
		}

		@Override
		protected void setArgs() {
			// The "cache" args and the ids_kv_cache_* method names separate these requests from
			// the local ones. All still go to the same provider URI.
			mArgs = "cache";
		}
	}

	/**
	 * cacheQueryBuilder
	 *
	 */
	public static class CacheQueryBuilder extends CommonQueryBuilder {
		/**
		 * cacheQueryBuilder
		 *
		 * @hide
		 */
		public CacheQueryBuilder() {
		}

		/**
		 * setKey
		 *
		 * @param key
		 *            String
		 * @return CacheQueryBuilder
		 */
		public CacheQueryBuilder setKey(String key) {
			// Only the key and uid can be set on a cache query; limit and cursor stay unset.
			mDatabusKeysBuilder.setKey(key);
			return this;
		}

		/**
		 * setCallingUid
		 *
		 * @param callingUid
		 *            String
		 * @return CacheQueryBuilder
		 */
		public CacheQueryBuilder setCallingUid(String callingUid) {
			mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
			return this;
		}

		@Override
		protected void setMethod() {
			mMethod = "ids_kv_cache_query";
		}

		@Override
		protected void setArgs() {
			mArgs = "cache";
		}
	}

	/**
	 * CacheDeleteBuilder
	 *
	 */
	public static class CacheDeleteBuilder extends CommonModifyBuilder {
		/**
		 * CacheDeleteBuilder
		 *
		 * @hide
		 */
		public CacheDeleteBuilder() {
		}

		/**
		 * setKey
		 *
		 * @param key
		 *            String
		 * @return CacheDeleteBuilder
		 */
		public CacheDeleteBuilder setKey(String key) {
			// Only key and uid can be set, matching the cache query builder.
			mDatabusKeysBuilder.setKey(key);
			return this;
		}

		/**
		 * setCallingUid
		 *
		 * @param callingUid
		 *            String
		 * @return CacheDeleteBuilder
		 */
		public CacheDeleteBuilder setCallingUid(String callingUid) {
			mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
			return this;
		}

		@Override
		protected void setMethod() {
			mMethod = "ids_kv_cache_delete";
		}

		@Override
		protected void setArgs() {
			mArgs = "cache";
		}
	}

	/**
	 * Same steps as CommonModifyBuilder but returns a query operation. Keep the two build methods
	 * in step when changing the request layout.
	 */
	private abstract static class CommonQueryBuilder extends BaseBuilder {

		/**
		 * builder of the databus keys
		 */
		protected IdsMainData.DatabusKeys.Builder mDatabusKeysBuilder = new IdsMainData.DatabusKeys.Builder();

		/**
		 * setMethod
		 *
		 */
		protected abstract void setMethod();

		/**
		 * build
		 *
		 * @return DatabusCommonQueryOperation
		 */
		public DatabusCommonOperation.DatabusCommonQueryOperation build() {
			// Must run before mMethod and mArgs are passed to the InterfaceCallImpl builder below.
			setMethod();
			setArgs();

			// Query builders have no setValue, so the data values sent are whatever BaseBuilder
			// starts mIdsDataValues with.
			IdsMainData mainData = new IdsMainData();

			// set the datatype to databus before buildmainData
			mainData.setDataType("databus");

			// keys builder to mainData's databusKey
			mainData.setDatabusKeys(mDatabusKeysBuilder.build());

			// set the value to mainData's IdsDataValues
			mainData.setIdsDataValues(mIdsDataValues);

			InterfaceCallImpl.Builder builder = new InterfaceCallImpl.Builder();
			builder.setArgs(mArgs).setIdsMainData(mainData).setIdsEntitiesMetadata(mIdsEntitiesMetadataBuilder.build())
					.setMethod(mMethod).setIdsControls(mIdsControlsBuilder.build());

			InterfaceCallImpl interfaceCall = builder.build();
			DatabusCommonOperation.DatabusCommonQueryOperation queryOperation = new DatabusCommonOperation.DatabusCommonQueryOperation(
					interfaceCall);

			return queryOperation;
		}

		/**
		 * setArgs
		 *
		 */
		protected abstract void setArgs();
	}
}
