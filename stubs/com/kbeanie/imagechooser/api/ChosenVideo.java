package com.kbeanie.imagechooser.api;

/**
 * Stand-in for the image chooser library's picked video: its copy and a thumbnail of a frame.
 */
public class ChosenVideo {

    private final String videoFilePath;
    private final String thumbnailPath;

    ChosenVideo(String videoFilePath, String thumbnailPath) {
        this.videoFilePath = videoFilePath;
        this.thumbnailPath = thumbnailPath;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }
}
