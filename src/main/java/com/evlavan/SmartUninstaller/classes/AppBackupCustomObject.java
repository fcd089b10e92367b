/*
 * Holds one backup row as seven values fixed at construction. Only the name (first) and icon
 * (fifth) can be replaced later, which the backup loader does once it resolves the real label and
 * icon.
 */
package com.evlavan.SmartUninstaller.classes;

import android.graphics.drawable.Drawable;

import lombok.Getter;

public class AppBackupCustomObject {
    @Getter
    private String data01;
    @Getter
    private final String data02;
    @Getter
    private final String data03;
    @Getter
    private final String data04;
    @Getter
    private Drawable data05;
    @Getter
    private final String data06;
    @Getter
    private final String data07;


    /**
     * Parameter order differs from field order: date lands in data04 and icon in data05.
     */
    public AppBackupCustomObject(String name, String fileName, String path, Drawable icon, String date, String status, String size) {
        this.data01 = name;
        this.data02 = fileName;
        this.data03 = path;
        this.data04 = date;
        this.data05 = icon;
        this.data06 = status;
        this.data07 = size;
    }

    public void setIcon(Drawable icon) {
        this.data05 = icon;
    }

    public void setName(String name) {
        this.data01 = name;
    }
}
