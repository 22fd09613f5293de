package com.kbeanie.imagechooser.api;

import android.app.Activity;

import java.util.List;

/**
 * Stand-in for the image chooser library's video chooser: see BChooser.
 */
public class VideoChooserManager extends BChooser {

    private VideoChooserListener listener;

    public VideoChooserManager(Activity activity, int type) {
        super(activity, type);
    }

    public void setVideoChooserListener(VideoChooserListener listener) {
        this.listener = listener;
    }

    @Override
    protected void deliver(List<ChosenImage> images, List<ChosenVideo> videos) {
        deliverVideos(videos, listener);
    }

    @Override
    protected void reportError(String reason) {
        listener.onError(reason);
    }
}
