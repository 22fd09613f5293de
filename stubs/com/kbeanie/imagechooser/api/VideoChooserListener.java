package com.kbeanie.imagechooser.api;

/**
 * Stand-in for the image chooser library's listener for videos.
 */
public interface VideoChooserListener {
    void onVideoChosen(ChosenVideo video);

    void onVideosChosen(ChosenVideos videos);

    void onError(String reason);
}
