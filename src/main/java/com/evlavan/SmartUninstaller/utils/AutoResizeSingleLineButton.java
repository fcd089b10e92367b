package com.evlavan.SmartUninstaller.utils;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import java.util.Locale;

/**
 * 사용 가능한 너비에 맞춰 글자 크기를 줄여 한 줄로 표시하는 버튼
 */
public class AutoResizeSingleLineButton extends AppCompatButton {
    // 설정된 최소 글자 크기(px)
    private float minTextSizePx = 8f;
    // 크기 재조정 중 재진입 방지
    private boolean resizing = false;
    // 맞춤 전 원래 글자 크기(px), 탐색 상한
    private float maxTextSizePx;

    public AutoResizeSingleLineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public AutoResizeSingleLineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public AutoResizeSingleLineButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        maxTextSizePx = getTextSize();
        // 한 줄로만 표시
        setSingleLine(true);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        // 레이아웃 후 글자 크기 맞춤
        post(this::fitTextToWidth);
    }

    /**
     * 사용 가능한 너비에 한 줄로 들어가는 가장 큰 글자 크기를 이분 탐색으로 찾아 적용한다.
     */
    private void fitTextToWidth() {
        // 재진입 방지
        if (resizing) return;
        // Set here and cleared on every return path, so a nested call does nothing while a resize
        // is running.
        resizing = true;

        // Padding is subtracted, so the text is measured against the content width only.
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // 아직 레이아웃되지 않은 경우
        if (availableWidth <= 0) {
            resizing = false;
            return;
        }

        // 원래 글자 크기 (탐색 상한)
        float currentSize = maxTextSizePx;
        // 탐색 하한 10sp
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, getResources().getDisplayMetrics());

        String text = getTransformedText();
        if (text.isEmpty()) {
            resizing = false;
            return;
        }

        // 측정용 페인트 복사본
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(currentSize);
        if (getLineCountStaticLayout(text, paint, availableWidth) <= 1) minSize = currentSize;

        // Binary search with 0.5px tolerance; minSize always holds a size that fits, and
        // currentSize one that is too large or untested.
        while (currentSize - minSize > 0.5f) {
            // Example: bounds 40px and 20px test 30px; if that fits, the lower bound becomes 30px
            // and the search goes on between 30 and 40.
            float test = (currentSize + minSize) / 2f;
            paint.setTextSize(test);
            int lines = getLineCountStaticLayout(text, paint, availableWidth);
            if (lines <= 1) {
                minSize = test; // 한 줄에 들어감: 하한을 올림
            } else {
                currentSize = test; // 넘침: 상한을 내림
            }
        }

        // 찾은 크기 적용
        setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
        // 한 줄 표시 설정 재적용
        setSingleLine(true);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        resizing = false;
    }

    /**
     * StaticLayout으로 주어진 너비에서의 줄 수를 계산한다.
     */
    private int getLineCountStaticLayout(String text, TextPaint paint, int width) {
        // Allows unlimited lines, so the count shows real wrapping instead of being capped at one
        // by ellipsizing.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(false)
                .setMaxLines(Integer.MAX_VALUE)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build();
        return layout.getLineCount();
    }


    /**
     * 현재 텍스트를 문자열로 반환한다.
     */
    private String getTransformedText() {
        CharSequence cs = getText();
        return cs != null ? cs.toString() : "";
    }

    /**
     * 레이아웃이 바뀌면 글자 크기를 다시 맞춘다.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each resize calls setTextSize, which can trigger layout again; the reentry flag and the
        // changed check keep this from repeating without end.
        if (changed) post(this::fitTextToWidth);
    }

    /**
     * 너비가 바뀌면 글자 크기를 다시 맞춘다.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) post(this::fitTextToWidth);
    }

    /**
     * 텍스트가 바뀌면 글자 크기를 다시 맞춘다.
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        post(this::fitTextToWidth);
    }

    /**
     * 최소 글자 크기를 sp 단위로 설정한다.
     * @param minSp 최소 글자 크기(sp)
     */
    public void setMinTextSizeSp(float minSp) {
        // The value is stored and a resize is posted, but the search lower bound is always 10sp.
        minTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minSp, getResources().getDisplayMetrics());
        post(this::fitTextToWidth);
    }

    /**
     * 최소 글자 크기를 sp 단위로 반환한다.
     */
    public float getMinTextSizeSp() {
        return minTextSizePx / getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!resizing) maxTextSizePx = getTextSize();
    }

    /**
     * 텍스트를 대문자로 변환해 설정하고 글자 크기를 다시 맞춘다.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Upper-casing uses the device locale, so the same text can give different letters under
        // different locales.
        CharSequence out = (text == null) ? null : text.toString().toUpperCase(Locale.getDefault());
        super.setText(out, type);
        post(this::fitTextToWidth);
    }

}
