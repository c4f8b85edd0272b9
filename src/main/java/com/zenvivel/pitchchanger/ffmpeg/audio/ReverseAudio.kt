/*
 * Reverses a media file by running an FFmpeg command and reports progress, success, failure and
 * finish through a caller-supplied callback. Callers set up an instance with chained setters and
 * then call reverse(). That method checks the input file, derives the output location and passes
 * the command to the shared FFmpeg instance. The handler object it registers forwards each FFmpeg
 * event to the callback.
 */
package com.zenvivel.pitchchanger.ffmpeg.audio

import android.content.Context
import com.zenvivel.pitchchanger.ffmpeg.ExecuteBinaryResponseHandler
import com.zenvivel.pitchchanger.ffmpeg.FFmpeg
import com.zenvivel.videocutter2019.ffmpeg.callback.FFMpegCallback
import com.zenvivel.videocutter2019.ffmpeg.utils.OutputType
import com.zenvivel.videocutter2019.ffmpeg.utils.Utils
import java.io.File
import java.io.IOException

class ReverseAudio(private val context: Context) {
    private var audio: File? = null
    private var callback: FFMpegCallback? = null
    private var startTime: String = "00:00:00" //default value
    private var endTime: String = "00:00:00"
    private var outputPath: String = ""
    private var outputFileName: String = ""
    private var tempo: Float? = null
    private var pitch: Float? = null

    /**
     * Every setter stores its value and returns this, so calls chain, for example
     * ReverseAudio.with(ctx).setFile(f).setCallback(cb).reverse().
     */
    fun setFile(originalFiles: File): ReverseAudio {
        this.audio = originalFiles
        return this
    }

    fun setCallback(callback: FFMpegCallback): ReverseAudio {
        this.callback = callback
        return this
    }

    fun setStartTime(startTime: String): ReverseAudio {
        this.startTime = startTime
        return this
    }

    fun setPitch(pitch: Float): ReverseAudio {
        this.pitch = pitch
        return this
    }

    fun setTempo(tempo: Float): ReverseAudio {
        this.tempo = tempo
        return this
    }

    fun setEndTime(endTime: String): ReverseAudio {
        this.endTime = endTime
        return this
    }

    fun setOutputPath(output: String): ReverseAudio {
        this.outputPath = output
        return this
    }

    fun setOutputFileName(output: String): ReverseAudio {
        this.outputFileName = output
        return this
    }

    // Reverses both the video and audio streams of the input file
    fun reverse() {
        // Callback must be set before reverse(), since every path dereferences it with !!. A null
        // file and a missing file both end in the same "File not exists" failure.
        audio?.let {
            if (it.exists()) {
                // Readability is checked before FFmpeg is started, so a permission problem fails
                // early with its own message.
                if (!it.canRead()) {
                    callback!!.onFailure(IOException("Can't read the file. Missing permission?"))
                    return
                }
                // The output location comes from outputPath and outputFileName, and both default
                // to empty strings when their setters are not called.
                val outputLocation = Utils.getConvertedFile(outputPath, outputFileName)
                // The video filter reverse flips frame order and the audio filter areverse flips
                // sample order, so both streams play backwards in the output.
                val command = arrayOf(
                    "-i",
                    it.path,
                    "-vf",
                    "reverse",
                    "-af",
                    "areverse",
                    outputLocation.path
                )
                try {
                    val ffmpeg: FFmpeg = FFmpeg.getInstance(context)
                    ffmpeg.execute(command, object : ExecuteBinaryResponseHandler() {

                        override fun onProgress(message: String?) {
                            callback!!.onProgress(message!!, OutputType.TYPE_REVERSE)
                        }

                        override fun onSuccess(message: String?) {
                            // The gallery refresh for the new file is requested before the caller
                            // hears of success.
                            Utils.refreshGallery(outputLocation.path, context)
                            callback!!.onSuccess(outputLocation, OutputType.TYPE_REVERSE)
                        }

                        override fun onFailure(message: String?) {
                            // A partly written output is removed, so a failed run leaves no file
                            // at outputLocation.
                            if (outputLocation.exists()) {
                                outputLocation.delete()
                            }
                            callback!!.onFailure(IOException(message))
                        }

                        override fun onStart() {
                        }

                        override fun onFinish() {
                            callback!!.onFinish()
                        }
                    })
                } catch (e: Exception) {
                    // Exceptions thrown while getting the FFmpeg instance or starting the command
                    // are reported here, and onFinish is not called for them.
                    callback!!.onFailure(e)
                }
            } else callback!!.onFailure(IOException("File not exists"))
        } ?: callback!!.onFailure(IOException("File not exists"))
    }

    companion object {
        val TAG = "ReverseAudio"

        /**
         * Factory that starts a builder chain; it is equivalent to calling the constructor.
         */
        fun with(context: Context): ReverseAudio {
            return ReverseAudio(context)
        }
    }

}
