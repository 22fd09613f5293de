package com.kbeanie.imagechooser.api;

import java.util.List;

/**
 * Stand-in for the image chooser library's several picked videos.
 */
public class ChosenVideos {

    private final List<ChosenVideo> videos;

    ChosenVideos(List<ChosenVideo> videos) {
        this.videos = videos;
    }

    public int size() {
        return videos.size();
    }

    public ChosenVideo getImage(int index) {
        return videos.get(index);
    }
}
