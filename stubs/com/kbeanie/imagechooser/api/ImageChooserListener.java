package com.kbeanie.imagechooser.api;

/**
 * Stand-in for the image chooser library's listener for pictures.
 */
public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onImagesChosen(ChosenImages images);

    void onError(String reason);
}
