/*
 * Draws a horizontal slider whose thumb is two concentric circles centred at currentProgress, with
 * a gradient bar on its left and a gray bar on its right. The position is kept in pixels, not in
 * value units. onSizeChanged turns the current size and position into radii, bar ends, paths and
 * shaders. Besides layout, it is called by hand after each animation frame and each drag move, and
 * the invalidate that follows makes onDraw paint the result. setCurrentVal animates the thumb
 * toward a value unless a finger is down, and lifting the finger reports the position back to the
 * listener as a value and a percent.
 */
package com.zenvivel.pitchchanger.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zenvivel.pitchchanger.R;

public class CustomSeekBar extends View {
    private Path pathLeft;
    private Path pathRight;

    private Paint paintLeft;
    private Paint paintRight;
    private Paint paintCircleSmall;
    private Paint paintCircleBig;

    private int paddingBw;
    private int radiusBig;
    private int radiusSmall;
    private int lineHeight;
    /**
     * Pixel range for the thumb centre: from radiusBig to width minus radiusBig. Both stay 0 until
     * the first onSizeChanged.
     */
    private int startXProgress;
    private int endXProgress;
    private int maxVal = 100;

    /**
     * X pixel of the thumb centre. Every onSizeChanged call clamps it to
     * startXProgress..endXProgress.
     */
    private float currentProgress;

    /**
     * Drag anchors taken on ACTION_DOWN. Each move adds the finger's offset to the saved position,
     * so the thumb does not jump to the touch point.
     */
    float xDown;
    float oldCurrentProgress;

    private int boldColor;
    private int normalColor;
    private float ratioRadiusBig;
    private boolean isTouching;
    private ValueAnimator animator;
    private OnProgressChange onProgressChange;

    public CustomSeekBar(Context context) {
        super(context);
        pathLeft = new Path();
        pathRight = new Path();
        paintLeft = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRight = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircleSmall = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircleBig = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public CustomSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        pathLeft = new Path();
        pathRight = new Path();
        paintLeft = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRight = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircleSmall = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircleBig = new Paint(Paint.ANTI_ALIAS_FLAG);
        setFocusable(true);
        // Colors from resources are the defaults; the styled attributes below may replace them.
        boldColor = ContextCompat.getColor(context, R.color.gradient_bold);
        normalColor = ContextCompat.getColor(context, R.color.gradient_normal);
        paintRight.setColor(Color.parseColor("#828282"));
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar);
            // Attribute indices: 0 = bold color, 1 = normal color, 2 = big radius ratio
            if (ta.hasValue(0)) {
                boldColor = ta.getColor(0, boldColor);
            }
            if (ta.hasValue(1)) {
                normalColor = ta.getColor(1, normalColor);
            }
            if (ta.hasValue(2)) {
                // A stored 0 keeps the default, where onSizeChanged uses half the view height as
                // the big radius.
                ratioRadiusBig = ta.getFloat(2, 0);
            }
            ta.recycle();
        }
    }

    public void setOnProgressChange(OnProgressChange onProgressChange) {
        this.onProgressChange = onProgressChange;
    }

    public void setCurrentVal(int curVal) {
        // Maps the value onto the pixel range, e.g. maxVal 100, curVal 25, start 15, end 215 gives
        // 15 + 200 * 0.25 = 65. Before the first layout both ends are 0, so the target is 0.
        float percent = (float) curVal / maxVal;
        float newVal = startXProgress + (endXProgress - startXProgress) * percent;
        if (!isTouching) {
            // An earlier animation still running is stopped, so one animator moves the thumb.
            if (animator != null) {
                animator.cancel();
            }
            // Starts from the current pixel position, so the thumb glides from wherever it is.
            animator = ValueAnimator.ofFloat(currentProgress, newVal);
            animator.setDuration(1000);
            animator.removeAllUpdateListeners();
            animator.addUpdateListener((ValueAnimator va) -> {
                currentProgress = (float) va.getAnimatedValue();
                // Rebuilds the paths and shaders for the new position before the redraw; without
                // it only the circles would move.
                onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
                invalidate();
            });
            animator.start();
        }
    }

    public void setMaxVal(int maxVal) {
        this.maxVal = maxVal;
    }

    public int getMaxVal() {
        return maxVal;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (ratioRadiusBig != 0) {
            radiusBig = (int) (h * ratioRadiusBig);
        } else {
            radiusBig = h / 2;
        }
        // Integer division runs first: radiusBig 15 gives 15 / 3 * 2 = 10, so paddingBw and
        // lineHeight are 5. radiusBig 16 also gives 10, with a padding of 6.
        radiusSmall = radiusBig / 3 * 2;
        paddingBw = radiusBig - radiusSmall;
        lineHeight = paddingBw;
        startXProgress = radiusBig;
        endXProgress = w - radiusBig;
        currentProgress = currentProgress < startXProgress ? startXProgress : currentProgress;
        currentProgress = currentProgress > endXProgress ? endXProgress : currentProgress;

        // Define the Y axis for the horizontal sides (top and bottom)
        int top = (getHeight() / 2) - (lineHeight / 2);
        int bottom = (getHeight() / 2) + (lineHeight / 2);

        pathLeft.reset();
        // The left bar stops radiusBig + paddingBw before the thumb centre, leaving a gap around
        // the big circle. It is drawn only while it is longer than one lineHeight.
        int endXPath = ((int) currentProgress) - radiusBig - paddingBw;
        if (endXPath > startXProgress + lineHeight) {
            // Builds a capsule: the top edge, a right half-circle of diameter lineHeight (from 270
            // degrees sweeping 180), the bottom edge, then a left half-circle from 90 degrees.
            pathLeft.moveTo(startXProgress + lineHeight / 2, top);
            pathLeft.lineTo(endXPath - lineHeight / 2, top);
            pathLeft.arcTo(endXPath - lineHeight, top, endXPath, bottom, 270, 180, false);
            pathLeft.lineTo(startXProgress + lineHeight / 2, bottom);
            pathLeft.arcTo(startXProgress, top, startXProgress + lineHeight, bottom, 90, 180, false);
            pathLeft.close();
        }

        int startXCurrent = ((int) currentProgress) + radiusBig + paddingBw;
        pathRight.reset();
        if (startXCurrent < endXProgress - lineHeight) {
            pathRight.moveTo(startXCurrent + lineHeight / 2, top);
            pathRight.lineTo(endXProgress - lineHeight / 2, top);
            pathRight.arcTo(endXProgress - lineHeight, top, endXProgress, bottom, 270, 180, false);
            pathRight.lineTo(lineHeight / 2 + startXCurrent, bottom);
            pathRight.arcTo(startXCurrent, top, startXCurrent + lineHeight, bottom, 90, 180, false);
            pathRight.close();
        }

        // The gradients run vertically, from boldColor at the bottom to normalColor at the top.
        // Each is rebuilt because the circles' bounds move with the thumb.
        LinearGradient gradientLeft = new LinearGradient(startXProgress, bottom, startXProgress, top, boldColor, normalColor, Shader.TileMode.CLAMP);
        paintLeft.setShader(gradientLeft);

        LinearGradient gradientSmall = new LinearGradient(currentProgress - radiusSmall, getHeight() / 2 + radiusSmall, currentProgress - radiusSmall, getHeight() / 2 - radiusSmall, boldColor, normalColor, Shader.TileMode.CLAMP);
        paintCircleSmall.setShader(gradientSmall);

        LinearGradient gradientBig = new LinearGradient(currentProgress - radiusBig, getHeight() / 2 + radiusBig, currentProgress - radiusBig, getHeight() / 2 - radiusBig, boldColor, normalColor, Shader.TileMode.CLAMP);
        paintCircleBig.setShader(gradientBig);
        // Alpha 75 of 255 makes the big circle a translucent halo over the small one.
        paintCircleBig.setAlpha(75);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(pathLeft, paintLeft);
        canvas.drawPath(pathRight, paintRight);
        // The big circle is drawn last, so its translucent fill tints the small circle beneath it.
        canvas.drawCircle(currentProgress, getHeight() / 2F, radiusSmall, paintCircleSmall);
        canvas.drawCircle(currentProgress, getHeight() / 2F, radiusBig, paintCircleBig);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Setting isTouching makes setCurrentVal ignore new values until the finger lifts.
                // The running animation is stopped so it cannot overwrite the drag.
                isTouching = true;
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
                // Stops the parent from taking over the gesture during a horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                xDown = event.getX();
                oldCurrentProgress = currentProgress;
                break;
            case MotionEvent.ACTION_MOVE:
                float xMove = event.getX();
                float distance = xMove - xDown;
                // Drops the fraction, so the thumb moves by whole pixels. Going past either end is
                // clamped by the onSizeChanged call below.
                distance = (int) distance;
                currentProgress = oldCurrentProgress + distance;
                onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                if (onProgressChange != null) {
                    // Maps the pixel position back to a value, e.g. 65 on 15..215 gives 0.25, so
                    // maxVal 100 reports 25 and 25%. Both results are truncated by the int casts.
                    float percent = (currentProgress - startXProgress) / (endXProgress - startXProgress);
                    onProgressChange.onProgressValueChange((int) (maxVal * percent), (int) (percent * 100));
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps MOVE and UP events coming to this view.
        return true;
    }

    public interface OnProgressChange {
        void onProgressValueChange(int currentVal, int percent);
    }
}
