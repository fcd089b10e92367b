package com.evlavan.SmartUninstaller.util;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class FontFitTextView extends AppCompatTextView {
    private float originalTextSize;

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextSize();
    }

    private void initTextSize() {
        originalTextSize = getTextSize();
    }

    /**
     * Shrinks the size 1px at a time from the size read at construction, so the text can shrink
     * but never grows back past that starting size.
     */
    private void fitTextToWidth(String text, int textViewWidth) {
        if (textViewWidth > 0) {
            TextPaint paint = new TextPaint();
            paint.set(getPaint());

            int availableWidthPx = textViewWidth - getPaddingLeft() - getPaddingRight();
            float trySize = originalTextSize;

            // Keep reducing the text size until the text fits within the available width
            paint.setTextSize(trySize);
            // The loop stops at 1px, so a width that no size can fit ends there.
            while (trySize > 1 && paint.measureText(text) > availableWidthPx) {
                trySize -= 1;
                paint.setTextSize(trySize);
            }

            // Set the final optimized text size
            setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != oldw) {
            CharSequence text = getText();
            // Runs only when the width changes; a height-only change keeps the current size.
            fitTextToWidth(text.toString(), w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Before layout getWidth() is 0, so fitTextToWidth does nothing until onSizeChanged runs.
        fitTextToWidth(text.toString(), getWidth());
    }
}
