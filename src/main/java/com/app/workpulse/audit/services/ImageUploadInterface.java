/*
 * Callback through which an image upload reports its resulting image URLs and whether a submit
 * should follow.
 */
package com.app.workpulse.audit.services;

import com.app.workpulse.audit.model.ImageUrl;

import java.util.ArrayList;

public interface ImageUploadInterface {
    void imageUploadTaskCompleted(boolean submitAfterUpload, ArrayList<ImageUrl> urlFormImage);
}
