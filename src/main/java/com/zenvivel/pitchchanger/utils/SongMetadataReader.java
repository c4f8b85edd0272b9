package com.zenvivel.pitchchanger.utils;

import android.app.Activity;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

/**
 * Reads the title and artist tags of an audio file. Without a title tag, or when the file can't be
 * read, the title is the file name without its extension; the artist is then null.
 */
public class SongMetadataReader {
    public String mTitle;
    public String mArtist;

    public SongMetadataReader(Activity activity, String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        mTitle = dot > 0 ? name.substring(0, dot) : name;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            if (title != null && !title.isEmpty()) {
                mTitle = title;
            }
            mArtist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (RuntimeException e) {
            // Not a media file the platform reads: the file name stands as the title.
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                // Nothing left to free.
            }
        }
    }
}
