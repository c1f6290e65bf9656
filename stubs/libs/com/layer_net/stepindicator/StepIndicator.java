// Stand-in for layer-net step-indicator (not served by any registry here): a row of numbered step circles with the current step highlighted.
package com.layer_net.stepindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws stepCount numbered circles joined by a line. Steps before the current one are filled,
 * the current one is filled and ringed, later ones are outlined. The step count comes from a
 * "stepCount" attribute in the layout, or is 8.
 */
public class StepIndicator extends View {

    private static final int DEFAULT_STEP_COUNT = 8;

    private final int stepCount;
    private int currentStepPosition = 0;
    private final int activeColor;
    private final int inactiveColor = Color.LTGRAY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StepIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        int count = DEFAULT_STEP_COUNT;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("stepCount".equals(attrs.getAttributeName(i))) {
                    count = attrs.getAttributeIntValue(i, DEFAULT_STEP_COUNT);
                }
            }
        }
        stepCount = Math.max(1, count);
        TypedValue accent = new TypedValue();
        activeColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? accent.data : Color.rgb(33, 150, 243);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getCurrentStepPosition() {
        return currentStepPosition;
    }

    public void setCurrentStepPosition(int position) {
        currentStepPosition = position;
        invalidate();
    }

    public int getStepCount() {
        return stepCount;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (dp(12f) * 2 + dp(8f)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = dp(12f);
        float left = getPaddingLeft() + radius + dp(4f);
        float right = getWidth() - getPaddingRight() - radius - dp(4f);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float gap = stepCount > 1 ? (right - left) / (stepCount - 1) : 0f;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;

        paint.setStrokeWidth(dp(2f));
        for (int i = 0; i < stepCount - 1; i++) {
            float x1 = rtl ? right - i * gap : left + i * gap;
            float x2 = rtl ? x1 - gap : x1 + gap;
            paint.setColor(i < currentStepPosition ? activeColor : inactiveColor);
            canvas.drawLine(x1, cy, x2, cy, paint);
        }
        textPaint.setTextSize(dp(11f));
        for (int i = 0; i < stepCount; i++) {
            float cx = rtl ? right - i * gap : left + i * gap;
            if (i <= currentStepPosition) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(activeColor);
                canvas.drawCircle(cx, cy, i == currentStepPosition ? radius : radius * 0.8f, paint);
                if (i == currentStepPosition) {
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(cx, cy, radius + dp(3f), paint);
                }
                textPaint.setColor(Color.WHITE);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, radius * 0.8f, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(inactiveColor);
                canvas.drawCircle(cx, cy, radius * 0.8f, paint);
                textPaint.setColor(inactiveColor);
            }
            canvas.drawText(String.valueOf(i + 1), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
            paint.setStyle(Paint.Style.STROKE);
        }
    }
}
