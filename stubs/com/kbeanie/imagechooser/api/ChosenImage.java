package com.kbeanie.imagechooser.api;

/**
 * Stand-in for the image chooser library's picked picture: its copy in the bichooser folder.
 */
public class ChosenImage {

    private final String filePathOriginal;

    ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    /**
     * Only the copied original exists here; the real class also gives paths of generated
     * thumbnails.
     */
    public String getFilePathOriginal() {
        return filePathOriginal;
    }
}
