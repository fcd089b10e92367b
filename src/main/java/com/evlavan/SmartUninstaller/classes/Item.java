/*
 * Pairs a label with an int icon value; toString returns the label, so anything that renders items
 * by toString shows it.
 */
package com.evlavan.SmartUninstaller.classes;

import androidx.annotation.NonNull;

public class Item
{
    public final String text;
    public final int icon;
    
    /**
     * icon is unboxed into the int field, so passing null throws NullPointerException.
     */
    public Item(String text, Integer icon)
    {
        this.text = text;
        this.icon = icon;
    }
    
    @NonNull
    @Override
    public String toString()
    {
        return text;
    }
    
}
