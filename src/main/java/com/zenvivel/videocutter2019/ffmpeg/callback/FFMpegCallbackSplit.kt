/*
 * Split-job callbacks: success delivers two output files plus a type string, and there is no start
 * notice.
 */
package com.zenvivel.videocutter2019.ffmpeg.callback

import java.io.File

interface FFMpegCallbackSplit {
    fun onSuccessSplit(convertedFile1: File, convertedFile2: File, type: String)
    fun onFailureSplit(error: Exception)
    fun onNotAvailableSplit(error: Exception)
    fun onFinishSplit()
    fun onProgressSplit(progress: String, type: String)
}
