package com.kbeanie.imagechooser.api;

import android.app.Activity;

import java.util.List;

/**
 * Stand-in for the image chooser library's picture-or-video chooser: see BChooser. Images and
 * videos of one pick go to their own calls.
 */
public class MediaChooserManager extends BChooser {

    private MediaChooserListener listener;

    public MediaChooserManager(Activity activity, int type) {
        super(activity, type);
    }

    public void setMediaChooserListener(MediaChooserListener listener) {
        this.listener = listener;
    }

    @Override
    protected void deliver(List<ChosenImage> images, List<ChosenVideo> videos) {
        deliverImages(images, listener);
        deliverVideos(videos, listener);
    }

    @Override
    protected void reportError(String reason) {
        listener.onError(reason);
    }
}
