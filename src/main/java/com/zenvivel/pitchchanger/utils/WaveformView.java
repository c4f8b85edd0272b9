package com.zenvivel.pitchchanger.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Draws a SoundFile's waveform, one vertical line per pixel from the frame gains, with the
 * selection [start, end) highlighted and the playback position marked. All positions are pixels
 * of the whole waveform at the current zoom level; offset is the pixel at the view's left edge.
 * Touches, flings, pinches and each draw go to the WaveformListener, which owns the positions and
 * hands them back through setParameters.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd();

        void waveformFling(float x);

        void waveformDraw();

        void waveformZoomIn();

        void waveformZoomOut();
    }

    /** Pixels per frame at each zoom level, from the widest view to the closest. */
    private static final double[] PIXELS_PER_FRAME = {0.25, 0.5, 1, 2, 4};
    private static final int DEFAULT_ZOOM_LEVEL = 2;
    /** A pinch must widen or narrow by this many dp to change the zoom by one level. */
    private static final float ZOOM_SPAN_DP = 40;

    private final Paint mSelectedPaint = new Paint();
    private final Paint mUnselectedPaint = new Paint();
    private final Paint mPlaybackPaint = new Paint();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;

    private WaveformListener mListener;
    private SoundFile mSoundFile;
    /** For each zoom level, the height of each pixel's line from 0 to 1. */
    private float[][] mHeights;
    private int mZoomLevel = DEFAULT_ZOOM_LEVEL;
    private float mDensity = 1;
    private float mScaleSpan;
    private int mStart;
    private int mEnd;
    private int mOffset;
    private int mPlaybackPos = -1;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        mSelectedPaint.setColor(Color.parseColor("#FF9800"));
        mUnselectedPaint.setColor(Color.parseColor("#8A8CA8"));
        mPlaybackPaint.setColor(Color.WHITE);
        mGestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                        if (mListener != null) {
                            mListener.waveformFling(vx);
                        }
                        return true;
                    }
                });
        mScaleGestureDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        mScaleSpan = Math.abs(detector.getCurrentSpanX());
                        return true;
                    }

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float span = Math.abs(detector.getCurrentSpanX());
                        if (mListener != null && span - mScaleSpan > ZOOM_SPAN_DP * mDensity) {
                            mListener.waveformZoomIn();
                            mScaleSpan = span;
                        } else if (mListener != null
                                && mScaleSpan - span > ZOOM_SPAN_DP * mDensity) {
                            mListener.waveformZoomOut();
                            mScaleSpan = span;
                        }
                        return true;
                    }
                });
    }

    public void setListener(WaveformListener listener) {
        mListener = listener;
    }

    public void setSoundFile(SoundFile soundFile) {
        mSoundFile = soundFile;
        mHeights = null;
        mZoomLevel = DEFAULT_ZOOM_LEVEL;
    }

    public boolean hasSoundFile() {
        return mSoundFile != null;
    }

    /**
     * True once the heights are computed: the conversions and maxPos hold from then on.
     */
    public boolean isInitialized() {
        return mHeights != null;
    }

    /**
     * Builds the line heights of every zoom level from the frame gains, scaled so the loudest
     * frame fills the view. Zoomed out, a pixel shows the loudest of its frames.
     */
    public void recomputeHeights(float density) {
        mDensity = density;
        if (mSoundFile == null) {
            return;
        }
        int[] gains = mSoundFile.getFrameGains();
        int maxGain = 1;
        for (int gain : gains) {
            maxGain = Math.max(maxGain, gain);
        }
        float[][] heights = new float[PIXELS_PER_FRAME.length][];
        for (int level = 0; level < PIXELS_PER_FRAME.length; level++) {
            double pixelsPerFrame = PIXELS_PER_FRAME[level];
            heights[level] = new float[maxPos(level)];
            for (int x = 0; x < heights[level].length; x++) {
                int first = (int) (x / pixelsPerFrame);
                int last = Math.max(first + 1, (int) ((x + 1) / pixelsPerFrame));
                int gain = 0;
                for (int frame = first; frame < last && frame < gains.length; frame++) {
                    gain = Math.max(gain, gains[frame]);
                }
                heights[level][x] = (float) gain / maxGain;
            }
        }
        mHeights = heights;
    }

    /**
     * The width of the whole waveform in pixels at the current zoom.
     */
    public int maxPos() {
        return maxPos(mZoomLevel);
    }

    private int maxPos(int level) {
        if (mSoundFile == null) {
            return 0;
        }
        return (int) Math.ceil((double) mSoundFile.getNumSamples()
                / mSoundFile.getSamplesPerFrame() * PIXELS_PER_FRAME[level]);
    }

    public void setParameters(int start, int end, int offset) {
        mStart = start;
        mEnd = end;
        mOffset = offset;
    }

    /**
     * The pixel of the playing position, or -1 for none.
     */
    public void setPlayback(int pos) {
        mPlaybackPos = pos;
    }

    public int getStart() {
        return mStart;
    }

    public int getEnd() {
        return mEnd;
    }

    public int getOffset() {
        return mOffset;
    }

    public void zoomIn() {
        if (mZoomLevel < PIXELS_PER_FRAME.length - 1) {
            setZoomLevel(mZoomLevel + 1);
        }
    }

    public void zoomOut() {
        if (mZoomLevel > 0) {
            setZoomLevel(mZoomLevel - 1);
        }
    }

    /**
     * Rescales start, end and offset to the new level, keeping the pixel at the view's centre
     * in place.
     */
    private void setZoomLevel(int level) {
        double factor = PIXELS_PER_FRAME[level] / PIXELS_PER_FRAME[mZoomLevel];
        int halfWidth = getMeasuredWidth() / 2;
        mZoomLevel = level;
        int max = maxPos();
        mStart = (int) Math.min(max, Math.round(mStart * factor));
        mEnd = (int) Math.min(max, Math.round(mEnd * factor));
        mOffset = (int) Math.max(0, Math.round((mOffset + halfWidth) * factor) - halfWidth);
        invalidate();
    }

    private double pixelsPerSecond() {
        if (mSoundFile == null || mSoundFile.getSampleRate() == 0) {
            return 1;
        }
        return (double) mSoundFile.getSampleRate() / mSoundFile.getSamplesPerFrame()
                * PIXELS_PER_FRAME[mZoomLevel];
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / pixelsPerSecond();
    }

    /**
     * The first pixel that starts at or after the given time, so a time set in whole seconds reads
     * back as the same whole seconds when pixelsToSeconds is truncated. The small margin keeps an
     * exact pixel's own time on that pixel despite rounding errors.
     */
    public int secondsToPixels(double seconds) {
        return (int) Math.ceil(seconds * pixelsPerSecond() - 1e-6);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) Math.round(pixels * 1000.0 / pixelsPerSecond());
    }

    public int millisecsToPixels(int msecs) {
        return (int) Math.round(msecs * pixelsPerSecond() / 1000.0);
    }

    /**
     * The SoundFile frame at the given time, whatever the zoom.
     */
    public int secondsToFrames(double seconds) {
        if (mSoundFile == null) {
            return 0;
        }
        return (int) Math.round(seconds * mSoundFile.getSampleRate()
                / mSoundFile.getSamplesPerFrame());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        if (mListener == null || mScaleGestureDetector.isInProgress()) {
            return true;
        }
        // A fling is reported instead of the end of the touch.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mListener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                mListener.waveformTouchEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mHeights != null) {
            float[] heights = mHeights[mZoomLevel];
            int width = getMeasuredWidth();
            int centre = getMeasuredHeight() / 2;
            for (int x = 0; x < width; x++) {
                int pos = mOffset + x;
                if (pos < 0) {
                    continue;
                }
                if (pos >= heights.length) {
                    break;
                }
                float half = heights[pos] * (centre - 1);
                Paint paint = pos >= mStart && pos < mEnd ? mSelectedPaint : mUnselectedPaint;
                canvas.drawLine(x, centre - half, x, centre + 1 + half, paint);
                if (pos == mPlaybackPos) {
                    canvas.drawLine(x, 0, x, getMeasuredHeight(), mPlaybackPaint);
                }
            }
        }
        if (mListener != null) {
            mListener.waveformDraw();
        }
    }
}
