/*
 * Carries one request's inputs to RestoreAppManager.restoreProc: the package name, a substring
 * that picks the pre-install path, a minimum version code, and three optional texts. The texts
 * replace the default restore, install and update dialog messages. Nothing is checked here;
 * checkInputParams rejects an empty package or judge and a target version of zero or less.
 */
package com.huawei.appgallery.foundation.restore;

public class RestoreAppParams
{
  private String installMessage;
  private String packageName;
  /**
   * Compared as a lowercase substring of each scan-install path.
   */
  private String preInstallPathJudge;
  private String restoreMessage;
  /**
   * Must be above 0; an installed version counts as up to date when it is greater than or equal to
   * this value.
   */
  private int targetVersion;
  private String updateMessage;

  /**
   * Leaves all three texts null, so every dialog uses its default message with the app name filled
   * in.
   */
  public RestoreAppParams(String packageName, String preInstallPathJudge, int targetVersion)
  {
    this.packageName = packageName;
    this.preInstallPathJudge = preInstallPathJudge;
    this.targetVersion = targetVersion;
  }

  public RestoreAppParams(String packageName, String preInstallPathJudge, int targetVersion, String restoreMessage, String installMessage, String updateMessage)
  {
    this.packageName = packageName;
    this.preInstallPathJudge = preInstallPathJudge;
    this.targetVersion = targetVersion;
    this.restoreMessage = restoreMessage;
    this.installMessage = installMessage;
    this.updateMessage = updateMessage;
  }

  public String getInstallMessage()
  {
    return this.installMessage;
  }

  public String getPackageName()
  {
    return this.packageName;
  }

  public String getPreInstallPathJudge()
  {
    return this.preInstallPathJudge;
  }

  public String getRestoreMessage()
  {
    return this.restoreMessage;
  }

  public int getTargetVersion()
  {
    return this.targetVersion;
  }

  public String getUpdateMessage()
  {
    return this.updateMessage;
  }

  public void setInstallMessage(String installMessage)
  {
    this.installMessage = installMessage;
  }

  public void setPackageName(String packageName)
  {
    this.packageName = packageName;
  }

  public void setPreInstallPathJudge(String preInstallPathJudge)
  {
    this.preInstallPathJudge = preInstallPathJudge;
  }

  public void setRestoreMessage(String restoreMessage)
  {
    this.restoreMessage = restoreMessage;
  }

  public void setTargetVersion(int targetVersion)
  {
    this.targetVersion = targetVersion;
  }

  public void setUpdateMessage(String updateMessage)
  {
    this.updateMessage = updateMessage;
  }
}
