/*
 * Launches the system camera through AN_ProxyActivity and returns the photo to Unity as Base64
 * through AN_UnityBridge.sendCallback. TakePicture2 first creates an empty JPEG in the app's
 * external Pictures folder and passes its FileProvider URI as the capture target. When the result
 * is OK, it reads the full image back from that file. TakePicture passes no target, so it encodes
 * the small bitmap the camera returns in the result extras; both methods report a non-OK result as
 * pick result code 1.
 */
package com.quavoro.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.quavoro.core.interfaces.AN_ActivityResultCallback;
import com.quavoro.core.interfaces.AN_CallbackJsonHandler;
import com.quavoro.core.utility.AN_BitmapFactory;
import com.quavoro.core.utility.AN_Logger;
import com.quavoro.core.utility.AN_ProxyActivity;
import com.quavoro.core.utility.AN_UnityBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AN_MediaStore {

    /**
     * Absolute path of the most recent file from createImageFile; each call overwrites it.
     */
    private static String mCurrentPhotoPath;

    private static File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The app-specific external Pictures folder of the current Unity activity.
        File storageDir = AN_UnityBridge.currentActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
            AN_Logger.Log("Failed to create a file");
        }

        mCurrentPhotoPath = image.getAbsolutePath();
        AN_Logger.Log("Created File Path: " + mCurrentPhotoPath);
        return image;
    }

    static public void TakePicture2(final AN_CallbackJsonHandler callback) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager pm = AN_UnityBridge.currentActivity.getPackageManager();
        File photoFile = createImageFile();
        // The camera app writes to this content URI rather than to a raw path. The authority
        // string must match a FileProvider declared for the app, or getUriForFile throws.
        Uri photoURI = FileProvider.getUriForFile(AN_UnityBridge.currentActivity,
                "com.quavoro.android.fileprovider",
                photoFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(pm) != null) {
            // When no camera app resolves the intent, nothing is started and no callback is sent.
            AN_ProxyActivity.startForResult(takePictureIntent, new AN_ActivityResultCallback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode != Activity.RESULT_OK) {
                        AN_UnityBridge.sendCallback(callback, new AN_GalleryPickResult(1, "No picture was taken, result code: " + resultCode), true);
                        return;
                    }
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    Bitmap b = null;
                    try {
                        // By now the camera has written the full-resolution image into photoFile.
                        // It is decoded with default options, so no downscaling happens before
                        // Base64 encoding, and an IOException leaves b null.
                        FileInputStream fis = new FileInputStream(photoFile);
                        b = BitmapFactory.decodeStream(fis, null, bmOptions);
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // m_path is left unset, so only the encoded pixels reach the receiver.
                    AN_Meida media = new AN_Meida();
                    media.m_type = AN_Gallery.IMAGE_TYPE;
                    media.m_base64String = AN_BitmapFactory.EncodeToBase64(b);

                    AN_GalleryPickResult imageResult = new AN_GalleryPickResult();
                    imageResult.AddImage(media);
                    AN_UnityBridge.sendCallback(callback, imageResult, true);
                }
            });
        }
    }

    static public void TakePicture(final AN_CallbackJsonHandler callback)
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The same camera check as in TakePicture2: without a handler, nothing happens and no
        // callback is sent.
        if (takePictureIntent.resolveActivity(AN_UnityBridge.currentActivity.getPackageManager()) != null) {
            AN_ProxyActivity.startForResult(takePictureIntent, new AN_ActivityResultCallback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data)
                {
                    if (resultCode != Activity.RESULT_OK) {
                        AN_UnityBridge.sendCallback(callback, new AN_GalleryPickResult(1, "No picture was taken, result code: " + resultCode), true);
                        return;
                    }
                    // Without EXTRA_OUTPUT, the camera returns a small preview bitmap under the
                    // "data" extra, so this result has a lower resolution than TakePicture2's.
                    Bundle extras = data.getExtras();
                    Bitmap imageBitmap = (Bitmap) extras.get("data");
                    AN_Meida media = new AN_Meida();
                    media.m_type = AN_Gallery.IMAGE_TYPE;
                    media.m_base64String = AN_BitmapFactory.EncodeToBase64(imageBitmap);

                    // On success sends a bare AN_Meida, not an AN_GalleryPickResult as TakePicture2
                    // does, so receivers of the two methods parse different shapes.
                    AN_UnityBridge.sendCallback(callback, media, true);
                }
            });


        }
    }
}
