package com.zenvivel.pitchchanger.models;

/**
 * One video row: its title, its path, its duration in milliseconds as text and the path Glide
 * loads its thumbnail from.
 */
public class VideoModel {
    private String name;
    private String path;
    private String time;
    private String thum;

    public VideoModel(String name, String path, String time, String thum) {
        this.name = name;
        this.path = path;
        this.time = time;
        this.thum = thum;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }

    public String getThum() {
        return thum;
    }
}
