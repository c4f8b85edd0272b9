package com.zenvivel.pitchchanger.models;

/**
 * One audio row: the file name, its duration in milliseconds as text, its path, its size in whole
 * kilobytes as text and its date. The play, check and select flags are the row's list state.
 */
public class SongModel {
    private String mSongsName;
    private String mDuration;
    private String mPath;
    private String size;
    private String date;
    private int index;
    private boolean isPlay = false;
    private boolean isCheck = false;
    private boolean isClickSelect = false;

    public SongModel(String mSongsName, String mDuration, String mPath, String size, String date) {
        this.mSongsName = mSongsName;
        this.mDuration = mDuration;
        this.mPath = mPath;
        this.size = size;
        this.date = date;
    }

    public SongModel(String mSongsName, String mDuration, String mPath, String size, String date, int index) {
        this(mSongsName, mDuration, mPath, size, date);
        this.index = index;
    }

    public String getmSongsName() {
        return mSongsName;
    }

    public void setmSongsName(String mSongsName) {
        this.mSongsName = mSongsName;
    }

    public String getmDuration() {
        return mDuration;
    }

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public String getSize() {
        return size;
    }

    public String getDate() {
        return date;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isClickSelect() {
        return isClickSelect;
    }

    public void setClickSelect(boolean clickSelect) {
        isClickSelect = clickSelect;
    }
}
