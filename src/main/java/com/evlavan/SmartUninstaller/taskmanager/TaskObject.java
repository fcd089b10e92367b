/*
 * Holds one process entry: the constructor keeps only the package name, display name and PID,
 * discarding its other five string arguments, and Lombok generates the getters for name and PID.
 */
package com.evlavan.SmartUninstaller.taskmanager;

import lombok.Getter;

/**
 * This calss store information of running process. * 
 */
public class TaskObject {

	@Getter private final String appName;
	@Getter private final int appPID;
	private final String appPacakgeName;
	
	public TaskObject(String Id, String appPacakgeName, String appName, String lastTimeUsed, String totalTimeInForeground, String processName, String uid, int appPID)
	{
		this.appPacakgeName = appPacakgeName;
		this.appName = appName;
		this.appPID = appPID;
	}
	
	public String getAppPackageName()
	{
		return appPacakgeName;
	}
}
