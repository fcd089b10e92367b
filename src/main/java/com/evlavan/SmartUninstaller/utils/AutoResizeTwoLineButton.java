package com.evlavan.SmartUninstaller.utils;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 사용 가능한 너비에 맞춰 글자 크기를 줄여 최대 두 줄로 표시하는 버튼
 */
public class AutoResizeTwoLineButton extends AppCompatButton {
    // 최대 줄 수
    private static final int MAX_LINES = 2;
    // 레이아웃에 지정된 글자 크기(px), 탐색 상한
    private float maxTextSizePx;
    // 크기 재조정 중 재진입 방지
    private boolean resizing = false;

    public AutoResizeTwoLineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public AutoResizeTwoLineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public AutoResizeTwoLineButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        maxTextSizePx = getTextSize();
        // 최대 두 줄로 표시
        setMaxLines(MAX_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        // 레이아웃 후 글자 크기 맞춤
        post(this::fitTextToWidth);
    }

    /**
     * 사용 가능한 너비에 두 줄 이내로 들어가는 가장 큰 글자 크기를 이분 탐색으로 찾아 적용한다.
     */
    private void fitTextToWidth() {
        // 재진입 방지
        if (resizing) return;

        int availableWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // 화면에 보이는 글자(대문자 변환 등 적용 후)로 측정
        CharSequence text = getTransformationMethod() != null
                ? getTransformationMethod().getTransformation(getText(), this) : getText();
        // 아직 레이아웃되지 않았거나 글자가 없는 경우
        if (availableWidth <= 0 || text == null || text.length() == 0) return;
        resizing = true;

        // 탐색 하한 10sp (레이아웃 크기가 더 작으면 그 크기)
        float minSize = Math.min(maxTextSizePx,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, getResources().getDisplayMetrics()));
        float maxSize = maxTextSizePx;

        // 측정용 페인트 복사본
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(maxSize);
        // 원래 크기로 두 줄 안에 들어가면 그대로 사용
        if (getLineCountStaticLayout(text, paint, availableWidth) <= MAX_LINES) minSize = maxSize;

        // minSize는 항상 들어가는 크기, maxSize는 넘치는 크기 (0.5px 오차)
        while (maxSize - minSize > 0.5f) {
            float test = (maxSize + minSize) / 2f;
            paint.setTextSize(test);
            if (getLineCountStaticLayout(text, paint, availableWidth) <= MAX_LINES) {
                minSize = test; // 두 줄에 들어감: 하한을 올림
            } else {
                maxSize = test; // 넘침: 상한을 내림
            }
        }

        // 찾은 크기 적용
        setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
        resizing = false;
    }

    /**
     * StaticLayout으로 주어진 너비에서의 줄 수를 계산한다.
     */
    private int getLineCountStaticLayout(CharSequence text, TextPaint paint, int width) {
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(false)
                .build();
        return layout.getLineCount();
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
}
