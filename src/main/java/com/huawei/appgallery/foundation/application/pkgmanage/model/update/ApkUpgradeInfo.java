/*
 * Describes one available app update, built from JSON through JsonBean, storable as a database row
 * through DataSourceUtil, and Serializable. It also acts as a Comparator that orders updates by
 * release date, newest first. Ties on the date are broken by apkReadySouce, higher first, and then
 * by diff size, smaller first. Each instance caches its parsed release date in formatDate, filling
 * it on first comparison with a single static SimpleDateFormat that every thread locks while
 * parsing. getFullDownUrl_ and getSize4Upgrade choose between full and plain download values based
 * on the diff size, packing type and install capability.
 */
package com.huawei.appgallery.foundation.application.pkgmanage.model.update;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.pm.PackageManager;
import com.huawei.appgallery.foundation.storage.db.DataSourceBean;
import com.huawei.appgallery.foundation.storage.db.DataSourceUtil;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldPrint;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.PrintLevel;
import com.huawei.fastapp.AppLogger;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ApkUpgradeInfo extends JsonBean
  implements Comparator<ApkUpgradeInfo>, DataSourceBean, Serializable
{
  /**
   * The fixed serialVersionUID keeps serialized instances readable after compatible changes to the
   * class.
   */
  private static final long serialVersionUID = -4268745914522282082L;
  private static final String TAG = "ApkUpgradeInfo";
  public static final int FROM_USER_DOWNLOAD = 0;
  public static final int FROM_PRE_DOWNLOAD = 1;
  /**
   * Values repeat across these groups (APP_MUST_UPDATE and APP_URGENT_UPDATE are both 1), so a
   * constant only has meaning against the field its group belongs to.
   */
  public static final int APP_HAVE_UPDATE = 0;
  public static final int APP_MUST_UPDATE = 1;
  public static final int APP_URGENT_UPDATE = 1;
  public static final int APP_URGENT_NON_UPDATE = 0;
  public static final int NOT_KEY_APP = 0;
  public static final int KEY_APP = 1;
  public static final int FLAG_INSTALL_CONFIG_SKIP_VERIFY = 1;
  public static final int FLAG_INSTALL_BLOCK_AUTO_INSTALL = 2;
  public static final int UPGRADE_SAME_SIGNATURE = 0;
  public static final int UPGRADE_UNSAME_SIGNATURE = 1;
  public static final int IS_SKIP_DEX_OPT_ON = 1;
  public static final int TARGET_SDK_VERSION = 0;
  public static final int TARGET_SDK_VERSION_LOWER = 1;
  public static final int TYPE_GAME = 1;
  public static final int TYPE_NORMAL = 0;
  public static final String TABLE_NAME = "ApkUpgradeInfo";

  @FieldPrint(print = PrintLevel.NOPRINTABLE)
  private String newFeatures_;
  public List<String> sSha2_;
  private String id_;
  private String name_;
  private String package_;
  private int versionCode_;
  private int sameS_ = 0;
  private int targetSdkS_ = 0;
  private int apkReadySouce = 0;
  private String version_;
  private long size_;
  private String icon_;
  private String price_;
  private String hash_;
  private int isCompulsoryUpdate_ = 0;
  private int isGame_ = 0;
  private int isKeyApp_ = 0;
  private int urgentUpdate_;
  private String productId_;
  private String detailId_;
  private int kindId_;
  private String nonAdaptIcon_;
  private String nonAdaptDesc_;
  private int nonAdaptType_ = 0;
  private String releaseDateDesc_;
  private String releaseDate_;
  private int maple_ = 0;
  private int packingType_;
  private int btnDisable_;
  private String downurl_;
  private int downUrlType_;
  private String sha256_;
  private int oldVersionCode_;
  private String oldVersionName_;
  private long obbSize_;
  private long bundleSize_;
  private int reservedNeedDownload = 1;
  private boolean gameReserved = false;

  private String diffSha2_;

  private long diffSize_;

  private long fullSize_;

  private String fullDownUrl_;
  public String openurl_;
  private String oldHashCode;
  /**
   * Parsed release date cache, null until compare fills it; setReleaseDate_ leaves it untouched,
   * so a date parsed earlier keeps being used after the string changes.
   */
  private Date formatDate = null;
  public String fUrl_;
  public int submitType_;
  public int detailType_;
  public long appShelfTime_;
  public long updateDelayInterval_;
  public int ctype_;
  public int delayRatio_;
  public String gplinkPkgName_;
  public int jumpToGpOnGMSDevice_ = 0;
  public String webSite_;
  public int genShortcutForWebApp_ = 0;
  public int webApp_ = 0;
  public String webAppRemarks_;
  public int skipDexOpt_ = 1;
  public int showDisclaimer_;
  public int installConfig_;

  @NetworkTransmission
  private int clearPkgChannelId = 0;
  /**
   * SimpleDateFormat is not thread-safe and this instance is shared by every object, so every
   * parse goes through a synchronized block on it; the pattern is yyyy-MM-dd read with Locale.US.
   */
  private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

  /**
   * Breaks a release-date tie by two rules. First, a higher apkReadySouce sorts first: 1 against 0
   * returns -1. Second, a smaller diff size sorts first: diff sizes 10 and 20 return -1, and equal
   * sizes return 0. It reads only the two arguments, never this.
   */
  private int compareWhenDateEqual(ApkUpgradeInfo info1, ApkUpgradeInfo info2)
  {
    if (info1.apkReadySouce > info2.apkReadySouce) {
      return -1;
    }

      if (info1.apkReadySouce < info2.apkReadySouce) {
      return 1;
    }

    if (info1.getDiffSize_() > info2.getDiffSize_()) {
      return 1;
    }
    if (info1.getDiffSize_() == info2.getDiffSize_()) {
      return 0;
    }

    return -1;
  }

  /**
   * Returns null instead of throwing when the text does not match yyyy-MM-dd, logging a warning
   * that contains the rejected string.
   */
  private static Date createDate(String dateString) {
    Date date = null;
    try {
      synchronized (format)
      {
        date = format.parse(dateString);
      }
    }
    catch (ParseException e)
    {
      AppLogger.warnLog("ApkUpgradeInfo", "format Date failed:" + dateString + ",e: " + e.toString());
    }
    return date;
  }

  /**
   * Parses only for an argument whose cache is still null and whose release date is non-empty. An
   * empty or unparsable date leaves formatDate null, so later comparisons attempt the parse again.
   */
  private void createDate(ApkUpgradeInfo info1, ApkUpgradeInfo info2) {
    if ((info1.formatDate == null) && (!TextUtils.isEmpty(info1.getReleaseDate_())))
    {
      info1.formatDate = createDate(info1.getReleaseDate_());
    }

    if ((info2.formatDate == null) && (!TextUtils.isEmpty(info2.getReleaseDate_())))
      info2.formatDate = createDate(info2.getReleaseDate_());
  }

  /**
   * Mutates both arguments by filling their date caches. A null argument, or either side lacking a
   * parsed date, yields 0, so such entries count as equal to any other. Otherwise a later date
   * returns -1 and sorts first: with lhs newer than rhs, the result is -1.
   */
  @Override
  public int compare(ApkUpgradeInfo lhs, ApkUpgradeInfo rhs){
    if ((lhs == null) || (rhs == null))
    {
      return 0;
    }

    createDate(lhs, rhs);

    if (lhs.formatDate == null || rhs.formatDate == null)
    {
      AppLogger.warnLog("ApkUpgradeInfo", "formatDate Result is Null");
      return 0;
    }

    if (lhs.formatDate.getTime() > rhs.formatDate.getTime())
    {
      return -1;
    }

    if (lhs.formatDate.getTime() == rhs.formatDate.getTime())
    {
      return compareWhenDateEqual(lhs, rhs);
    }

    if (lhs.formatDate.getTime() < rhs.formatDate.getTime())
    {
      return 1;
    }
    return 0;
  }

  public int getApkReadySouce() {
    return this.apkReadySouce; }

  public int getBtnDisable_() {
    return this.btnDisable_;
  }

  public long getBundleSize() {
    return this.bundleSize_; }

  public int getClearPkgChannelId() {
    return this.clearPkgChannelId; }

  @Override
  public String getDefaultTableName() {
    return "ApkUpgradeInfo";
  }

  public String getDetailId_() {
    return this.detailId_;
  }

  public String getDiffSha2_() {
    return this.diffSha2_; }

  public long getDiffSize_() {
    return this.diffSize_;
  }

  public int getDownUrlType() {
    return this.downUrlType_; }

  public String getDownUrl_() {
    return this.downurl_;
  }

  /**
   * Falls back to downurl_ only when fullDownUrl_ is empty and diffSize_ is 0 or negative. With
   * fullDownUrl_ null and diffSize_ 0 it returns downurl_. With diffSize_ 500 it returns the null
   * fullDownUrl_ as is.
   */
  public String getFullDownUrl_()
  {
    if ((TextUtils.isEmpty(this.fullDownUrl_)) && (this.diffSize_ <= 0L)) {
      return this.downurl_;
    }
    return this.fullDownUrl_;
  }

  public long getFullSize()
  {
    return this.fullSize_; }

  public String getHash_() {
    return this.hash_;
  }

  public String getIcon_() {
    return this.icon_; }

  public String getId_() {
    return this.id_;
  }

  /**
   * Builds the insert statement from this object's fields, with the table name supplied by the
   * caller.
   */
  @Override
  public String getInsertSqlStatement(String tableName) {
    return DataSourceUtil.getInsertSql(tableName, this);
  }

  public int getInstallConfig()
  {
    return this.installConfig_;
  }

  public int getIsCompulsoryUpdate_() {
    return this.isCompulsoryUpdate_;
  }

  public int getIsGame_() {
    return this.isGame_;
  }

  public int getIsKeyApp_() {
    return this.isKeyApp_; }

  public int getKindId_() {
    return this.kindId_;
  }

  public int getMaple_() {
    return this.maple_;
  }

  public String getName_() {
    return this.name_; }

  public String getNewFeatures_() {
    return this.newFeatures_;
  }

  public String getNonAdaptDesc_() {
    return this.nonAdaptDesc_;
  }

  public String getNonAdaptIcon_() {
    return this.nonAdaptIcon_; }

  public int getNonAdaptType_() {
    return this.nonAdaptType_;
  }

  public long getObbSize()
  {
    return this.obbSize_; }

  public String getOldHashCode() {
    return this.oldHashCode; }

  public int getOldVersionCode_() {
    return this.oldVersionCode_;
  }

  public String getOldVersionName_() {
    return this.oldVersionName_;
  }

  public String getPackage_() {
    return this.package_; }

  public int getPackingType_() {
    return this.packingType_; }

  public String getPrice_() {
    return this.price_;
  }

  public String getProductId_() {
    return this.productId_; }

  public String getReleaseDateDesc_() {
    return this.releaseDateDesc_;
  }

  public String getReleaseDate_() {
    return this.releaseDate_; }

  public int getReservedNeedDownload() {
    return this.reservedNeedDownload; }

  public int getSameS_() {
    return this.sameS_;
  }

  public String getSha256_() {
    return this.sha256_;
  }

  /**
   * With packing type 1 on a device where PackageManager.canSilentInstall() is false, it returns
   * size_. In every other case it returns fullSize_. For example, packing type 1 with silent
   * install available yields fullSize_.
   */
  public long getSize4Upgrade() {
    if ((getPackingType_() == 1) && (!PackageManager.canSilentInstall()))
    {
      return getSize_();
    }

    return getFullSize();
  }

  public long getSize_() {
    return this.size_;
  }

  /**
   * The create-table SQL is derived from this object's fields by DataSourceUtil, so adding or
   * renaming a field changes the table schema.
   */
  @Override
  public String getTableScheme() {
    return DataSourceUtil.getCreateTableSql(this);
  }

  public int getTargetSdkS_() {
    return this.targetSdkS_; }

  public int getUrgentUpdate_() {
    return this.urgentUpdate_;
  }

  public int getVersionCode_() {
    return this.versionCode_;
  }

  public String getVersion_() {
    return this.version_; }

  @Override
  public boolean isFiledCutUnderline() {
    return false;
  }

  public boolean isGameReserved() {
    return this.gameReserved;
  }

  /**
   * True only for a non-null productId_ with at least one character; a string of spaces still
   * counts.
   */
  public boolean isPayApp() {
    return (getProductId_() != null) && (getProductId_().length() > 0);
  }

  public void setApkReadySouce(int apkReadySouce) {
    this.apkReadySouce = apkReadySouce;
  }

  public void setBtnDisable_(int btnDisable) {
    this.btnDisable_ = btnDisable;
  }

  public void setBundleSize(long bundleSize_) {
    this.bundleSize_ = bundleSize_;
  }

  public void setClearPkgChannelId(int clearPkgChannelId) {
    this.clearPkgChannelId = clearPkgChannelId;
  }

  public void setDetailId_(String detailId_) {
    this.detailId_ = detailId_;
  }

  public void setDiffSha2_(String diffSha2_) {
    this.diffSha2_ = diffSha2_;
  }

  public void setDiffSize_(long diffSize_) {
    this.diffSize_ = diffSize_;
  }

  public void setDownUrlType(int downType) {
    this.downUrlType_ = downType;
  }

  public void setDownUrl_(String downUrl_) {
    this.downurl_ = downUrl_;
  }

  public void setFullDownUrl_(String fullDownUrl_) {
    this.fullDownUrl_ = fullDownUrl_;
  }

  public void setFullSize(long fullSize_) {
    this.fullSize_ = fullSize_;
  }

  public void setGameReserved(boolean gameReserved) {
    this.gameReserved = gameReserved;
  }

  public void setHash_(String hash_) {
    this.hash_ = hash_;
  }

  public void setIcon_(String icon_) {
    this.icon_ = icon_;
  }

  public void setId_(String id_) {
    this.id_ = id_;
  }

  public void setInstallConfig(int installConfig)
  {
    this.installConfig_ = installConfig;
  }

  public void setIsCompulsoryUpdate_(int isCompulsoryUpdate_) {
    this.isCompulsoryUpdate_ = isCompulsoryUpdate_;
  }

  public void setIsGame_(int isGame) {
    this.isGame_ = isGame;
  }

  public void setIsKeyApp_(int isKeyApp_) {
    this.isKeyApp_ = isKeyApp_;
  }

  public void setKindId_(int kindId_) {
    this.kindId_ = kindId_;
  }

  public void setMaple_(int maple_) {
    this.maple_ = maple_;
  }

  public void setName_(String name_) {
    this.name_ = name_;
  }

  public void setNewFeatures_(String newFeatures_) {
    this.newFeatures_ = newFeatures_;
  }

  public void setNonAdaptDesc_(String nonAdaptDesc_) {
    this.nonAdaptDesc_ = nonAdaptDesc_;
  }

  public void setNonAdaptIcon_(String nonAdaptIcon_) {
    this.nonAdaptIcon_ = nonAdaptIcon_;
  }

  public void setNonAdaptType_(int nonAdaptType_) {
    this.nonAdaptType_ = nonAdaptType_;
  }

  public void setObbSize(long obbSize)
  {
    this.obbSize_ = obbSize;
  }

  public void setOldHashCode(String oldHashCode) {
    this.oldHashCode = oldHashCode;
  }

  public void setOldVersionCode_(int oldVersionCode_) {
    this.oldVersionCode_ = oldVersionCode_;
  }

  public void setOldVersionName_(String oldVersionName_) {
    this.oldVersionName_ = oldVersionName_;
  }

  public void setPackage_(String package_) {
    this.package_ = package_;
  }

  public void setPackingType_(int packingType_) {
    this.packingType_ = packingType_; }

  public void setPrice_(String price_) {
    this.price_ = price_;
  }

  public void setProductId_(String productId_) {
    this.productId_ = productId_; }

  public void setReleaseDateDesc_(String releaseDateDesc_) {
    this.releaseDateDesc_ = releaseDateDesc_;
  }

  public void setReleaseDate_(String releaseDate_) {
    this.releaseDate_ = releaseDate_; }

  public void setReservedNeedDownload(int reservedNeedDownload) {
    this.reservedNeedDownload = reservedNeedDownload; }

  public void setSameS_(int sameS_) {
    this.sameS_ = sameS_;
  }

  public void setSha256_(String sha256_) {
    this.sha256_ = sha256_;
  }

  public void setSize_(long size_) {
    this.size_ = size_;
  }

  public void setTargetSdkS_(int targetSdkS_) {
    this.targetSdkS_ = targetSdkS_;
  }

  public void setUrgentUpdate_(int urgentUpdate_) {
    this.urgentUpdate_ = urgentUpdate_;
  }

  public void setVersionCode_(int versionCode_) {
    this.versionCode_ = versionCode_;
  }

  public void setVersion_(String version_) {
    this.version_ = version_;
  }

  /**
   * Overwrites this object's fields from the cursor's current row using DataSourceUtil's mapping,
   * the counterpart of the toRecord methods below.
   */
  @Override
  public void toBean(Cursor cursor) {
    DataSourceUtil.cursorToBean(this, cursor);
  }

  /**
   * Converts the fields to ContentValues for an insert or update through Android's database API.
   */
  @Override
  public ContentValues toRecord() {
    return DataSourceUtil.beanToContentValues(this);
  }

  /**
   * Binds the fields into an already compiled statement, so the statement must have been built
   * with a column order matching DataSourceUtil's mapping.
   */
  @Override
  public void toRecord(SQLiteStatement statement) {
    DataSourceUtil.createSQLiteStatement(this, statement);
  }
}
