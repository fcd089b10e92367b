/*
 * Holds one app's security result: identity, icon, risk categories, detail lines and score. It
 * also carries a flag that marks the placeholder row the adapter shows when there are no results.
 */
package com.evlavan.SmartUninstaller.security;

import android.graphics.drawable.Drawable;

import java.util.List;

public class AppSecurityAnalysis {
    private static final String LOG_TAG1 = "AppSecurityAnalysis";
    private static final String LOG_TAG2 = "SAM";

    public String packageName;
    public String label;
    public Drawable icon;
    public List<String> riskCategories;
    public List<String> details;
    public int warningLevel;
    public int riskScore;

    private boolean emptyItem = false;

    public String getAppName() {
        return label;
    }

    public String getClassName() {
        return packageName;
    }

    /**
     * Returns the first risk category, or null when the list is null or empty.
     */
    public String getVulnName() {
        return (riskCategories != null && !riskCategories.isEmpty()) ? riskCategories.get(0) : null;
    }

    public boolean isEmptyItem() {
        return emptyItem;
    }

    public void setEmptyItem(boolean emptyItem) {
        this.emptyItem = emptyItem;
    }
}
