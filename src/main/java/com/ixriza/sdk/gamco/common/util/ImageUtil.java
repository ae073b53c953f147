/*
 * Reads pictures through the content resolver in two passes, first for size only, then decoded
 * with a sample size; the thumbnail is cut from that decoded copy, and saveBitmap writes a bitmap
 * out as a private JPEG.
 */
package com.ixriza.sdk.gamco.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Prepares a picture chosen from the gallery for a post: a scaled copy to upload, a square
 * thumbnail to show, and the file the upload is read from.
 */
public class ImageUtil {

    /**
     * The longest side of the uploaded picture, in pixels.
     */
    private static final int UPLOAD_MAX_SIDE = 1280;
    /**
     * The side of the thumbnail shown while writing, in pixels.
     */
    private static final int THUMB_SIDE = 300;

    /**
     * The picture scaled down by powers of two until its longest side is at most
     * UPLOAD_MAX_SIDE, e.g. 4000x3000 becomes 1000x750. Null when the uri holds no picture that can
     * be read.
     */
    public static Bitmap parseUploadBitmap(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass returns no bitmap; it only fills outWidth and outHeight, which stay not
        // positive when the stream cannot be decoded.
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Integer division, doubling until the longest side fits: 2600x1000 gives 2600 at 1, 1300
        // at 2 (still over 1280), then 650 at 4, so the picture is read at 650x250.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > UPLOAD_MAX_SIDE) {
            sampleSize *= 2;
        }
        // A new Options, since the old one still asks for bounds only and would return no bitmap.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return decode(context, uri, options);
    }

    /**
     * The middle square of the picture, THUMB_SIDE wide; null when it cannot be read.
     */
    public static Bitmap generateCutedBitmap(Context context, Uri uri) {
        Bitmap bitmap = parseUploadBitmap(context, uri);
        if (bitmap == null) {
            return null;
        }
        // Scaled and cropped around the centre to a THUMB_SIDE square.
        return ThumbnailUtils.extractThumbnail(bitmap, THUMB_SIDE, THUMB_SIDE);
    }

    /**
     * Saves the bitmap as a JPEG in the app's files directory and returns the file's name, or null
     * when it cannot be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        // Named by the current time in milliseconds; openFileOutput with MODE_PRIVATE replaces any
        // file of the same name.
        String name = "post_picture_" + System.currentTimeMillis() + ".jpg";
        try {
            FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
            // JPEG at quality 85 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
            return name;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any failure to open or decode is printed and turned into null, which both public readers
     * pass on.
     */
    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
