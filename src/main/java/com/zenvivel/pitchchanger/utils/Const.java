/*
 * Holds string keys and integer request codes shared by other classes. Most key values equal the
 * constant's own name, while the lower-case ones are short literals. KEY_POSITION_LEVEL and
 * KEY_LEVEL both hold "level", so the two names address the same entry wherever they are used as
 * keys.
 */
package com.zenvivel.pitchchanger.utils;

public class Const {

    public static String IS_RINGTONE = "IS_RINGTONE";
    public static String IS_ALARM = "IS_ALARM";
    public static String IS_NOTIFICATION = "IS_NOTIFICATION";
    public static String IS_MUSIC = "IS_MUSIC";

    public static final String SHARE_NAME = "SHARE_NAME";

    public static String KEY_PATH_AUDIO = "KEY_PATH_AUDIO";
    public static String KEY_NAME_AUDIO = "KEY_NAME_AUDIO";
    public static String KEY_PATH_DURATION = "KEY_PATH_DURATION";
    public static String KEY_TYPE_FORMAT = "KEY_TYPE_FORMAT";
    public static String KEY_TYPE_QUALITY = "KEY_TYPE_QUALITY";
    public static final String KEY_PATH_VIDEO = "KEY_PATH_VIDEO";
    public static final String KEY_DATA = "data";
    public static final String KEY_TYPE = "type";
    public static final String KEY_POSITION_LEVEL = "level";
    public static final String KEY_LESSON = "lesson";
    public static final String KEY_LEVEL = "level";

    public static final String KEY_START = "start";
    public static final String KEY_END = "end";
    public static final String KEY_DATA_OBJECT = "data_object";
    public static final String KEY_QUESTION = "question";

    /**
     * The four request codes are distinct consecutive numbers, so a callback that receives one
     * code can tell which of these requests it answers.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 45;
    public static final int REQUEST_ID_RECORD_AUDIO_PERMISSION = 46;
    public static final int REQUEST_ID_READ_CONTACTS_PERMISSION = 47;
    public static final int REQUEST_ID_CONVERT_AUDIO = 48;
}
