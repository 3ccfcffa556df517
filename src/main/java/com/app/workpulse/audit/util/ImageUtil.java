/*
 * Turns a camera photo on disk into a smaller, upright JPEG. decodeFile first reads only the image
 * bounds, asks calculateInSampleSize for a subsampling factor, and then decodes the downsampled
 * pixels. One of the two getCameraPhotoOrientation methods maps the EXIF orientation tag to
 * degrees, and rotateOrientation applies that rotation. The byte-array methods then scale the
 * longer side down to the requested limit and compress to JPEG, and getResizedImageFile writes
 * those bytes to a file. resizeImageIcon follows the same path but caps only the width, at 1024,
 * and returns the bitmap itself; decode and write failures are caught and logged and reach callers
 * as null or a rotation of 0.
 */
package com.app.workpulse.audit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.app.workpulse.audit.media_attachment.constants.MediaAttachmentType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    private static String TAG = ImageUtil.class.getCanonicalName();
    /**
     * JPEG quality, on the 0 to 100 scale, used only by resizeImageIcon's compress call.
     */
    private static int IMAGE_QUALITY = 80;

    /**
     * Resize image from the camera and save to FileSystem
     * @param context
     * @param imageUri
     * @param file
     * @param newFile
     * @param maxResolution
     * @return file thats resized and saved
     */
    public static File getResizedImageFile(Context context, Uri imageUri, File file,
                                           File newFile, int maxResolution) {
        // Stays null unless the bytes are fully written, so a null result means either the resize
        // or the write failed.
        File resizedImage = null;
        byte[] resizedByteArray = getResizedByteArray(context, imageUri, file, maxResolution);

        if (resizedByteArray != null) {
            try {
                // With no target file given, a new .jpeg file in the app folder is named from the
                // current time in milliseconds.
                if (newFile == null) {
                    newFile = MediaAttachmentUtility.getFileName(
                            FolderUtil.getAppFolder(), MediaAttachmentType.TYPE_IMAGE);
                }
                FileOutputStream outputStream = new FileOutputStream(newFile);
                try {
                    outputStream.write(resizedByteArray);
                    outputStream.flush();
                } finally {
                    // Closing in finally releases the file handle even when write or flush throws;
                    // the catch blocks below then leave resizedImage null.
                    outputStream.close();
                }
                resizedImage = newFile;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return resizedImage;
    }

    /**
     * Returns the degrees to pass to rotateOrientation for the photo's EXIF orientation: 90, 180
     * or 270 for the three rotate tags. A missing tag, normal, any flip or transpose value, or any
     * exception while reading gives 0.
     */
    public static int getCameraPhotoOrientation1(Context context, Uri imageUri, File photoFile) {
        int rotate = 0;
        try {
            // Observers of imageUri are notified before the read, but the EXIF data itself is read
            // from photoFile, not through the URI.
            context.getContentResolver().notifyChange(imageUri, null);
            ExifInterface exifInterface = new ExifInterface(photoFile.getAbsolutePath());
            // We only recognize a subset of orientation tag values
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
            Log.d(TAG, "Exit orientation: " + orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Uses the same tag-to-degrees mapping as getCameraPhotoOrientation1, but opens the file from
     * a path string; the callers in this class pass uri.getPath().
     */
    public static int getCameraPhotoOrientation(Context context, Uri imageUri,
                                                String imagePath) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            Log.d(TAG, "Exit orientation: " + orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Picks a subsampling factor from the bounds in options, so outWidth and outHeight must
     * already have been filled by a bounds-only decode. Each side's ratio to its limit is rounded,
     * and the smaller ratio wins; images within both limits get 1. Example: width 4000 and height
     * 3000 with limits 1024 give heightRatio round(2.93)=3 and widthRatio round(3.91)=4, so the
     * result is 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height/ (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Decodes f downsampled, using WIDTH as both the width and the height limit for
     * calculateInSampleSize; callers do the exact sizing afterwards. Returns null if the file is
     * missing or memory runs out, and BitmapFactory also yields null for data it cannot decode.
     */
    public static Bitmap decodeFile(File f, int WIDTH) {
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, no bitmap is allocated; only outWidth and outHeight are
            // filled in. Both streams opened here are closed after use.
            FileInputStream boundsStream = new FileInputStream(f);
            try {
                BitmapFactory
                        .decodeStream(boundsStream, null, o);
            } finally {
                closeQuietly(boundsStream);
            }

            // Calculate inSampleSize
            int scale = calculateInSampleSize(o, WIDTH, WIDTH);
            Log.d(TAG, "scale value" + scale);

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // BitmapFactory rounds a factor that is not a power of two down to one, so a computed
            // 3 decodes at half size: 4000x3000 becomes 2000x1500.
            o2.inSampleSize = scale;

            // The bounds pass has consumed the first stream, so the file is opened again for the
            // pixel pass.
            FileInputStream pixelStream = new FileInputStream(f);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(pixelStream,
                        null, o2);
            } finally {
                closeQuietly(pixelStream);
            }

            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Logs a failed close instead of throwing, so the close cannot replace the result or the
     * exception of the decode that came before it.
     */
    private static void closeQuietly(FileInputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new bitmap rotated by rotate degrees, with filtering on. createBitmap sizes the
     * output to the rotated bounds, so 90 or 270 swaps width and height. If memory runs out, the
     * original bitmap is returned unrotated.
     */
    public static Bitmap rotateOrientation(Bitmap bitmap, float rotate) {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * Produces quality-75 JPEG bytes of the file at uri.getPath(), downsampled, turned upright and
     * scaled so its longer side is at most newWidth. Returns null when uri is null, the file does
     * not exist, decoding yields nothing, or any exception is thrown.
     */
    public static byte[] resizeImageToByte(Uri uri, Context context, int newWidth) {
        byte[] byteArray = null;
        if (uri != null) {

            File imageFile = new File(uri.getPath());

            if (imageFile.exists()) {
                try {
                    Bitmap bitmap = ImageUtil.decodeFile(imageFile, newWidth);
                    if (bitmap != null) {
                        // Orientation is read from the original file after decoding, because the
                        // decoded bitmap carries no EXIF data.
                        int orientation = ImageUtil.getCameraPhotoOrientation(context, uri, uri.getPath());

                        if (orientation != 0) {
                            bitmap = ImageUtil.rotateOrientation(bitmap, orientation);
                        }

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();


                        int bitmap_Width = bitmap.getWidth();
                        int bitmap_Height = bitmap.getHeight();

                        Log.i(TAG, "bitmap width " + bitmap_Width);
                        Log.i(TAG, "bitmap Height " + bitmap.getHeight());

                        // Landscape images cap the width, and portrait or square ones cap the
                        // height, both at newWidth; the other side is scaled by the aspect ratio
                        // and truncated. Example with newWidth 1024: 2000x1500 becomes 1024x768,
                        // and 1500x2000 becomes 768x1024.
                        if (bitmap_Width > bitmap_Height) {

                            if (bitmap.getWidth() > newWidth) {
                                double aspectRatio = (double) bitmap.getHeight() / (double) bitmap.getWidth();
                                int targetHeight = (int) (newWidth * aspectRatio);

                                // Passing false as the filter flag scales without bilinear
                                // filtering.
                                bitmap = Bitmap.createScaledBitmap(
                                        bitmap, newWidth, targetHeight, false);
                            }

                        } else {

                            if (bitmap.getHeight() > newWidth) {
                                double aspectRatio = (double) bitmap.getWidth() / (double) bitmap.getHeight();
                                int targetWidth = (int) (newWidth * aspectRatio);

                                bitmap = Bitmap.createScaledBitmap(
                                        bitmap, targetWidth, newWidth, false);

                            }
                        }

                        Log.i(TAG, "Resulted Bitmap Width " + bitmap.getWidth());
                        Log.i(TAG, "Resulted Bitmap Height " + bitmap.getHeight());

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                        byteArray = stream.toByteArray();
                    } else {
                        Log.e("", "Some error occurred, please try again");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception while decoding  " + e.getMessage());
                }
            }
        }
        return byteArray;
    }

    /**
     * Follows the same pipeline as resizeImageToByte, but reads the given file, gets the rotation
     * through getCameraPhotoOrientation1, and compresses at quality 100. imageUri is only
     * null-checked and used for the change notification. file must be non-null, because exists()
     * is called outside the try.
     */
    public static byte[] getResizedByteArray(Context context, Uri imageUri, File file, int newWidth) {
        byte[] byteArray = null;
        Bitmap bitmap;
        if (imageUri != null && file.exists()) {
            try {
                bitmap = ImageUtil.decodeFile(file, newWidth);
                if (bitmap != null) {
                    int orientation = ImageUtil.getCameraPhotoOrientation1(context, imageUri, file);

                    if (orientation != 0) {
                        bitmap = ImageUtil.rotateOrientation(bitmap, orientation);
                    }

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    int bitmap_Width = bitmap.getWidth();
                    int bitmap_Height = bitmap.getHeight();

                    Log.d(TAG, "bitmap width " + bitmap_Width);
                    Log.d(TAG, "bitmap Height " + bitmap.getHeight());

                    if (bitmap_Width > bitmap_Height) {

                        if (bitmap.getWidth() > newWidth) {
                            double aspectRatio = (double) bitmap.getHeight() / (double) bitmap.getWidth();
                            int targetHeight = (int) (newWidth * aspectRatio);
                            bitmap = Bitmap.createScaledBitmap(
                                    bitmap, newWidth, targetHeight, false);
                        }

                    } else {

                        if (bitmap.getHeight() > newWidth) {
                            double aspectRatio = (double) bitmap.getWidth() / (double) bitmap.getHeight();
                            int targetWidth = (int) (newWidth * aspectRatio);
                            bitmap = Bitmap.createScaledBitmap(
                                    bitmap, targetWidth, newWidth, false);
                        }
                    }
                    Log.d(TAG, "After resize Bitmap Width " + bitmap.getWidth());
                    Log.d(TAG, "After resize Bitmap Height " + bitmap.getHeight());

                    // Quality 100 keeps the most detail, so these bytes are larger than
                    // resizeImageToByte's quality-75 output for the same pixels.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byteArray = stream.toByteArray();
                } else {
                    Log.e(TAG, "Some error occurred, please try again");
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception while decoding  " + e.getMessage());
            }
        }
        return byteArray;
    }


    /**
     * Returns an upright bitmap of the file at imageUri's path, or null on any failure. The file
     * is downsampled toward 1024, and if the result is still wider than 1024 it is scaled to width
     * 1024; the height is never capped. Example: a 3000x4000 photo decodes at sample size 2 to
     * 1500x2000 and ends as 1024x1365.
     */
    public static Bitmap resizeImageIcon(Uri imageUri, Context context) {

        Bitmap bitmap = null;
        Log.d(TAG, "Image url " + imageUri);
        if (imageUri != null) {

            File file = new File(imageUri.getPath());
            if (file.exists()) {
                try {
                    Log.d(TAG, "File path imageFileAfterTakingPicture  " + file.getPath());

                    Bitmap scaledBitmap = ImageUtil.decodeFile(file, 1024);

                    if (scaledBitmap != null) {
                        int orientation = ImageUtil.getCameraPhotoOrientation(context, imageUri, imageUri.getPath());

                        if (orientation != 0) {
                            scaledBitmap = ImageUtil.rotateOrientation(scaledBitmap, orientation);
                        }

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();


                        int bitmap_Width = scaledBitmap.getWidth();

                        Log.i(TAG, "bitmap width " + bitmap_Width);
                        Log.i(TAG, "bitmap Height " + scaledBitmap.getHeight());

                        if (scaledBitmap.getWidth() > 1024) {

                            double aspectRatio = (double) scaledBitmap.getHeight() / (double) scaledBitmap.getWidth();
                            int targetHeight = (int) (1024 * aspectRatio);

                            scaledBitmap = Bitmap.createScaledBitmap(
                                    scaledBitmap, 1024, targetHeight, false);

                        }

                        // The bitmap is only handed out once it has been fully rotated and scaled
                        bitmap = scaledBitmap;
                        bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, stream);
                    } else {
                        Log.e("", "Some error occurred, please try again");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception while decoding  " + e.getMessage());
                }
            }
        }
        return bitmap;
    }


}
