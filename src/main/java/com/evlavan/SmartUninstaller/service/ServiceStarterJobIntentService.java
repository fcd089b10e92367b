package com.evlavan.SmartUninstaller.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import java.util.Calendar;

import l.Logger;

/**
 * Job that sets up the same ten-minute check alarm as ServiceChecker.
 */
public class ServiceStarterJobIntentService extends JobIntentService {

    public static void startWork(Context context, Intent intent) {
        Logger.info("ServiceStarterJobIntentService", "SAM", "enqueueWork()");
        enqueueWork(
                context,
                ServiceStarterJobIntentService.class,
                1000, // job id
                intent
        );
    }

    public ServiceStarterJobIntentService() {
        // This Handler is created but never stored.
        new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate() {
        Logger.info("ServiceStarterJobIntentService", "SAM", "onCreate()");
        super.onCreate();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Logger.info("ServiceStarterJobIntentService", "SAM", "onHandleWork()");

        try {
            AlarmManager alarmMgr1;
            AlarmManager alarmMgr2;
            Calendar cal;
            PendingIntent alarmIntent;
            Intent myIntent;

            alarmMgr1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmMgr2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            cal = Calendar.getInstance() ;

            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.SECOND, 1);

            myIntent = new Intent(getBaseContext(), ServiceReceiverChecker.class);
            // Uses the same request code and intent as ServiceChecker, so both schedule the same
            // alarm and the later one replaces the earlier.
            alarmIntent = PendingIntent.getBroadcast(getBaseContext(), 0, myIntent, 0);
            // The first alarm fires one second from now and then repeats every ten minutes, or
            // 600000 ms.
            alarmMgr1.setRepeating(0, cal.getTimeInMillis(), 600000L, alarmIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        Logger.info("ServiceStarterJobIntentService", "SAM", "onDestroy()");
        super.onDestroy();
    }

}
