// Stand-in for MPAndroidChart, which is not served here: a pie chart view that draws its slices in
// proportion to their values, each with its label (and percentage), the hole with its translucent
// ring, and the centre text. Touch handling is left out, so the touch settings do nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private PieData data;
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private boolean drawEntryLabels = true;
    private boolean usePercentValues = false;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    // radii in percent of the chart radius
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    // start of the first slice, in degrees clockwise from 3 o'clock
    private float rotationAngle = 270f;
    // left, top, right, bottom in px
    private final float[] extraOffsets = new float[4];

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(dp(10f));
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextSize(dp(12f));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = dp(left);
        extraOffsets[1] = dp(top);
        extraOffsets[2] = dp(right);
        extraOffsets[3] = dp(bottom);
    }

    public void setDragDecelerationFrictionCoef(float coef) { }

    public void setRotationEnabled(boolean enabled) { }

    public void setHighlightPerTapEnabled(boolean enabled) { }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setCenterTextSize(float sizeDp) {
        centerTextPaint.setTextSize(dp(sizeDp));
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        labelPaint.setTextSize(dp(sizeDp));
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        labelPaint.setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + extraOffsets[0];
        float top = getPaddingTop() + extraOffsets[1];
        float right = getWidth() - getPaddingRight() - extraOffsets[2];
        float bottom = getHeight() - getPaddingBottom() - extraOffsets[3];
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (radius <= 0) return;
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float innerRadius = drawHole ? radius * holeRadius / 100f : 0f;

        List<PieEntry> entries = data == null ? null : data.getDataSet().getEntries();
        float total = 0f;
        if (entries != null) {
            for (PieEntry e : entries) total += e.getValue();
        }
        if (total > 0f) {
            int[] colors = data.getDataSet().getColors();
            float angle = rotationAngle;
            for (int i = 0; i < entries.size(); i++) {
                float sweep = 360f * entries.get(i).getValue() / total;
                slicePaint.setColor(colors[i % colors.length]);
                canvas.drawArc(oval, angle, sweep, true, slicePaint);
                angle += sweep;
            }
        }

        if (drawHole) {
            if (transparentCircleRadius > holeRadius) {
                slicePaint.setColor(transparentCircleColor);
                slicePaint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, slicePaint);
            }
            slicePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, innerRadius, slicePaint);
        }

        // slice labels, centred on the ring halfway between the hole and the edge
        if (drawEntryLabels && total > 0f) {
            float labelRadius = (radius + innerRadius) / 2f;
            float angle = rotationAngle;
            for (PieEntry e : entries) {
                float sweep = 360f * e.getValue() / total;
                if (sweep > 0f) {
                    double mid = Math.toRadians(angle + sweep / 2f);
                    String label = e.getLabel() == null ? "" : e.getLabel();
                    if (usePercentValues) label += " " + Math.round(100f * e.getValue() / total) + "%";
                    canvas.drawText(label, cx + (float) (labelRadius * Math.cos(mid)),
                            cy + (float) (labelRadius * Math.sin(mid)) - (labelPaint.ascent() + labelPaint.descent()) / 2f,
                            labelPaint);
                }
                angle += sweep;
            }
        }

        if (drawCenterText && centerText.length() > 0) {
            // text box inside the hole (or the whole pie without one)
            int width = (int) ((drawHole ? innerRadius : radius) * 1.4f);
            if (width <= 0) return;
            StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), centerTextPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .build();
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
