/*
 * Decides whether a process or package name belongs to the system or to a preinstalled platform or
 * vendor component, by checking it against a fixed list of name prefixes.
 */
package com.evlavan.SmartUninstaller.utils;

public final class ProcessUtil {

    private ProcessUtil() {}

    /**
     * Matching is by plain prefix: "com.android.settings" matches "com.android." and returns true,
     * while "com.example.app" matches nothing and returns false. Because "android" is in the list,
     * any name starting with those letters counts as a system name. Null returns false.
     */
    public static boolean isSysProcess(String process) {
        if (process == null) return false;
        String[] sysPrefixes = {
                "android",
                "com.android.",
                "com.google.android.",
                "com.google.process",
                "com.samsung.android.",
                "com.sec.android.",
                "com.lge.",
                "com.htc.",
                "com.huawei.",
                "com.miui.",
                "com.sony.",
                "system",
                "android.process",
                "com.android.providers.",
                "com.android.settings",
                "com.android.nfc",
                "com.android.bluetooth",
                "com.android.mms",
                "com.android.contacts",
                "com.android.dialer",
                "com.android.calendar",
                "com.android.inputmethod",
                "com.android.launcher",
                "com.android.alarmclock",
                "com.google.android.gms",
                "com.google.android.gsf",
        };

        for (String prefix : sysPrefixes) if (process.startsWith(prefix)) return true;
        return false;
    }

}
