/*
 * Turns one buffer of 16-bit samples into a bar chart across the view's width: 60 equal columns,
 * each showing the largest amplitude in its slice of the buffer, scaled so full scale reaches the
 * top and bottom edges. setSamples keeps only the latest buffer and asks for a redraw, so each
 * call replaces the picture.
 */
package com.zenvivel.pitchchanger.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Live waveform of the recording: the latest buffer of 16-bit samples drawn as vertical bars
 * around the middle line, one bar per slice of the buffer.
 */
public class WaveRecordView extends View {
    /**
     * The width is split into this many equal columns, whatever the buffer length.
     */
    private static final int BAR_COUNT = 60;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private short[] samples;

    public WaveRecordView(Context context) {
        this(context, null);
    }

    public WaveRecordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveRecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#6835FF"));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setSamples(short[] samples) {
        this.samples = samples;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float middle = getHeight() / 2f;
        float step = width / BAR_COUNT;
        // A stroke half a column wide leaves a gap between bars, and never gets thinner than 1
        // pixel.
        paint.setStrokeWidth(Math.max(1f, step / 2f));
        // The centre line is drawn even with no samples, so an idle recorder still shows a flat
        // line.
        canvas.drawLine(0, middle, width, middle, paint);
        if (samples == null || samples.length == 0) {
            return;
        }
        // With 1024 samples, slice is 17, so 60 bars cover 1020 samples and the last 4 are not
        // drawn. With fewer than 60 samples, slice is 1 and the loop stops at the buffer's end, so
        // there are fewer bars.
        int slice = Math.max(1, samples.length / BAR_COUNT);
        for (int bar = 0; bar < BAR_COUNT && bar * slice < samples.length; bar++) {
            int peak = 0;
            for (int i = bar * slice; i < Math.min(samples.length, (bar + 1) * slice); i++) {
                // The short is widened to int before Math.abs, so -32768 gives 32768 rather than
                // staying negative.
                peak = Math.max(peak, Math.abs(samples[i]));
            }
            // On a 200-pixel-high view, middle is 100 and a peak of 16384 gives half 50, so the
            // bar runs from 50 to 150.
            float half = middle * peak / 32768f;
            float x = step * bar + step / 2f;
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }
}
