package com.evlavan.SmartUninstaller.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import i.DatabaseManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import k.ProcessInfo;
import l.AppConstants;
import l.Logger;
import l.SortPreference;
import com.evlavan.SmartUninstaller.taskmanager.TaskManagerUtils;

/**
 * Polls the foreground app every ten seconds and records usage time per package in
 * tb_app_usage_raw.
 */
public class AppUsageCheckService extends Service
{
	private static AppUsageCheckService instance = null;

	private boolean running = true ;
	KeyguardManager keyguardManager;
	PowerManager powerManager;

	long lastLoopTime = 0;
	long lastUsageTime = 0;
	long lastPollTime = 0;
	long lastInsertTime = 0;
	Calendar calendar;
	String launcherPackage;

	private String currentPackage = "";
	private int usageCount = 0 ;
	private long sessionStartTime = 0;

	/**
	 * Stores a usage record for the package unless it is a system app, the launcher or this app.
	 */
	private void insertUsageRow(String _package, long _count) {
		try {
			// An empty package or a zero count is ignored, which covers the first switch, when
			// currentPackage is still "".
			if (!(_package.length() > 0 && _count > 0)) {
				Logger.debug("AppUsageCheckService", "SAM", "insertRowFromCV()" + "  - !(_package.length() > 0 && _count > 0)");
				return;
			}

			// lastUsageTime is set before the filters, so it also changes for system apps, the
			// launcher and this app, which are not stored.
			lastUsageTime = System.currentTimeMillis();

			boolean isSystemApp = SortPreference.isSystemApp(_package);
			boolean isLauncherApp = _package.equals(launcherPackage);
			boolean isAppManager = _package.equals("com.evlavan.SmartUninstaller");

			if (isSystemApp || isLauncherApp || isAppManager) {
				Logger.debug("AppUsageCheckService", "SAM", "insertRowFromCV()" + "  - !(isSystemApp==false && isLauncherApp==false && isAppManager==false)");
				return ;
			}

			// calendar is created once in onCreate and never refreshed, so the weekday and hour
			// are those of service creation.
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

			// The factor is in the range 0.1 to 1.1 and rounded to one decimal. Locale.US keeps
			// the dot as the separator so parseDouble can read it.
			double _newFactor = Double.parseDouble(String.format(Locale.US, "%.1f", (Math.random() * 10 + 1) / 10));
			// Each count stands for one ten-second poll. For example, a count of 30 with a factor
			// of 0.5 gives (29 + 0.5) * 10 = 295 seconds.
			long _durationInSeconds = (long) ((_count - 1L + _newFactor) * 10000 / 1000);

			long nowTime = System.currentTimeMillis();
			try {
				ContentValues valuesAppUsageRaw = new ContentValues();
				valuesAppUsageRaw.put("WEEKDAY", dayOfWeek);
				valuesAppUsageRaw.put("DATETIME", hourOfDay);
				valuesAppUsageRaw.put("PACKAGE_NAME", _package);
				valuesAppUsageRaw.put("DURATION", _durationInSeconds);
				valuesAppUsageRaw.put("REG_DATE", nowTime);
				DatabaseManager.getInstance(this).insert("AppUsageCheckService", "tb_app_usage_raw", valuesAppUsageRaw);

				lastInsertTime = System.currentTimeMillis();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onCreate()
	{
		Logger.info("AppUsageCheckService", "SAM", "Service onCreate()") ;
		super.onCreate();

		instance = this;

		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);

		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			ResolveInfo launcherInfo = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			// launcherPackage stays null if no home activity resolves, and then the equals checks
			// never match it.
			launcherPackage = launcherInfo.activityInfo.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.info("AppUsageCheckService", "SAM", " - currentLauncher : " + launcherPackage) ;

		calendar = Calendar.getInstance() ;
	}

	private boolean isActive() {
		return true;
	}

	/**
	 * Reports only whether an instance exists, since isActive always returns true.
	 */
	public static boolean isRunning() {
		try {
			return instance != null && instance.isActive();
		} catch (NullPointerException ex) {
			return false;
		}
	}

	@Override
	public void onDestroy()
	{
		instance = null ;
	}

	@Override
	public IBinder onBind(Intent intent) { return null ;	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId)
	{
		// A new polling thread starts on every start command, and nothing in this class sets
		// running to false.
		Thread backgroundCheckerThread = new Thread(new Runnable() {
			public void run() {
				while(running) {
					lastLoopTime = System.currentTimeMillis();

					try {
						String currentPackageName = null;

						// The sdk version picks the detection method: usage stats from 24, the
						// /proc scan from 21 to 23, and running processes below that.
						if (AppConstants.sdkVersion >= Build.VERSION_CODES.N) {
							// Android 7.0 and above. Version 24 and above
							UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);

							if (usm != null) {
								long time = System.currentTimeMillis();
								// We get usage stats for the last 60 seconds
								List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, time - 1000*60, time);
								Logger.info("AppUsageCheckService", "SAM", "UsageStats - Running app number in last 60 seconds : " + stats.size());

								// Find the most recently used app
								if (stats.isEmpty() != true) {
									int j = 0;
									for (int i = 0; i < stats.size(); i++) {
										// This keeps the entry with the largest last-used time,
										// which is the most recently used app.
										if(stats.get(i).getLastTimeUsed() > stats.get(j).getLastTimeUsed()) {
											j = i;
										}
									}
									currentPackageName = stats.get(j).getPackageName();
								}

								Logger.info("AppUsageCheckService", "SAM", "UsageStats - top running app is : " + currentPackageName);
							}

							Logger.info("AppUsageCheckService", "SAM", "onStartCommand() here 0 - currentPackageName : " + currentPackageName);
						} else if (AppConstants.sdkVersion >= Build.VERSION_CODES.LOLLIPOP && AppConstants.sdkVersion <= Build.VERSION_CODES.M) {
							// Android 5.0 to 6.0
							List<ProcessInfo> cRunningProcesses = TaskManagerUtils.getRunningProcesses(getApplicationContext());

							// getTopProcessName can return null, and contains then throws. The
							// catch below skips this poll.
							String headProcess = AppUsageCheckService.getTopProcessName();

							for (ProcessInfo process: cRunningProcesses) {
								if(headProcess.contains(process.getPackageName()))
									currentPackageName = process.getPackageName();
							}

							Logger.info("AppUsageCheckService", "SAM", "onStartCommand() here 1 - currentPackageName : " + currentPackageName);
						} else {
							// Below Android 5.0
							ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
							List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();

							// Below 5.0 the first running process is taken as the foreground one.
							currentPackageName = procInfos.get(0).processName;

							Logger.info("AppUsageCheckService", "SAM", "onStartCommand() here 2 - currentPackageName : " + currentPackageName);
						}

						long nowTime = System.currentTimeMillis();
						boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();
						boolean isScreenOn;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
							isScreenOn = powerManager.isInteractive(); // For api level 20 and above
						else
							isScreenOn = powerManager.isScreenOn(); // For api level 19 and below
						isScreenOn = !isScreenOn; // true when the screen is off

						// A null package name throws here, so that poll is skipped and the current
						// count is kept.
						if (currentPackageName.equals(currentPackage)) {
							currentPackage = currentPackageName;

							// Polls are counted only while the screen is on and the keyguard is
							// not shown.
							if(isLocked == false && isScreenOn == false)
								usageCount++;

							// After 30 polls, about five minutes, a row is written and counting
							// restarts at 1.
							if (usageCount == 30) {
								insertUsageRow(currentPackage, usageCount) ;

								usageCount = 1;
								sessionStartTime = System.currentTimeMillis();
							}
							// A row is also written every two minutes of session time, whatever
							// the count is.
							if (nowTime >= sessionStartTime + 120000) {
								insertUsageRow(currentPackage, usageCount) ;

								usageCount = 0;
								sessionStartTime = System.currentTimeMillis();
							}
						} else {
							insertUsageRow(currentPackage, usageCount) ;

							currentPackage = currentPackageName;
							usageCount = 1;
							sessionStartTime = System.currentTimeMillis();
						}

						boolean isSystemApp = SortPreference.isSystemApp(currentPackageName);
						boolean isLauncherrApp = currentPackageName.equals(launcherPackage);

						lastPollTime = System.currentTimeMillis();
					} catch (Exception ex) {}

					// Sleeps even after an exception, so a failing poll does not spin the loop.
					SystemClock.sleep(10000); // 10 SECONDS = 10000
				}
			}

		});
		backgroundCheckerThread.start();

		return Service.START_NOT_STICKY ;
	}

	/**
	 * Lines are joined with '\n' and no newline is added at the end. For an empty file the result
	 * is the text "null".
	 */
	private static String readFileText(String path) throws IOException
	{
		StringBuilder fileContents = new StringBuilder();

		BufferedReader reader = new BufferedReader(new FileReader(path));

		fileContents.append(reader.readLine());

		String line;
		while ((line = reader.readLine()) != null) {
			fileContents.append('\n').append(line);
		}

		reader.close();

		return fileContents.toString();
	}

	/**
	 * Returns the cmdline of the candidate with the lowest oom_score, or null if none qualifies.
	 */
	public static String getTopProcessName()
	{
		File[] files = new File("/proc").listFiles();
		int lowestOomScore = Integer.MAX_VALUE;
		String foregroundProcess = null ;

		for (File file : files) {
			if (!file.isDirectory()) {
				continue;
			}

			int pid;
			try {
				pid = Integer.parseInt(file.getName());
			}
			catch (NumberFormatException _ex) {
				continue;
			}

			try {
				String cgroup = readFileText(String. format("/proc/%d/cgroup" , pid));

				String[] lines = cgroup.split("\n");

				// Only processes whose cgroup file has exactly two lines are considered: cpu
				// first, then cpuacct.
				if (lines.length != 2) {
					continue;
				}

				String cpuSubsystem = lines[0];
				String cpuaccctSubsystem = lines[1];

				// The cpuacct path must end with the pid, and processes in the bg_non_interactive
				// cpu group are skipped.
				if (!cpuaccctSubsystem.endsWith(Integer.toString(pid)) || (cpuSubsystem.endsWith("bg_non_interactive"))) {
					continue;
				}

				String cmdline = readFileText(String.format("/proc/%d/cmdline", pid));

				if ((cmdline.contains("com.android.systemui"))) {
					continue;
				}

				String[] cgroupFields = cpuaccctSubsystem.split(":");
				// The uid is taken from the second path segment of the third colon field, with its
				// "uid_" prefix removed.
				String uid = cgroupFields[2].split( "/" )[1].replace( "uid_" , "");

				// Processes with a uid from 1000 to 1038 inclusive are skipped.
				if ((Integer.parseInt(uid) >= 1000 &&Integer.parseInt(uid) <= 1038)) {
					continue;
				}

				// For example, uid 10057 gives 57 and uid 1010057 also gives 57. Any uid below
				// 10000 gives a negative value and is skipped.
				int appId = Integer.parseInt(uid) - 10000;
				while (appId > 100000) {
					appId -= 100000;
				}

				if (appId < 0) {
					continue;
				}

				File oomScoreAdj = new File(String.format( "/proc/%d/oom_score_adj" , pid));

				// A readable, non-zero oom_score_adj excludes the process. If the file cannot be
				// read, the process is not excluded by this check.
				if ((oomScoreAdj.canRead()) && (Integer.parseInt(readFileText(oomScoreAdj.getAbsolutePath())) != 0)) {
					continue;
				}

				int oomscore = Integer.parseInt(readFileText(String.format( "/proc/%d/oom_score" , pid)));
				if (oomscore < lowestOomScore) {
					lowestOomScore = oomscore;
					foregroundProcess = cmdline;
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return foregroundProcess;
	}
}
