/*
 * Holds references to the views of one app list row, including a detail layout and two separate
 * checkboxes, so each view can be set directly.
 */
package com.evlavan.SmartUninstaller.classes;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppListViewHolder
{
  public ImageView icon;

  public TextView name;

  public TextView pkg;

  public LinearLayout application_information;

  public TextView version;

  public TextView installed;
  public TextView updated;
  public TextView filesize;

  public TextView permissions;

  public TextView path;

  public CheckBox mCheck;

  public CheckBox appCheck;

}
