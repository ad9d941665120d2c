/*
 * Image helpers for Uris and bitmaps: reading rotation, choosing a decode sample size, decoding a
 * scaled and rotated bitmap, saving as JPEG, and checking that a Uri decodes. loadScaledBitmap
 * ties these together. It reads the bounds, asks calculateInSampleSize for a factor, decodes, then
 * lets rotateBitmap apply the caller's rotation in degrees, the unit getImageOrientation returns.
 * Streams are opened through the context's ContentResolver, so both content and file Uris work.
 */
package com.baidu.qingpai.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static int getImageOrientation(Context context, Uri imageFileUri) {
        String scheme = imageFileUri.getScheme();
        int orientation = 0;
        if (context == null || scheme == null || scheme.equals("")) {
            return orientation;
        }
        if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            // Check if the orientation is stored as metadata
            String[] orientationColumn = {MediaStore.Images.ImageColumns.ORIENTATION};
            // loadInBackground runs the query directly on the calling thread, so this call blocks
            // until the cursor is ready.
            Cursor cur = new CursorLoader(context, imageFileUri, orientationColumn, null, null,
                    null).loadInBackground();
            if (cur == null) {
                return orientation;
            }
            try {
                // A missing column throws IllegalArgumentException, caught below, which leaves 0;
                // an empty cursor also leaves 0.
                int orientationColumnIndex = cur
                        .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
                if (cur.moveToFirst()) {
                    orientation = cur.getInt(orientationColumnIndex);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
            QingPaiLog.logDebug("ImageUtility", "scheme is file");
            // For a local file, read the orientation from its EXIF data
            try {
                String fileName = imageFileUri.getPath();
                QingPaiLog.logDebug("ImageUtility", "fileName is " + fileName);
                //find and set the correct orientation. Default is 0.
                if (isNonEmpty(fileName)) {
                    ExifInterface exif = new ExifInterface(fileName);
                    int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            -1);
                    // A missing tag gives -1 and keeps 0, and EXIF values other than the three
                    // rotations, such as flips, also map to 0. Any exception, for example from an
                    // unreadable file, is caught below and 0 is returned.
                    if (exifOrientation != -1) {
                        switch (exifOrientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                orientation = 90;
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_180:
                                orientation = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                orientation = 270;
                                break;

                            default:
                                orientation = 0;
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        QingPaiLog.logDebug("ImageUtility", "degress is " + orientation);
        return orientation;
    }
    
    /**
     * Chooses a decode factor from the larger rounded ratio of actual to requested size. It snaps
     * that factor down to a power of two only when the power is within 20%, and the factor stays 1
     * when the image already fits both limits.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        QingPaiLog.logDebug("ImageUtility", "old width = " + width + ", old height = " + height);
        QingPaiLog.logDebug("ImageUtility",
                "new width = " + reqWidth + ", new height = " + reqHeight);
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            QingPaiLog.logDebug(
                    "ImageUtility",
                    String.format("the inSamplewidth  is %d and sampleheight is %d",
                            heightRatio, widthRatio));
            // A 4000x3000 image requested at 1000x1000 gives a width ratio of 4 and a height ratio
            // of 3, so the factor is 4.
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
            int exactInSize = inSampleSize;
            if (inSampleSize <= 1) {
                inSampleSize = 1;
            }
            // find the nearest bigger power of 2  
            int inSamplePower = 1;
            while (inSamplePower <= inSampleSize) {
                inSamplePower *= 2;
            }
            if(((float)exactInSize / (inSamplePower/2))<1.2f){
                inSampleSize = inSamplePower/2;
            }
             
        }
        QingPaiLog.logDebug("ImageUtility",
                String.format("the inSample size is %d", inSampleSize));
        return inSampleSize;
    }
    
    /**
     * Decodes in two passes, bounds first and then sampled pixels. Returns null for null
     * arguments, sizes below 1, or unreadable or zero-size images. Otherwise returns the bitmap
     * rotated by orientation.
     */
    public static Bitmap loadScaledBitmap(Context context, Uri imageFileUri, int reqWidth,
            int reqHeight, int orientation) {
        // Rejecting sizes below 1 here also keeps calculateInSampleSize from dividing by zero.
        if (context == null || imageFileUri == null || reqWidth <= 0 || reqHeight <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        QingPaiLog.logDebug("ImageUtility", "orientation is " + orientation);
        QingPaiLog.logDebug("ImageUtility", "uri is " + imageFileUri);
        try {
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(imageFileUri);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                return bitmap;
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes bounds only, filling outWidth and outHeight without
            // allocating pixels. It consumes the stream, which is why the stream is reopened for
            // the real decode.
            options.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeStream(inputStream, null, options);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return bitmap;
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return bitmap;
            }
            QingPaiLog.logDebug("ImageUtility",
                    "before bitmap time is " + System.currentTimeMillis());
            // Zero or negative bounds mean the stream was not a decodable image.
            if (options.outHeight <= 0 || options.outWidth <= 0) {
                return null;
            }
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            QingPaiLog.logDebug("ImageUtility", "after calculateInSampleSize time is "
                    + System.currentTimeMillis());
            options.inJustDecodeBounds = false;
            try {
                inputStream = context.getContentResolver().openInputStream(imageFileUri);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                return bitmap;
            }
            // After this decode, outWidth and outHeight hold the sampled bitmap's size, so the
            // rotateBitmap call below covers the whole bitmap.
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            if (bitmap == null) {
                return null;
            }
            return rotateBitmap(bitmap, options.outWidth, options.outHeight, orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap; 
    }
    
    /**
     * Rotates the area from (0,0) of the given width and height by orientation degrees, with
     * filtering. When a new bitmap is made, the input is recycled, so callers must use only the
     * returned one. If createBitmap throws, the input comes back unrotated.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int width, int height, int orientation) {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            // createBitmap can return the same object, for instance with no rotation over the full
            // area; recycling it then would destroy the result.
            if (bitmap != rotatedBitmap) {
                // Remove the unneccessary bitmap from the memory
                bitmap.recycle();
                bitmap = rotatedBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    /**
     * Writes JPEG at quality 100 to the path. Returns false when the file cannot be opened, when
     * compress fails, or when another exception occurs before compress returns.
     */
    public static boolean saveBitmap(Bitmap bitmap, String fileName) {
        boolean saved = false;
        try {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(fileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return saved;
            }
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saved;
    }
    
    /**
     * False only for null or ""; whitespace counts as non-empty.
     */
    public static boolean isNonEmpty(String str) {
        return !(str == null || str.equals(""));
    }
    
    /**
     * Uses the same bounds-only pass as loadScaledBitmap and returns true only when both decoded
     * dimensions are positive. A null context or Uri, a missing file, or a failed close all give
     * false.
     */
    public static boolean isValidImage(Context context, Uri imageFileUri) {
        boolean isValid = false;
        if (context == null || imageFileUri == null) {
            return false;
        }
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(imageFileUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (options.outHeight > 0 && options.outWidth > 0) {
            isValid = true;
        }
        return isValid;
    }
    
}
