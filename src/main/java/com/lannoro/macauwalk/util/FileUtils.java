/*
 * Manages the app's cache directories obtained from SDCardUtils.getCacheDir. It clears them
 * recursively, moves cover images into a cover folder and shrinks images before upload.
 * compressUploadImage checks the file size; when the file is at or above the limit, it decodes a
 * downsampled bitmap and re-encodes it as a JPEG temp file in the upload folder. Smaller files are
 * returned as they are.
 */
package com.lannoro.macauwalk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lannoro.lib.util.SDCardUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
    /**
     * 1 MiB, that is 1048576 bytes; files of this size or larger are recompressed.
     */
    private static final long UPLOAD_IMAGE_MAXSIZE = 1 * 1024 * 1024;

    private static final String CACHE_DIR = "cache";
    /**
     * Both subfolders sit under CACHE_DIR, so clearCache also removes upload and cover files.
     */
    private static final String UPLOAD_DIR = CACHE_DIR + File.separator + "upload";
    private static final String COVER_DIR = CACHE_DIR + File.separator + "cover";

    /**
     * 清空缓存
     */
    public static void clearCache(Context context) {
        File file = SDCardUtils.getCacheDir(context, CACHE_DIR);
        deleteDirectory(file);
    }

    /**
     * 清空上传目录
     */
    public static void clearUpload(Context context) {
        File dir = SDCardUtils.getCacheDir(context, UPLOAD_DIR);
        deleteDirectory(dir);
    }

    /**
     * 移动文件至封面目录
     */
    public static String moveToCover(Context context, File coverFile) {
        String filepath = null;

        File dir = SDCardUtils.getCacheDir(context, COVER_DIR);
        if (dir != null) {
            File targetFile = new File(dir.getAbsolutePath(), coverFile.getName());
            // The file keeps its name; null is returned if the cover folder is unavailable or the
            // rename fails, for example across storage volumes.
            if (coverFile.renameTo(targetFile)) {
                filepath = targetFile.getAbsolutePath();
            }
        }

        return filepath;
    }

    /**
     * Returns only whether dirFile itself was removed: failures on its children are not reported,
     * and a plain file passed in is simply deleted.
     */
    private static boolean deleteDirectory(File dirFile) {
        boolean result = false;

        if (dirFile == null || !dirFile.exists()) {
            return result;
        }

        // delete the directory's contents first
        if (dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            final int length = files.length;
            for (int i = 0; i < length; i++) {
                if (files[i].isFile()) {
                    deleteFile(files[i]);
                } else {
                    deleteDirectory(files[i]);
                }
            }
        }

        // delete the directory itself once its contents are gone.
        result = dirFile.delete();

        return result;
    }

    private static boolean deleteFile(File file) {
        boolean result = false;

        // Directories and missing paths are left alone and give false.
        if (file.isFile() && file.exists()) {
            result = file.delete();
        }

        return result;
    }

    /**
     * 获取临时上传路径
     */
    public static File getUploadDir(Context context) {
        File dir = SDCardUtils.getCacheDir(context, UPLOAD_DIR);
        return dir;
    }

    /**
     * 压缩用于上传的图片
     */
    public static File compressUploadImage(Context context, String imagePath) {
        File uploadDir = FileUtils.getUploadDir(context);
        return scal(context, uploadDir, imagePath, UPLOAD_IMAGE_MAXSIZE);
    }

    public static File compressUploadImage(Context context, String imagePath, long fileMaxSize) {
        File uploadDir = FileUtils.getUploadDir(context);
        return scal(context, uploadDir, imagePath, fileMaxSize);
    }

    /**
     * Returns imagePath's own file when it is below fileMaxSize or cannot be decoded; otherwise it
     * returns a new JPEG in storageDir and leaves the source untouched.
     */
    private static File scal(Context context, File storageDir, String imagePath, long fileMaxSize) {
        File outputFile = new File(imagePath);
        long fileSize = outputFile.length();
        final long maxSize = fileMaxSize;
        if (fileSize >= maxSize) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int height = options.outHeight;
            int width = options.outWidth;
            // File size grows roughly with pixel count, so each side is divided by the square root
            // of the size ratio. A 4 MiB file with a 1 MiB limit gives scale 2 and inSampleSize
            // (int) 2.5 = 2, keeping a quarter of the pixels. A 2 MiB file gives scale about 1.41
            // and inSampleSize 1, so only the JPEG re-encoding shrinks it.
            double scale = Math.sqrt((float) fileSize / maxSize);
            options.outHeight = (int) (height / scale);
            options.outWidth = (int) (width / scale);
            // Adding 0.5 before the cast rounds to the nearest whole sample size.
            options.inSampleSize = (int) (scale + 0.5);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            if (bitmap == null) {
                return outputFile;
            }

            outputFile = new File(createImageFile(storageDir, context).getPath());

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(outputFile);
                // Quality 80 gives up some detail for a smaller file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeSilently(fos);
            }

            if (!bitmap.isRecycled()) {
                // Frees the bitmap's pixel memory once the JPEG has been written.
                bitmap.recycle();
            } else {
                File file = new File(outputFile.getPath());
                outputFile = new File(createImageFile(storageDir, context).getPath());
                FileUtils.copyFileUsingFileChannels(file, outputFile);
            }
        }

        return outputFile;
    }

    private static boolean copyFileUsingFileChannels(File source, File dest) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            if (source.exists()) {
                inputChannel = new FileInputStream(source).getChannel();
                outputChannel = new FileOutputStream(dest).getChannel();
                // Copies inputChannel.size() bytes into dest from position 0; the method returns
                // false when the source is missing or an IOException occurs.
                outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeSilently(inputChannel);
            closeSilently(outputChannel);
        }
    }

    /**
     * @return uri of a new temporary jpg file in storageDir
     */
    private static Uri createImageFile(File storageDir, Context context) {
        // createTempFile inserts a unique number between the prefix and ".jpg", so calls within
        // the same second still get distinct names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(image);
    }

    /**
     * Ignores null and swallows any Throwable, so closing in a finally block cannot replace the
     * method's result.
     */
    private static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }

        try {
            c.close();
        } catch (Throwable t) {
        }
    }
}
