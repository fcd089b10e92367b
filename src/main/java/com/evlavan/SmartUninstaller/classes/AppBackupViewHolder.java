/*
 * Holds references to one backup row's five text views, its icon view and its checkbox.
 */
package com.evlavan.SmartUninstaller.classes;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class AppBackupViewHolder {
	public TextView data01;
	public TextView data02;
	public TextView data03;
	public TextView data04;
	public ImageView data05;
	public TextView data06;

	public CheckBox appCheck;
}
