/*
 * Contract for a store of ApkUpgradeInfo records named by getTableName, with load, bulk insert,
 * single refresh, delete by package name and clear.
 */
package app.lormevex;

import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;

import java.util.List;

public interface UpgradeInfoCache {
	List<? extends ApkUpgradeInfo> loadCache();
	void clear();
	void refreshInfo(ApkUpgradeInfo info);
	String getTableName();
	void insertInfos(List<? extends ApkUpgradeInfo> infos);
	Class<? extends ApkUpgradeInfo> getInfoClass();
	void deleteInfo(String packageName);
}
