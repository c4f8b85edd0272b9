package com.zenvivel.videocutter2019.ffmpeg.utils

/**
 * Folder names for output paths; Utils.outputPath builds from APP_FOLDER.
 */
object Constants {
    val APP_FOLDER = "VideoExample"
    val VIDEO_CUTTER = "VideoCutterNew"
    val APP_FOLDER_SPLIT = "temp1212"
}
