/*
 * Holds one list row's data: four display strings fixed at construction, an icon that can be
 * replaced later through setTaskIcon, and a checked flag that callers may read and write directly.
 */
package com.evlavan.SmartUninstaller.classes;

import android.graphics.drawable.Drawable;

public class FavoriteAppsCustomObject {
	
    private String data01;
    private String data02;
    private String data05;
    private String data06;
    private Drawable taskIcon;
    /**
     * Public and mutable so a selection can be toggled in place; isChecked reads this same field.
     */
    public boolean checked;
	
	public FavoriteAppsCustomObject(String data01, String data02, String data05, String data06, Drawable taskIcon, boolean checked) 
	{
		this.data01 = data01;
		this.data02 = data02;
		this.data05 = data05;
		this.data06 = data06;
		this.taskIcon = taskIcon;
		this.checked = checked;
	}
	
	public String getData01()
	{
		return data01;
	}
	
	public String getData02()
	{
		return data02;
	}
	
	public String getData05()
	{
		return data05;
	}
	
	public String getData06()
	{
		return data06;
	}
	
	public Drawable getTaskIcon() 
	{
		return taskIcon;
	}
	
	public boolean isChecked()
	{
		return this.checked;
	}
    
	public void setTaskIcon(Drawable icon)
	{
		this.taskIcon = icon;
	}
}
