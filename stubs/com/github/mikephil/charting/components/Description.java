// Stand-in for MPAndroidChart, which is not served here: the chart's description text, which
// this stand-in never draws, so its settings have no effect.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) { }
}
