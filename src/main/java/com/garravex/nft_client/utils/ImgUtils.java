package com.garravex.nft_client.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtils {
    private static final int MAX_SIDE = 1280;

    /**
     * Scales the picture at srcPath down to at most MAX_SIDE pixels a side and writes it as JPEG of
     * the given quality (0-100) to targetPath. Returns targetPath, or srcPath if that fails.
     */
    public static String compressImage(String srcPath, String targetPath, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        File target = new File(targetPath);
        target.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return targetPath;
        } catch (IOException e) {
            return srcPath;
        } finally {
            bitmap.recycle();
        }
    }
}
