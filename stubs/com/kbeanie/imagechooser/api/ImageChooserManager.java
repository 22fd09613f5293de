package com.kbeanie.imagechooser.api;

import android.app.Activity;

import java.util.List;

/**
 * Stand-in for the image chooser library's picture chooser: see BChooser.
 */
public class ImageChooserManager extends BChooser {

    private ImageChooserListener listener;

    public ImageChooserManager(Activity activity, int type) {
        super(activity, type);
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    @Override
    protected void deliver(List<ChosenImage> images, List<ChosenVideo> videos) {
        deliverImages(images, listener);
    }

    @Override
    protected void reportError(String reason) {
        listener.onError(reason);
    }
}
