/*
 * Callbacks for an FFmpeg job: a result file with its type string, errors, progress text, and
 * start and finish notices.
 */
package com.zenvivel.videocutter2019.ffmpeg.callback

import java.io.File

interface FFMpegCallback {

    fun onSuccess(convertedFile: File, type: String)
    fun onFailure(error: Exception)
    fun onNotAvailable(error: Exception)
    fun onFinish()
    fun onStartMPeg()
    fun onProgress(progress: String, type: String)
}
