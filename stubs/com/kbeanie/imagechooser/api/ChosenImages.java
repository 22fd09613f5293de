package com.kbeanie.imagechooser.api;

import java.util.List;

/**
 * Stand-in for the image chooser library's several picked pictures.
 */
public class ChosenImages {

    private final List<ChosenImage> images;

    ChosenImages(List<ChosenImage> images) {
        this.images = images;
    }

    public int size() {
        return images.size();
    }

    public ChosenImage getImage(int index) {
        return images.get(index);
    }
}
