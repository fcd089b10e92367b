/*
 * Value object for one app row, holding its package, display name, icon, file size and duration
 * strings. The package, size and duration are fixed when constructed, while the name and icon can
 * be replaced later, as the loader does once it has looked up the package.
 */
package com.evlavan.SmartUninstaller.classes;

import android.graphics.drawable.Drawable;

import lombok.Getter;
import lombok.Setter;

public class AppPlannerCustomObject {
    private final String pkg;
    private String name;
    @Getter
    @Setter
    private Drawable icon;
    @Getter
    private final String  duration;

    private final String filesize;
    public AppPlannerCustomObject(String p, String n, Drawable i, String filesize, String duration) {
        pkg = p;
        name = n;
        icon = i;
        this.filesize = filesize;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public String getFileSize() {
        return filesize;
    }

    public String getPkg() {
        return pkg;
    }

    /**
     * Overwrites the name set in the constructor, so getName returns whatever was written last.
     */
    public void setAppName(String n) {
        name = n;
    }


}
