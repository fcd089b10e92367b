/*
 * Holds one installed app's row data: identity and path fields set once, display fields that can
 * change later, and a position index. The icon starts as whatever the constructor received and is
 * replaced by the list loader once the real icon is loaded.
 */
package com.evlavan.SmartUninstaller.classes;

import android.graphics.drawable.Drawable;

import lombok.Getter;
import lombok.Setter;

public class AppListCustomObject {
    @Getter
    private final String name;
    @Getter
    @Setter
    private Drawable icon;
    @Getter
    private final String pkg;
    @Getter
    private final String main;
    @Getter
    @Setter
    private int idx;
    @Getter
    private final String path;
    /**
     * No accessors are generated for these fields; they are read through the named getters below.
     */
    private final String installed;
    private final String updated;
    @Getter
    @Setter
    private String version;
    @Getter
    @Setter
    private String type;
    @Getter
    @Setter
    private String status;
    @Getter
    @Setter
    private String memory;
    private final String filesize;
    private final String permissions;


    /**
     * Argument order differs from field order: the int index comes between the installed and
     * updated dates.
     */
    public AppListCustomObject(String pkg, String main, String name, Drawable icon, String type, String filesize, String status, String memory, String path, String installed, int i, String updated, String permissions) {
        this.pkg = pkg;
        this.main = main;
        this.name = name;
        this.icon = icon;
        this.filesize = filesize;
        this.status = status;
        this.memory = memory;
        this.path = path;
        this.installed = installed;
        this.type = type;
        idx = i;
        this.updated = updated;
        this.permissions = permissions;
    }


    public String getInstalledDate() { return installed; }


    public String getUpdatedDate() { return updated; }


    public String getFileSize() { return filesize; }


    public String getPermissions() { return permissions; }


}
