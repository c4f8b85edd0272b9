/*
 * Builds output locations under external storage and asks the media scanner to index finished
 * files. Path methods create missing folders before returning, and the gallery methods print and
 * swallow any exception.
 */
package com.zenvivel.videocutter2019.ffmpeg.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import java.io.File

object Utils {

    /**
     * Recomputed on each read as the storage root plus APP_FOLDER with a trailing separator, such
     * as root/VideoExample/.
     */
    val outputPath: String
        get() {
            val path = Environment.getExternalStorageDirectory().toString() + File.separator + Constants.APP_FOLDER + File.separator
            val folder = File(path)
            if (!folder.exists()) {
                folder.mkdirs()
            }
            return path
        }

    fun getConvertedFile(folder: String, fileName: String): File {
        val folders = File(folder)
        if (!folders.exists()) {
            folders.mkdirs()
        }
        // Only the folder is created; the returned File names a file that may not exist yet.
        return File(folders.path, fileName)
    }

    fun refreshGallery(path: String, context:
    Context) {
        val file = File(path)
        try {
            val uri = Uri.fromFile(file)
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = uri
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Two separate broadcasts; if the first send throws, the second is skipped.
     */
    fun refreshGallerySplit(path1: String, path2: String, context: Context) {
        val file = File(path1)
        val file1 = File(path2)
        try {
            val uri = Uri.fromFile(file)
            val uri1 = Uri.fromFile(file1)
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = uri
            context.sendBroadcast(intent)
            // One scan broadcast per file, since an intent carries a single data uri
            val intent1 = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent1.data = uri1
            context.sendBroadcast(intent1) }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
