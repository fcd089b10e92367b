/*
 * Single-line text view that shrinks its font until the current text fits the view's width, and
 * never grows past the size it started with. The size is recomputed whenever the text changes or
 * the width changes, stepping down one pixel at a time from that maximum to about ten pixels.
 */
package com.evlavan.SmartUninstaller.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class FontFitTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_PX = 10.0f;
    /**
     * Captured once in initialise, so a later outside setTextSize does not raise the ceiling; each
     * refit restarts from this value.
     */
    private float maxTextSizePx;

    public FontFitTextView(Context context) {
        super(context);
        initialise();
    }

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    public FontFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialise();
    }

    private void initialise() {
        // 레이아웃 XML에서 설정한 텍스트 크기를 최대 크기로 저장
        maxTextSizePx = getTextSize();
        setSingleLine(true);
    }

    /**
     * Returns early on zero width, which also covers onTextChanged calls made during construction,
     * before the view is laid out.
     */
    private void refitText(String text, int width) {
        if (width > 0 && text != null && !text.isEmpty()) {
            int availableWidth = width - getPaddingLeft() - getPaddingRight();
            // Measures on a copy, so the view's own paint keeps its size until the final
            // setTextSize.
            Paint paint = new TextPaint(getPaint());
            float newTextSize = maxTextSizePx;

            // With a 40px maximum and 240px free, text measuring 300px at 40px shrinks roughly in
            // proportion and stops near 32px; if it never fits, the loop ends once the size is no
            // longer above 10px.
            paint.setTextSize(newTextSize);

            // 텍스트 너비가 사용 가능한 공간보다 크면 글자 크기를 반복적으로 줄임
            while (paint.measureText(text) > availableWidth && newTextSize > MIN_TEXT_SIZE_PX) {
                newTextSize -= 1;
                paint.setTextSize(newTextSize);
            }

            setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 뷰의 너비가 변경되면 텍스트 크기를 다시 계산
        if (w != oldw) {
            // Height-only changes skip the refit because only width limits a single line.
            refitText(getText().toString(), w);
        }
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start,
                                 final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 텍스트가 변경될 때도 크기를 다시 계산
        refitText(text.toString(), getWidth());
    }
}
