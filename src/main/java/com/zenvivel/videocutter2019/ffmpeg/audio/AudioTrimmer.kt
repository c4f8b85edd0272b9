package com.zenvivel.videocutter2019.ffmpeg.audio

import android.content.Context
import com.zenvivel.pitchchanger.MSCApplication
import com.zenvivel.pitchchanger.ffmpeg.ExecuteBinaryResponseHandler
import com.zenvivel.pitchchanger.ffmpeg.FFmpeg
import com.zenvivel.videocutter2019.ffmpeg.callback.FFMpegCallback
import com.zenvivel.videocutter2019.ffmpeg.utils.OutputType
import com.zenvivel.videocutter2019.ffmpeg.utils.Utils
import java.io.File
import java.io.IOException
import kotlin.math.roundToInt

/**
 * Cuts [startTime, endTime] out of an audio file, changes its pitch and tempo and writes it at
 * the given bitrate and format. Setters return this so a job can be configured in one chain
 * starting from with(context).
 */
class AudioTrimmer(private val context: Context) {
    private var audio: File? = null
    private var callback: FFMpegCallback? = null
    private var startTime: String = "00:00:00" //default value
    private var endTime: String = "00:00:00"
    private var outputPath: String = ""
    private var outputFileName: String = ""
    private var tempo: Float? = null
    private var pitch: Float? = null
    private var quality: String? = null
    private var typeFormat: String? = null

    fun setFile(originalFiles: File): AudioTrimmer {
        this.audio = originalFiles
        return this
    }

    fun setCallback(callback: FFMpegCallback): AudioTrimmer {
        this.callback = callback
        return this
    }

    // Times are ffmpeg durations, e.g. "01:05" or "00:01:05".
    fun setStartTime(startTime: String): AudioTrimmer {
        this.startTime = startTime
        return this
    }

    fun setEndTime(endTime: String): AudioTrimmer {
        this.endTime = endTime
        return this
    }

    // A rate factor: the sound plays as if its 44100 Hz were 44100 x pitch, higher and faster.
    fun setPitch(pitch: Float): AudioTrimmer {
        this.pitch = pitch
        return this
    }

    // A speed factor from 0.5 to 2.0 that keeps the pitch.
    fun setTempo(tempo: Float): AudioTrimmer {
        this.tempo = tempo
        return this
    }

    // An ffmpeg bitrate, e.g. "128k".
    fun setQuality(quality: String): AudioTrimmer {
        this.quality = quality
        return this
    }

    // The bare format name, e.g. "mp3" or "wav".
    fun setTypeFormat(typeFormat: String): AudioTrimmer {
        this.typeFormat = typeFormat
        return this
    }

    fun setOutputPath(output: String): AudioTrimmer {
        this.outputPath = output
        return this
    }

    fun setOutputFileName(output: String): AudioTrimmer {
        this.outputFileName = output
        return this
    }

    fun trim() {
        // Callback must be set before trim(), as in ReverseAudio.
        audio?.let {
            if (it.exists()) {
                if (!it.canRead()) {
                    callback!!.onFailure(IOException("Can't read the file. Missing permission?"))
                    return
                }
                val outputLocation = Utils.getConvertedFile(outputPath, outputFileName)
                // The cut is made on the input, so the selection's length is then changed by
                // pitch and tempo. Resampling to 44100 first makes the pitch factor relative to
                // the original sound whatever its rate.
                val rate = (44100 * (pitch ?: 1f)).roundToInt()
                val command = arrayListOf(
                    "-y",
                    "-ss", startTime,
                    "-to", endTime,
                    "-i", it.path,
                    "-vn",
                    "-af", "aresample=44100,asetrate=$rate,aresample=44100,atempo=${tempo ?: 1f}"
                )
                quality?.let { q -> command.addAll(listOf("-b:a", q)) }
                typeFormat?.let { f -> command.addAll(listOf("-f", f)) }
                command.add(outputLocation.path)
                try {
                    val ffmpeg: FFmpeg = FFmpeg.getInstance(context)
                    ffmpeg.execute(command.toTypedArray(), object : ExecuteBinaryResponseHandler() {

                        override fun onProgress(message: String?) {
                            callback!!.onProgress(message!!, OutputType.TYPE_AUDIO)
                        }

                        override fun onSuccess(message: String?) {
                            Utils.refreshGallery(outputLocation.path, context)
                            callback!!.onSuccess(outputLocation, OutputType.TYPE_AUDIO)
                        }

                        override fun onFailure(message: String?) {
                            if (outputLocation.exists()) {
                                outputLocation.delete()
                            }
                            callback!!.onFailure(IOException(message))
                        }

                        override fun onStart() {
                            callback!!.onStartMPeg()
                        }

                        override fun onFinish() {
                            callback!!.onFinish()
                        }
                    })
                } catch (e: Exception) {
                    callback!!.onFailure(e)
                }
            } else callback!!.onFailure(IOException("File not exists"))
        } ?: callback!!.onFailure(IOException("File not exists"))
    }

    companion object {
        val TAG = "AudioTrimmer"

        fun with(context: Context): AudioTrimmer {
            return AudioTrimmer(context)
        }

        // Stops the running ffmpeg job, whichever class started it: there is one FFmpeg.
        fun killFfMpeg() {
            FFmpeg.getInstance(MSCApplication.getInstance()).killLastProcesses()
        }
    }

}
