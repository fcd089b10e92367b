/*
 * Plain holder for one favourite-app row's widgets: three text views, a task icon and a checkbox.
 */
package com.evlavan.SmartUninstaller.classes;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class FavoriteAppsHolder {
    public TextView data01;
    public TextView data05;
    public TextView data06;
    public ImageView task_icon;
    public CheckBox check01;

}
