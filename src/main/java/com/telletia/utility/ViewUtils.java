/*
 * Shrinks images at decode time in two passes over the resource: the first reads the bounds only,
 * the second the pixels at the chosen sample size.
 */
package com.telletia.utility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers.
 */
public class ViewUtils {

    /**
     * Decodes the drawable at the largest power-of-two reduction that keeps it at least reqWidth
     * by reqHeight, so big images are not decoded at full size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        int inSampleSize = 1;
        // Doubles while the halved size still covers the request: 2000x1000 asked for 400x300
        // gives 2, since a factor of 4 leaves a height of 250, under 300.
        while ((options.outHeight / (inSampleSize * 2)) >= reqHeight
                && (options.outWidth / (inSampleSize * 2)) >= reqWidth) {
            inSampleSize *= 2;
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
