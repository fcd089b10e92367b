/*
 * Holds one app's usage row: package, file size and duration are fixed at construction, while name
 * and icon can be replaced once the loader resolves them.
 */
package com.evlavan.SmartUninstaller.classes;

import android.graphics.drawable.Drawable;

import lombok.Getter;
import lombok.Setter;

public class AppUsageReportCustomObject
{
  @Getter
  private String name;
  @Getter
  @Setter
  private Drawable icon;
  @Getter
  private final String pkg;
  private final String filesize;
  @Getter
  private final String duration;


  public AppUsageReportCustomObject(String pkg, String name, Drawable icon, String filesize, String duration) {
    this.pkg = pkg;
    this.name = name;
    this.icon = icon;
    this.filesize = filesize;
    this.duration = duration;
  }

  public String getFileSize() {
    return filesize;
  }

  /**
   * Named setAppName rather than a generated setter; the loader calls it with the resolved label.
   */
  public void setAppName(String name) {
    this.name = name;
  }

}
