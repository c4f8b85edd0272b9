package com.zenvivel.videocutter2019.ffmpeg.utils

/**
 * Tag strings for operations such as trim, mute, merge and reverse. They are var in a companion
 * object, so any code can reassign them at runtime.
 */
class OutputType {
    companion object{
        var TYPE_EFFECT_AUDIO = "effect_audio";
        var TYPE_AUDIO = "audio";
        var TYPE_REVERSE = "TYPE_REVERSE";
        var TYPE_MERGER_VIDEO_AUDIO = "merger_audio";
        var TYPE_MERGER_VIDEO = "merger_video";
        var TYPE_TRIM_VIDEO = "trimvideo";
        var TYPE_MUTE_VIDEO = "video_mute";
        var TYPE_EFFECT = "effect";
        var TYPE_CUT_OUT = "cutout";
    }
}
