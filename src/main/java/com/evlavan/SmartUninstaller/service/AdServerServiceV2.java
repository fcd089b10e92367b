package com.evlavan.SmartUninstaller.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import l.Logger;

/**
 * Background service that asks one of two servers for an ad kind code and stores it in the default
 * shared preferences.
 */
public class AdServerServiceV2 extends Service {
	String adKind;
	long adUpdatedTime;
	SharedPreferences preferences;
	String adCode;
	private boolean running = true;
	private Thread checkThread;

	private ActivityMessageReceiver messageReceiver;

	/**
	 * Stored values are read first so that adKind and adCode hold the cached kind, or "3" when
	 * none was saved, even if the request fails.
	 */
	private Runnable adCheckTask = new Runnable() {
		public void run() {
			String usedLanguage = "";
			long curTime = 0;
			String[] adServerPath = {
					"http://ads-one.example/AppAdCheck.php",
					"http://ads-two.example/AppAdCheck.php"
			};
			String downloadUrl;

			// The body always runs exactly once, because running is set to false before the loop
			// condition is checked.
			do {
				curTime = System.currentTimeMillis();
				adKind = preferences.getString("PREFERENCE_AD_KIND", "3");
				adUpdatedTime = preferences.getLong("PREFERENCE_AD_UPDATED_TIME", 0);
				adCode = adKind;
				Logger.info("AdServerServiceV2", "SAM", "preferenceAdKind : " + adKind);
				Logger.info("AdServerServiceV2", "SAM", "preferenceAdUpdatedTime : " + adUpdatedTime);

				try {
					usedLanguage = getResources().getConfiguration().locale.getCountry();
					Logger.info("AdServerServiceV2", "SAM", "usedLanguage : " + usedLanguage);

					// Select parsing url randomly from two server
					Random rand = new Random();
					// nextInt(2) returns 0 or 1, which matches the two entries of adServerPath.
					int pick = rand.nextInt(2);
					downloadUrl = adServerPath[pick];

					// The country code of the current locale is sent as the lang parameter, so it
					// can be empty when the locale has no country.
					String m_sConnectUrl = downloadUrl + "?kind=" + "com.evlavan.SmartUninstaller" + "&lang=" + usedLanguage;
					Logger.info("AdServerServiceV2", "SAM", "m_sConnectUrl:" + m_sConnectUrl);

					// downloadText returns an empty string when the request fails, so adCode can
					// be "" here rather than null.
					adCode = downloadText(m_sConnectUrl).trim();
					Logger.info("AdServerServiceV2", "SAM", "selectedAdCode : " + adCode);

					if (!TextUtils.isEmpty("")) {
						adCode = "";
					}

					// A reply of "0" or any reply longer than two characters falls back to "3" and
					// leaves the stored preferences unchanged.
					if (adCode.equals("0")) {
						Logger.info("AdServerServiceV2", "SAM", "Site not connected!!");
						adCode = "3";
					} else {
					    if (adCode.length() > 2) {
							adCode = "3";
                        } else {
							Logger.info("AdServerServiceV2", "SAM", "Server AD kind data is:[" + adCode + "]");
							SharedPreferences.Editor preferenceEditor = preferences.edit();
							preferenceEditor.putString("PREFERENCE_AD_KIND", adCode);
							preferenceEditor.putLong("PREFERENCE_AD_UPDATED_TIME", curTime);
							preferenceEditor.commit();
                        }
					}
				} catch (Exception ex) {
					adCode = "3";
					Logger.info("AdServerServiceV2", "SAM", "Server connection Exception!!");
				}

				running = false ;
			} while ( running ) ;
		}
	};

	/**
	 * Joins all response lines with no separator, so a two-line reply "1" and "2" becomes "12".
	 * Returns whatever was read before any exception.
	 */
	public String downloadText(String m_sUrl) {
		StringBuffer sb = new StringBuffer();
		HttpURLConnection c = null ;
		BufferedReader br = null ;

		try {
			URL source = new URL(m_sUrl);
			c = (HttpURLConnection) source.openConnection();
			InputStream is = c.getInputStream();
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			String line;
			while ((line = br.readLine()) != null) {
				Logger.debug("AdServerServiceV2", "SAM", "line:" + line);
				sb.append(line);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// br and c stay null when the URL or the connection fails, so these calls can throw
			// from the finally block.
			try {
				br.close();
				c.disconnect();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.debug("AdServerServiceV2", "SAM", "onBind()") ;
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.debug("AdServerServiceV2", "SAM", "onUnbind()") ;

		return false;
	}

	@Override
	public void onRebind(Intent intent) {
		Logger.debug("AdServerServiceV2", "SAM", "onRebind()") ;
	}

	@Override
	public void onCreate() {
		Logger.debug("AdServerServiceV2", "SAM", "onCreate()");
		super.onCreate();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		IntentFilter intentFilter = new IntentFilter("com.evlavan.SmartUninstaller.action.CC_A_TO_S_BROADCAST");
		messageReceiver = new ActivityMessageReceiver();
		this.registerReceiver(messageReceiver, intentFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug("AdServerServiceV2", "SAM", "onStartCommand()");

		try {
			running = true ;
			checkThread = new Thread(adCheckTask);
			checkThread.start() ;

		} catch (Exception ex2) {}
		// START_NOT_STICKY means the system does not restart this service after killing it, so
		// each new check needs a new start command.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Logger.debug("AdServerServiceV2", "SAM", "onDestroy()");
		super.onDestroy();

		// running is cleared before interrupting so that a pass still in progress does not repeat.
		try {
			running = false ;
			checkThread.interrupt();
			this.unregisterReceiver(messageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class ActivityMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug("AdServerServiceV2", "SAM", "receive data from activity >>>>>") ;
		}
	}
}
