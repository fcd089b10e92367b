/*
 * Holds references to the icon, text views and checkbox of one usage report row.
 */
package com.evlavan.SmartUninstaller.classes;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class AppUsageReportViewHolder
{
  public ImageView icon;

  public TextView name;

  public TextView duration;

  public TextView times;

  public TextView rank;

  public CheckBox mCheck;
}
