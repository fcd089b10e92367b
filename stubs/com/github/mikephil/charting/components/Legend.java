// Stand-in for MPAndroidChart, which is not served here: the chart's legend, which this
// stand-in never draws (each slice carries its own label), so its settings have no effect.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm { CIRCLE }

    public enum LegendHorizontalAlignment { CENTER }

    public void setForm(LegendForm form) { }

    public void setTextSize(float size) { }

    public void setFormSize(float size) { }

    public void setFormToTextSpace(float space) { }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) { }
}
