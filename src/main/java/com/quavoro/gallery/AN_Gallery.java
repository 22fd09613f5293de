/*
 * Bridges Unity-side requests to Android media features and reports each outcome through
 * AN_UnityBridge.sendCallback as a result object. SaveImageToGallery decodes a Base64 image,
 * writes it under the public Pictures folder and triggers a media scan. PickImageFromGallery opens
 * an AN_ProxyActivity, builds an image, video or mixed chooser for the requested type, and
 * forwards the activity result to that chooser. The chooser's listener then funnels single and
 * multiple selections into BChooser_OnImagesPicked or BChooser_OnVideosPicked, which Base64-encode
 * previews decoded with the limit MAX_IMAGE_SIZE. MAX_IMAGE_SIZE is static state shared by all
 * picks and is written at the start of each PickImageFromGallery call.
 */
package com.quavoro.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.kbeanie.imagechooser.api.BChooser;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ChosenVideo;
import com.kbeanie.imagechooser.api.ChosenVideos;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.kbeanie.imagechooser.api.MediaChooserListener;
import com.kbeanie.imagechooser.api.MediaChooserManager;
import com.kbeanie.imagechooser.api.VideoChooserListener;
import com.kbeanie.imagechooser.api.VideoChooserManager;
import com.quavoro.core.interfaces.AN_ActivityCreateCallback;
import com.quavoro.core.interfaces.AN_ActivityResultCallback;
import com.quavoro.core.interfaces.AN_CallbackJsonHandler;
import com.quavoro.core.utility.AN_Base64;
import com.quavoro.core.utility.AN_BitmapFactory;
import com.quavoro.core.utility.AN_Logger;
import com.quavoro.core.utility.AN_ProxyActivity;
import com.quavoro.core.utility.AN_UnityBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class AN_Gallery {


    /**
     * Each path sends exactly one callback. The two early returns send their own error: 100 for an
     * album directory that cannot be created, 101 for an existing file that cannot be deleted. Any
     * thrown exception becomes code -1 with its message, and success carries the absolute file
     * path.
     */
    public static void SaveImageToGallery(String data, String album, String name, int format, final AN_CallbackJsonHandler callback) {
        AN_GallerySaveResult r;
        try {
            byte[] decoded = AN_Base64.decode(data);

            Bitmap.CompressFormat f;
            // The format argument is compared against IMAGE_TYPE: 0 selects JPEG and every other
            // value selects PNG, which also decides the file extension below.
            switch (format){
                case IMAGE_TYPE:
                    AN_Logger.Log("SaveImageToGallery: JPEG format");
                    f = Bitmap.CompressFormat.JPEG;
                    break;
                default:
                    AN_Logger.Log("SaveImageToGallery: PNG format");
                    f = Bitmap.CompressFormat.PNG;
            }

            // decodeByteArray returns null for bytes it cannot decode; the later compress call
            // then throws, and the catch reports code -1.
            Bitmap b = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            // The album becomes a subfolder of the shared Pictures directory, so album "Shots"
            // gives Pictures/Shots; mkdirs also creates any missing parents.
            File imageRootDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album);

            AN_Logger.Log("imageRootDirectory.exists(): " + imageRootDirectory.exists());


            if (!imageRootDirectory.exists()) {
                AN_Logger.Log("appDirectory does not exists. let's create one");
                if(!imageRootDirectory.mkdirs()) {
                    AN_UnityBridge.sendCallback(callback, new AN_GallerySaveResult(100, "Not able to create directory with path: " + imageRootDirectory.getPath()), true);
                    return;
                }
            }

            // The file name is the name plus an extension, so name "shot" with JPEG gives
            // "shot.jpg". A file with that name is deleted first, so the save replaces it.
            String imgPathName = name + (f == Bitmap.CompressFormat.JPEG ? ".jpg" : ".png");
            File imageFile = new File(imageRootDirectory, imgPathName);
            if (imageFile.exists()) {
                AN_Logger.Log("The file with the same name already exists. Let's remove it");
                if(!imageFile.delete()) {
                    AN_UnityBridge.sendCallback(callback, new AN_GallerySaveResult(101, "Unable to delete file: " + imageFile.getAbsolutePath()), true);
                    return;
                }
            }

            FileOutputStream fos = new FileOutputStream(imageFile);
            try {
                // Saved at quality 100. The close runs in finally, so the stream is released even
                // if compress or flush throws.
                b.compress(f, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            // The scan runs against the current Unity activity and is asynchronous, so the success
            // callback below can be sent before the media database knows the file.
            addImageToGallery(imageFile, AN_UnityBridge.currentActivity);
            r = new AN_GallerySaveResult(imageFile.getAbsolutePath());

        } catch (Exception e) {
            r = new AN_GallerySaveResult(-1, e.getMessage());
        }

        AN_UnityBridge.sendCallback(callback, r, true);
    }

    public static void addImageToGallery(File imageFile, final Context context) {
        // Asks the media scanner to index this single path and leaves the MIME type to the
        // scanner. The completion listener only logs, so no caller learns whether indexing
        // succeeded.
        MediaScannerConnection.scanFile(
                context,
                new String[]{imageFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    /**
                     * The callback method for when the scanning is completed and the URI is available.
                     *
                     * @param path The path to the file that has been scanned.
                     * @param uri  The Uri for the file if the scanning operation succeeded and
                     *             the file was added to the media database, or null if scanning failed.
                     */
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        AN_Logger.Log("Scanned " + path +":");
                        AN_Logger.Log("-> uri=" + uri);
                    }
                });
    }



    /**
     * Size limit passed to AN_BitmapFactory.DecodeFile for previews. Every PickImageFromGallery
     * call overwrites it, so overlapping picks share the last value.
     */
    private static int MAX_IMAGE_SIZE = 1024;

    /**
     * Chooser types accepted by generateChooser and passed unchanged to the chooser managers; the
     * Unity side must send one of these five values.
     */
    private static final int PICK_PICTURE 		    = 291;
    private static final int CAPTURE_VIDEO 		    = 292;
    private static final int CAPTURE_PICTURE 	    = 294;
    private static final int PICK_VIDEO			    = 295;
    private static final int PICK_PICTURE_OR_VIDEO	= 300;

    /**
     * Media kind tags written into AN_Meida.m_type. SaveImageToGallery also compares its format
     * argument against IMAGE_TYPE.
     */
    public static final int IMAGE_TYPE = 0;
    public static final int VIDEO_TYPE = 1;

    /**
     * Chooser errors are reported as pick result code 1, carrying the library's reason text.
     */
    private static void BChooser_onError(String msg, AN_CallbackJsonHandler callback) {
        AN_GalleryPickResult result = new AN_GalleryPickResult(1, msg);
        AN_UnityBridge.sendCallback(callback, result, true);
    }

    /**
     * Wraps a single selection in a list, so single and multiple picks share one encoding path and
     * produce the same result shape.
     */
    private static void BChooser_onImageChosen(ChosenImage chosenImage, AN_CallbackJsonHandler callback) {
        ArrayList<ChosenImage> images = new ArrayList<>();
        images.add(chosenImage);

        AN_Gallery.BChooser_OnImagesPicked(images, callback);
    }

    //Callback after picking images
    private static void BChooser_onImagesChosen(ChosenImages images, AN_CallbackJsonHandler callback) {
        ArrayList<ChosenImage> imagesList = new ArrayList<>();

        // ChosenImages is copied by index into a plain list. An empty selection still produces a
        // result with no images, and that result is sent.
        for (int i = 0; i < images.size(); i++) {
            imagesList.add(images.getImage(i));
        }

        BChooser_OnImagesPicked(imagesList, callback);
    }

    private static void BChooser_OnImagesPicked(ArrayList<ChosenImage> imagesList, AN_CallbackJsonHandler callback) {
        AN_GalleryPickResult result = new AN_GalleryPickResult();

        for (ChosenImage i: imagesList) {
            AN_Meida media = new AN_Meida();
            media.m_type = IMAGE_TYPE;
            // m_path keeps the original file path, while the Base64 preview is decoded from the
            // same file with the MAX_IMAGE_SIZE limit.
            media.m_path = i.getFilePathOriginal();

            Bitmap b = AN_BitmapFactory.DecodeFile(i.getFilePathOriginal(), MAX_IMAGE_SIZE);
            media.m_base64String = AN_BitmapFactory.EncodeToBase64(b);
            result.AddImage(media);
        }

        // One callback per pick session, sent after every selected item has been decoded and
        // encoded.
        AN_UnityBridge.sendCallback(callback, result, true);
    }

    private static void BChooser_onVideoChosen(ChosenVideo chosenVideo, AN_CallbackJsonHandler callback) {
        ArrayList<ChosenVideo> videos = new ArrayList<>();
        videos.add(chosenVideo);

        AN_Gallery.BChooser_OnVideosPicked(videos, callback);
    }

    //Callback after picking videos
    private static void BChooser_onVideosChosen(ChosenVideos videos, AN_CallbackJsonHandler callback) {
        ArrayList<ChosenVideo> videosList = new ArrayList<>();

        for (int i = 0; i < videos.size(); i++) {
            videosList.add(videos.getImage(i));
        }

        BChooser_OnVideosPicked(videosList, callback);
    }

    private static void BChooser_OnVideosPicked(ArrayList<ChosenVideo> videosList, AN_CallbackJsonHandler callback) {
        AN_GalleryPickResult result = new AN_GalleryPickResult();

        for (ChosenVideo i: videosList) {
            AN_Meida media = new AN_Meida();
            media.m_type = VIDEO_TYPE;
            // For videos, m_path points at the video file, but the preview bitmap is decoded from
            // the chooser's thumbnail path. AddImage is reused, and m_type tells the receiver
            // which kind each entry is.
            media.m_path = i.getVideoFilePath();

            Bitmap b = AN_BitmapFactory.DecodeFile(i.getThumbnailPath(), MAX_IMAGE_SIZE);
            media.m_base64String = AN_BitmapFactory.EncodeToBase64(b);
            result.AddImage(media);
        }

        AN_UnityBridge.sendCallback(callback, result, true);
    }

    private static BChooser pickPicture(final AN_ProxyActivity activity, int chooserType, final AN_CallbackJsonHandler callback) {
        // chooserType is passed through unchanged, so the same builder serves both the pick and
        // capture picture types. The listener closes over callback, so each session reports to the
        // caller that started it.
        ImageChooserManager chooser =  new ImageChooserManager(activity, chooserType);
        chooser.setImageChooserListener(new ImageChooserListener() {

            @Override
            public void onImageChosen(ChosenImage chosenImage) {
                AN_Gallery.BChooser_onImageChosen(chosenImage, callback);
            }

            @Override
            public void onImagesChosen(ChosenImages images) {
                AN_Gallery.BChooser_onImagesChosen(images, callback);
            }

            @Override
            public void onError(String reason) {
                AN_Gallery.BChooser_onError(reason, callback);
            }

            public void OnImagesPicked(ArrayList<ChosenImage> aArrayList) {
                AN_Gallery.BChooser_OnImagesPicked(aArrayList, callback);
            }
        });

        return chooser;
    }

    private static BChooser pickVideos(final AN_ProxyActivity activity, int chooserType, final AN_CallbackJsonHandler callback) {
        VideoChooserManager chooser =  new VideoChooserManager(activity, chooserType);
        chooser.setVideoChooserListener(new VideoChooserListener() {


            @Override
            public void onVideoChosen(ChosenVideo chosenVideo) {
                AN_Gallery.BChooser_onVideoChosen(chosenVideo, callback);
            }

            @Override
            public void onVideosChosen(ChosenVideos videos) {
                AN_Gallery.BChooser_onVideosChosen(videos, callback);
            }

            @Override
            public void onError(String s) {
                AN_Gallery.BChooser_onError(s, callback);
            }


        });

        return chooser;
    }

    private static BChooser pickImageOrVideo(final AN_ProxyActivity activity, int chooserType, final AN_CallbackJsonHandler callback) {
        // The mixed chooser routes results to the same handlers the single-kind choosers use. A
        // mixed pick is therefore reported as images or as videos, depending on which listener
        // method the library calls.
        MediaChooserManager chooser =  new MediaChooserManager(activity, chooserType);
        chooser.setMediaChooserListener(new MediaChooserListener() {
            @Override
            public void onImageChosen(ChosenImage chosenImage) {
                AN_Gallery.BChooser_onImageChosen(chosenImage, callback);
            }

            @Override
            public void onImagesChosen(ChosenImages images) {
                AN_Gallery.BChooser_onImagesChosen(images, callback);
            }

            @Override
            public void onVideoChosen(ChosenVideo chosenVideo) {
                AN_Gallery.BChooser_onVideoChosen(chosenVideo, callback);
            }

            @Override
            public void onVideosChosen(ChosenVideos videos) {
                AN_Gallery.BChooser_onVideosChosen(videos, callback);
            }

            @Override
            public void onError(String s) {
                AN_Gallery.BChooser_onError(s, callback);
            }
        });

        return chooser;
    }

    private static BChooser generateChooser(final AN_ProxyActivity activity, int chooserType,  final AN_CallbackJsonHandler callback){
        AN_Logger.Log("chooserType: " + chooserType);
        // Unlisted chooser types fall through to null. PickImageFromGallery then fails on its
        // first use of the chooser and reports code 100 through its catch.
        switch (chooserType) {
            case PICK_PICTURE_OR_VIDEO:
                return AN_Gallery.pickImageOrVideo(activity, chooserType, callback);
            case PICK_PICTURE:
            case CAPTURE_PICTURE:
                return AN_Gallery.pickPicture(activity, chooserType, callback);
            case PICK_VIDEO:
            case CAPTURE_VIDEO:
                return AN_Gallery.pickVideos(activity, chooserType, callback);
        }

        return null;
    }

    /*
        an_int 		maxTextureSize
        an_int 		stype
        an_bool 	multiselect
     */

    public static void PickImageFromGallery(int maxTextureSize, final int stype, final boolean multiselect, final AN_CallbackJsonHandler callback) {
        // Written before the proxy activity exists, so the limit is in place by the time any
        // selection is decoded.
        MAX_IMAGE_SIZE = maxTextureSize;
        // The chooser is built against the proxy activity, whose result listener below receives
        // the chooser's activity result.
        AN_ProxyActivity.Create(new AN_ActivityCreateCallback<AN_ProxyActivity>() {
            @Override
            public void OnCreate(final AN_ProxyActivity activity) {

                try {
                    final BChooser chooser = AN_Gallery.generateChooser(activity, stype, callback);
                    if(multiselect) {
                        AN_Logger.Log("Multiselect allowed!");
                        // EXTRA_ALLOW_MULTIPLE lets the picking app return several items, which
                        // then arrive through the onImagesChosen or onVideosChosen paths.
                        Bundle extras = new Bundle();
                        extras.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        chooser.setExtras(extras);
                    }

                    // Registered before choose(), so the listener is in place before any result
                    // can arrive. It closes the proxy activity and then hands the result to the
                    // chooser, whose listener sends the callback. Only requestCode and data reach
                    // submit; resultCode is not forwarded.
                    activity.AddActivityResultListener(new AN_ActivityResultCallback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            try {
                                activity.finish();
                                chooser.submit(requestCode, data);
                            } catch (Exception e) {
                                // Failures while processing the result are reported like failures
                                // while setting up the chooser: code 100 with the exception
                                // message.
                                AN_GalleryPickResult result = new AN_GalleryPickResult(100, e.getMessage());
                                AN_UnityBridge.sendCallback(callback, result, true);
                            }

                        }
                    });

                    chooser.choose();
                } catch (Exception e) {
                    AN_GalleryPickResult result = new AN_GalleryPickResult(100, e.getMessage());
                    AN_UnityBridge.sendCallback(callback, result, true);
                }
            }
        });
    }

    /**
     * Removes the files directly inside the chooser's bichooser folder on external storage, then
     * the folder itself. File.delete on a folder succeeds only when the folder is empty, so a
     * nested subfolder keeps the folder in place.
     */
    public static void DeleteChooserTmpDirectory(){
        File dir = new File(Environment.getExternalStorageDirectory() + "/bichooser");
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                AN_Logger.Log("chooser file deleted " + children[i]);
                new File(dir, children[i]).delete();
            }
        }

        dir.delete();
    }

}
