/*
 * Caches one row's text, icon and checkbox views so they are found once, not on every bind.
 */
package com.evlavan.SmartUninstaller.classes;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class FavoriteAppsViewHolder {

	public TextView data01;
	public TextView data05;
	public TextView data06;

	public ImageView task_icon;
	
	public CheckBox check01;
}
