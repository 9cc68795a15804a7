/*
 * Stand-in for the social SDK (sign-in and sharing, a separate SDK that cannot be had here). It
 * lets the social Unity bridge run; see README, "Stand-ins".
 */
package com.drateno.social.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Yodo1ShareBitmapUtils {

    /** The asset decoded, or null when it can't be read. */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
