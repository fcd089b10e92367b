/*
 * Holds prebuilt Intents for opening system settings screens, one constant per screen variant.
 * Most use a Settings action. The CASE_02 and CASE_03 entries name a settings activity class
 * directly, which gives alternates when the action form does not resolve. Every entry except the
 * general settings intent carries FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS.
 */
package com.evlavan.SmartUninstaller.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

/**
 * The constants are shared mutable objects: adding flags or extras to one changes it for every
 * later caller, so copy one with new Intent(...) before modifying it. Starting an explicit
 * component that is absent on the device throws ActivityNotFoundException, so callers must catch
 * that or check resolution first.
 */
public class IntentUtils {

    // --- Constructor ---
    private IntentUtils() {}

    // --- Public Variable ---

    /** Intent - System Settings */
    public static final Intent INTENT_SYSTEM_SETTINGS_CASE_01 = new Intent(Settings.ACTION_SETTINGS);

    /** Intent - Mobile Settings */
    public static final Intent INTENT_MOBILE_SETTINGS_CASE_01 = new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

    /** Intent - Sound Settings */
    public static final Intent INTENT_SOUND_SETTINGS_CASE_01 = new Intent(Settings.ACTION_SOUND_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

    /** Intent - GPS Settings */
    public static final Intent INTENT_GPS_SETTINGS_CASE_01 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

    /** Intent - Language Settings */
    public static final Intent INTENT_LANGUAGE_SETTINGS_CASE_01 = new Intent(Settings.ACTION_LOCALE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

    /** Intent - Language Settings */
    public static final Intent INTENT_LANGUAGE_SETTINGS_CASE_02 = new Intent().setComponent(new ComponentName("com.android.settings", "com.android.settings.LanguageSettings")).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

    /** Intent - DateTime Settings */
    public static final Intent INTENT_DATETIME_SETTINGS_CASE_01 = new Intent(Settings.ACTION_DATE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

    /** Intent - Background Settings */
    public static final Intent INTENT_BACKGROUND_SETTINGS_CASE_01 = new Intent(Settings.ACTION_DISPLAY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

    /** Intent - Background Settings */
    public static final Intent INTENT_BACKGROUND_SETTINGS_CASE_02 = new Intent().setComponent(new ComponentName("com.android.settings", "com.android.settings.ScreenDisplay")).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

    /** Intent - Background Settings */
    public static final Intent INTENT_BACKGROUND_SETTINGS_CASE_03 = new Intent().setComponent(new ComponentName("com.android.settings", "com.android.settings.DisplaySettings")).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
}
