package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image chooser library (no registry here serves it), written from AN_Gallery's
 * calls. choose() starts the picker or camera for result with the chooser type as request code;
 * submit() copies what came back into external storage's bichooser folder and hands it to the
 * listener.
 */
public abstract class BChooser {

    static final int PICK_PICTURE = 291;
    static final int CAPTURE_VIDEO = 292;
    static final int CAPTURE_PICTURE = 294;
    static final int PICK_VIDEO = 295;
    static final int PICK_PICTURE_OR_VIDEO = 300;

    private final Activity activity;
    private final int type;
    private Bundle extras;
    private File captureFile;

    protected BChooser(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Returns nothing here, whereas the real library's choose() returns the path of the file it
     * prepared for a capture.
     */
    public void choose() throws IOException {
        Intent intent;
        if (type == CAPTURE_PICTURE || type == CAPTURE_VIDEO) {
            captureFile = newFile(type == CAPTURE_PICTURE ? ".jpg" : ".mp4");
            intent = new Intent(type == CAPTURE_PICTURE ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType(type == PICK_PICTURE ? "image/*" : type == PICK_VIDEO ? "video/*" : "*/*");
            if (type == PICK_PICTURE_OR_VIDEO) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, type);
    }

    /**
     * Copying, thumbnailing and the listener calls all happen on the caller's thread before this
     * returns, whereas the real library does this work on a background thread and calls the
     * listener from there.
     */
    public void submit(int requestCode, Intent data) {
        try {
            List<Uri> chosen = new ArrayList<>();
            if (captureFile != null) {
                if (captureFile.length() > 0) {
                    chosen.add(Uri.fromFile(captureFile));
                }
            } else if (data != null && data.getClipData() != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; i < clip.getItemCount(); i++) {
                    chosen.add(clip.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                chosen.add(data.getData());
            }
            if (chosen.isEmpty()) {
                reportError("Nothing was chosen");
                return;
            }

            List<ChosenImage> images = new ArrayList<>();
            List<ChosenVideo> videos = new ArrayList<>();
            for (Uri uri : chosen) {
                String mime = activity.getContentResolver().getType(uri);
                boolean video = type == PICK_VIDEO || type == CAPTURE_VIDEO
                        || (type == PICK_PICTURE_OR_VIDEO && mime != null && mime.startsWith("video/"));
                File file = captureFile != null ? captureFile : copy(uri, mime);
                if (video) {
                    videos.add(new ChosenVideo(file.getPath(), thumbnail(uri)));
                } else {
                    images.add(new ChosenImage(file.getPath()));
                }
            }
            deliver(images, videos);
        } catch (Exception e) {
            reportError(e.toString());
        }
    }

    protected abstract void deliver(List<ChosenImage> images, List<ChosenVideo> videos);

    protected abstract void reportError(String reason);

    protected static void deliverImages(List<ChosenImage> images, ImageChooserListener listener) {
        if (images.size() == 1) {
            listener.onImageChosen(images.get(0));
        } else if (!images.isEmpty()) {
            listener.onImagesChosen(new ChosenImages(images));
        }
    }

    protected static void deliverVideos(List<ChosenVideo> videos, VideoChooserListener listener) {
        if (videos.size() == 1) {
            listener.onVideoChosen(videos.get(0));
        } else if (!videos.isEmpty()) {
            listener.onVideosChosen(new ChosenVideos(videos));
        }
    }

    private static File newFile(String extension) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "bichooser");
        dir.mkdirs();
        return File.createTempFile("chosen_", extension, dir);
    }

    private File copy(Uri uri, String mime) throws IOException {
        File file = newFile(mime == null ? "" : "." + mime.substring(mime.indexOf('/') + 1));
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    private String thumbnail(Uri video) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(activity, video);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                throw new IOException("No frame in " + video);
            }
            File file = newFile(".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getPath();
        } finally {
            retriever.release();
        }
    }
}
