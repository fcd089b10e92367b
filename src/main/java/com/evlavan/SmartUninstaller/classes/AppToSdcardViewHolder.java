/*
 * Holds references to one row's views in the storage-moving list, including text views for sizes
 * and dates and a move button.
 */
package com.evlavan.SmartUninstaller.classes;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AppToSdcardViewHolder
{
  public ImageView icon;
  public TextView name;
  public TextView pkg;
  public TextView version;
  public TextView memory;
  public TextView installed;
  public TextView updated;
  public TextView filesize;
  public TextView path;
  public Button buttonMove;
}
