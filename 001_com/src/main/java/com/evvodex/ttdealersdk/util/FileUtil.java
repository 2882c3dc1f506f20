package com.evvodex.ttdealersdk.util;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Scratch files of the scanning flow. basePath is known without a Context: the platform points
 * java.io.tmpdir at the app's own cache folder.
 */
public class FileUtil {

    public static final String basePath = System.getProperty("java.io.tmpdir") + "/ttdealersdk";

    private static final String PHOTO_FILE = "photo.jpg";

    public static void createDirs() {
        new File(basePath).mkdirs();
    }

    /**
     * Stores the identity photo for the form and returns the bytes stored, or null when there is
     * none or it cannot be written.
     */
    public static byte[] writeImage(Activity activity, byte[] image) {
        if (image == null || image.length == 0) {
            return null;
        }
        File file = new File(basePath, PHOTO_FILE);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(image);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return image;
    }

    /**
     * Removes the files of the previous scan.
     */
    public static void clearCache() {
        File[] files = new File(basePath).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Returns null when the file cannot be read.
     */
    public static byte[] readBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap as a JPEG, creating the folder when needed.
     */
    public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
