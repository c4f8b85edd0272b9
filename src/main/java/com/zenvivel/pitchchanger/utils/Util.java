package com.zenvivel.pitchchanger.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.models.SongModel;
import com.zenvivel.pitchchanger.models.VideoModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Files, times, sizes, sharing, the keyboard and the device's media lists, used by every screen.
 * Folder paths end with a separator, so callers append file names to them.
 */
public class Util {
    private static final String APP_FOLDER = "PitchChanger";

    /**
     * The app's folder under external storage, created when missing, e.g.
     * /storage/emulated/0/PitchChanger/.
     */
    public static String getRecordFolder() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + APP_FOLDER + File.separator;
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return path;
    }

    // A named sub folder of the app's folder, e.g. "trim" gives .../PitchChanger/trim/.
    public static String getRecordFolder(String name) {
        String path = getRecordFolder() + name + File.separator;
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return path;
    }

    // The same folder as getRecordFolder(name), as a File.
    public static File getRecordFolderVideo(String name) {
        return new File(getRecordFolder(name));
    }

    public static File getFile(String path, boolean create, boolean isFolder) {
        return getFile(new File(path), create, isFolder);
    }

    /**
     * Returns the file when it exists. A missing one gives null unless create is set; then it is
     * made, as a folder when isFolder is set, else as an empty file with its parent folders.
     */
    public static File getFile(File file, boolean create, boolean isFolder) {
        if (file.exists()) {
            return file;
        }
        if (!create) {
            return null;
        }
        if (isFolder) {
            return file.mkdirs() ? file : null;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    // Duration in milliseconds as text from the file's media metadata; "0" when it has none.
    public static String getDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? "0" : duration;
        } catch (RuntimeException e) {
            return "0";
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static boolean rename(File from, File to) {
        return from.renameTo(to);
    }

    // Size given in whole kilobytes, e.g. 512 gives "512 KB" and 1536 gives "1.50 MB".
    public static String formatSize(long sizeKb) {
        if (sizeKb < 1024) {
            return sizeKb + " KB";
        }
        double mb = sizeKb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2f MB", mb);
        }
        return String.format(Locale.US, "%.2f GB", mb / 1024.0);
    }

    // Seconds as m:ss, or h:mm:ss from one hour on, e.g. 185 gives "3:05".
    public static String makeShortTimeString(Context context, long secs) {
        long hours = secs / 3600;
        long mins = secs % 3600 / 60;
        long sec = secs % 60;
        String format = context.getString(hours == 0 ? R.string.durationformatshort : R.string.durationformatlong);
        return String.format(Locale.US, format, hours, mins, sec);
    }

    // Seconds as the HH:mm:ss that ffmpeg takes for a start or end time, e.g. 3725 gives "01:02:05".
    public static String timeConversion(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    // The text inside an HTML font tag of the given colour, for Html.fromHtml.
    public static String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static Uri getShareUri(Activity activity, File file) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
    }

    public static void shareFile(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, getShareUri(activity, new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    public static void shareMultiple(ArrayList<File> files, Activity activity) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(getShareUri(activity, file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("audio/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Tells why a refused permission is needed; "Setting" opens the app's system settings page,
     * where it can still be granted.
     */
    public static void showDialogPermission(Activity activity, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_permission);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContent.setText(message);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_setup).setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * A file name is safe when it holds no path separator, no character that common file systems
     * refuse and no control character, and is not "." or "..".
     */
    public static boolean isFilenameSafe(String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || "/\\:*?\"<>|".indexOf(c) >= 0) {
                return false;
            }
        }
        return !name.equals(".") && !name.equals("..");
    }

    /**
     * The device's audio from MediaStore, newest first: external storage when isExternal is set,
     * else internal. Every caller passes null as the third argument, so it selects nothing.
     */
    public static ArrayList<SongModel> getSongList(Context context, boolean isExternal, String name) {
        ArrayList<SongModel> songModels = new ArrayList<>();
        Uri uri = isExternal ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_MODIFIED};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return songModels;
        }
        try {
            while (cursor.moveToNext()) {
                String duration = cursor.getString(1);
                // DATE_MODIFIED is in seconds, SIZE in bytes.
                songModels.add(new SongModel(cursor.getString(0), duration == null ? "0" : duration,
                        cursor.getString(2), String.valueOf(cursor.getLong(3) / 1024),
                        DateUtil.getTimeStamp(cursor.getLong(4) * 1000)));
            }
        } finally {
            cursor.close();
        }
        return songModels;
    }

    // The device's videos on external storage from MediaStore, newest first. Glide draws the
    // thumbnail from the video file itself.
    public static ArrayList<VideoModel> getVideoList(Context context) {
        ArrayList<VideoModel> videoModels = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return videoModels;
        }
        try {
            while (cursor.moveToNext()) {
                String duration = cursor.getString(2);
                videoModels.add(new VideoModel(cursor.getString(0), cursor.getString(1),
                        duration == null ? "0" : duration, cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return videoModels;
    }
}
