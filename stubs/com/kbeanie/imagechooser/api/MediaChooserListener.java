package com.kbeanie.imagechooser.api;

/**
 * Stand-in for the image chooser library's listener for pictures and videos.
 */
public interface MediaChooserListener extends ImageChooserListener, VideoChooserListener {
}
