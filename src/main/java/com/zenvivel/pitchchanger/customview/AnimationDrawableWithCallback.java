package com.zenvivel.pitchchanger.customview;

import android.graphics.drawable.AnimationDrawable;

/**
 * Frame-by-frame animation that reports once when playback reaches its last frame.
 */
public class AnimationDrawableWithCallback extends AnimationDrawable {
    private boolean finished = false;
    private IAnimationFinishListener animationFinishListener;

    public AnimationDrawableWithCallback(AnimationDrawable animationDrawable) {
        for (int frame = 0; frame < animationDrawable.getNumberOfFrames(); frame ++) {
            addFrame(animationDrawable.getFrame(frame), animationDrawable.getDuration(frame));
        }
    }

    public void setAnimationFinishListener(IAnimationFinishListener animationFinishListener) {
        this.animationFinishListener = animationFinishListener;
    }

    @Override
    public boolean selectDrawable(int index) {
        // Any index at or past the last frame reports completion once; the last frame is still
        // shown. With a single frame this happens at index 0.
        if (index >= getNumberOfFrames() - 1) {
            if (!finished) {
                finished = true;
                if (animationFinishListener != null) {
                    animationFinishListener.onAnimationFinished();
                }
            }
        }
        return super.selectDrawable(index);
    }


    public interface IAnimationFinishListener {
        void onAnimationFinished();
    }
}
