/*
 * Creates a NotificationChannelGroup from an ID and a user-visible name; registering it with
 * NotificationManager is left to the caller.
 */
package com.evlavan.SmartUninstaller.utils;

import android.app.NotificationChannelGroup;

public abstract class ChannelGroupFactory {
    public static NotificationChannelGroup createChannelGroup(String str1, CharSequence str2) {
        NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(
                str1,
                str2
        );
        return notificationChannelGroup;
    }
}
