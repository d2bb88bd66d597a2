package com.ixnonor.crafts.others;

/**
 * A video the user can open: its code, title and channel. parseVideo reads them from the part of
 * a video link after "/video/", written as code/title/channel (title and channel may be missing).
 */
public class FavoriteApp {
    private String code = "";
    private String title = "";
    private String channel = "";

    public void parseVideo(String video) {
        String[] parts = video.split("/");
        code = parts[0];
        title = parts.length > 1 ? parts[1] : "";
        channel = parts.length > 2 ? parts[2] : "";
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getChannel() {
        return channel;
    }
}
