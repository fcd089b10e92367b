/*
 * A TextView that shrinks its font one pixel at a time until the text fits the view's width, never
 * going above the size it started with. Each constructor records that starting size.
 * onSizeChanged, when the width changes, and onTextChanged both call refitText, which tries sizes
 * on a copied paint and then applies the result in pixels.
 */
package com.evlavan.SmartUninstaller.utils;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class FontFitTextViewBack20250707 extends AppCompatTextView {

    /**
     * Upper bound for fitting, taken once at construction after style attributes have set the text
     * size.
     */
    private float maxTextSizePx;

    public FontFitTextViewBack20250707(Context context) {
        super(context);
        initialise();
    }

    public FontFitTextViewBack20250707(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    public FontFitTextViewBack20250707(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialise();
    }

    private void initialise() {
        maxTextSizePx = getTextSize(); //Get the starting (maximum) size
    }

    private void refitText(String text, int textWidth) {
        // Before layout the width is 0, so fitting is skipped; onSizeChanged repeats it once a
        // width exists.
        if (textWidth > 0) {
            int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
            float targetTextSizePx = maxTextSizePx;
            TextPaint textPaint = new TextPaint();
            // Copies the view's paint so trial sizes leave the real paint alone until setTextSize.
            textPaint.set(getPaint());
            textPaint.setTextSize(targetTextSizePx);

            // While the measured width > available width, reduce text size and remeasure
            while (targetTextSizePx > 1 && textPaint.measureText(text) > availableWidth) {
                // Example: starting at 40px, it steps 39, 38, and so on until the measured width
                // fits; it stops at 1px even if the text still overflows.
                targetTextSizePx--;
                textPaint.setTextSize(targetTextSizePx);
            }

            // Pixel units match the sizes measureText was tried with.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSizePx);
        }
    }

    @Override    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) refitText(getText().toString(), w);
    }

    @Override    protected void onTextChanged(final CharSequence text, final int start,
                                              final int before, final int after)     {
        super.onTextChanged(text, start, before, after);
        refitText(text.toString(), getWidth());

    }
}
