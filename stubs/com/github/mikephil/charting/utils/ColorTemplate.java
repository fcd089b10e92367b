// Stand-in for MPAndroidChart, which is not served here: colour sets for charts.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    // Material green, red, blue and amber (500 shades)
    public static final int[] MATERIAL_COLORS = {0xFF4CAF50, 0xFFF44336, 0xFF2196F3, 0xFFFFC107};

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
