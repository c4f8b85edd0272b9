/*
 * Turns touch, focus and D-pad events on one handle into MarkerListener calls, and leaves the
 * movement itself to the listener. Every redraw also calls markerDraw, so the listener hears about
 * each repaint, including the one a focus change causes. Held arrow keys are counted until the key
 * is released, and the count sets the step passed to markerLeft and markerRight. Without a
 * listener, touches and keys go to the plain image view's handling.
 */
package com.zenvivel.pitchchanger.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A focusable handle for one end of the selection. It shows its image (android:src), or a round
 * handle when it has none, and passes its touches, focus and arrow keys to the MarkerListener.
 * Touch positions are raw screen x, so they stay steady while the listener moves the marker.
 */
public class MarkerView extends AppCompatImageView {

    /**
     * pos is a raw screen x in pixels. Left and right receive the step computed in onKeyDown.
     */
    public interface MarkerListener {
        void markerTouchStart(MarkerView marker, float pos);

        void markerTouchMove(MarkerView marker, float pos);

        void markerTouchEnd(MarkerView marker);

        void markerFocus(MarkerView marker);

        void markerLeft(MarkerView marker, int velocity);

        void markerRight(MarkerView marker, int velocity);

        void markerEnter(MarkerView marker);

        void markerKeyUp();

        void markerDraw();
    }

    /**
     * This size is used only when there is no image, so at density 2.0 the handle is 48 pixels.
     */
    private static final int DEFAULT_SIZE_DP = 24;

    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MarkerListener mListener;
    /** Key repeats while an arrow is held; the step grows with it. */
    private int mKeyRepeats;

    public MarkerView(Context context) {
        this(context, null);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        mHandlePaint.setColor(Color.parseColor("#FF9800"));
    }

    public void setListener(MarkerListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        // resolveSize keeps an exact size given by the layout and caps the default at an at-most
        // limit.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec),
                resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            // A focused handle is fully opaque; an unfocused one is drawn slightly faded, at alpha
            // 200.
            mHandlePaint.setAlpha(isFocused() ? 255 : 200);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mHandlePaint);
        }
        if (mListener != null) {
            mListener.markerDraw();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The view asks for focus before reporting the start, so key presses can go to the
                // marker that was touched.
                requestFocus();
                mListener.markerTouchStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.markerTouchMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is reported as an end, so the listener's drag always gets
            // closed.
            case MotionEvent.ACTION_CANCEL:
                mListener.markerTouchEnd(this);
                break;
        }
        // Every event is consumed, so the rest of the gesture keeps coming to this view.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Only gaining focus is reported, but the redraw runs both ways so the alpha follows the
        // focus.
        if (gainFocus && mListener != null) {
            mListener.markerFocus(this);
        }
        invalidate();
    }

    /**
     * Left and right move the marker by 1 pixel, then faster the longer the key is held; centre
     * and enter report markerEnter.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mListener == null) {
            return super.onKeyDown(keyCode, event);
        }
        // The count grows on every key-down, handled or not, and is reset only in onKeyUp.
        mKeyRepeats++;
        // With 1 repeat the step is sqrt(1.5), which truncates to 1. With 6 repeats it is 2, and
        // with 16 it is 3, so the step grows as the square root of the time the key is held.
        int velocity = (int) Math.sqrt(1 + mKeyRepeats / 2.0);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                mListener.markerLeft(this, velocity);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mListener.markerRight(this, velocity);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                mListener.markerEnter(this);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key-up resets the step and calls markerKeyUp, even for a key that onKeyDown did not
        // handle.
        mKeyRepeats = 0;
        if (mListener != null) {
            mListener.markerKeyUp();
        }
        return super.onKeyUp(keyCode, event);
    }
}
