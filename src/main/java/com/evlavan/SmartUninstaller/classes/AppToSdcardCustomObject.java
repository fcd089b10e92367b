/*
 * Holds one app's row for the storage-moving view: identity fields fixed at construction, display
 * fields that can change, and a movable-state string. The installed and updated date fields are
 * writable because the loader reuses them to show data and cache sizes.
 */
package com.evlavan.SmartUninstaller.classes;

import android.graphics.drawable.Drawable;

import lombok.Getter;
import lombok.Setter;

public class AppToSdcardCustomObject
{
  @Getter
  private final String name;
  @Getter
  @Setter
  private Drawable icon;
  @Getter
  private final String pkg;
  @Getter
  private final String main;
  @Getter
  @Setter
  private int idx;
  @Getter
  private final String path;
  private String installed;
  private String updated;
  @Getter
  @Setter
  private String version;
  @Getter
  @Setter
  private String type;
  @Getter
  @Setter
  private String status;
  @Getter
  @Setter
  private String memory;
  private final String filesize;
  private final String stateOfInstall;


  /**
   * The int index comes after installed and the movable state comes before updated, which differs
   * from the field order.
   */
  public AppToSdcardCustomObject(String pkg, String main, String name, Drawable icon, String type, String filesize, String status, String memory, String path, String installed, int i, String stateOfInstall, String updated)
  {
    this.pkg = pkg;
    this.main = main;
    this.name = name;
    this.icon = icon;
    this.filesize = filesize;
    this.status = status;
    this.memory = memory;
    this.path = path;
    this.installed = installed;
    this.type = type;
    this.idx = i;
    this.stateOfInstall = stateOfInstall;
    this.updated = updated;
  }

  public String getFileSize() { return filesize; }

  public String getInstalledDate() { return installed; }

  /**
   * Also used to store a formatted data size, not only a date.
   */
  public void setInstalledDate(String installed) { this.installed = installed; }

  /**
   * Returns the stateOfInstall value given at construction; nothing here changes it.
   */
  public String getMovableStatus() { return stateOfInstall; }

  public String getUpdatedDate() { return updated; }

  public void setUpdatedDate(String updated) { this.updated = updated; }


}
