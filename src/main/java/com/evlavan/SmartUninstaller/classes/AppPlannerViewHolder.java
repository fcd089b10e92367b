/*
 * Plain holder for one row's widgets: name, icon, times, rank and duration views plus a checkbox,
 * all public fields.
 */
package com.evlavan.SmartUninstaller.classes;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class AppPlannerViewHolder {
    public TextView name;
    public ImageView icon;
    public TextView times;
    public TextView rank;
    public TextView duration;
    public CheckBox mCheck;

}
