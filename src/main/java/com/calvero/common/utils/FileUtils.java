/*
 * Resolves app, cache, public and root storage locations, reports external storage capacity in
 * megabytes, and reads or writes files as raw bytes or bitmaps. Most external path, size and save
 * methods first call isExternalStorageMounted and return null, 0 or false when storage is not
 * mounted. Byte saves all go through writeBytesToFile, which creates the named file inside a given
 * directory and reports success as a boolean. Reads go through readFileToBytes, whose array
 * loadBitmap decodes. Failures are printed rather than thrown, so callers must test for null or
 * false.
 */
package com.calvero.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Objects;

public class FileUtils {

    /**
     * Both suffixes are matched with contains rather than endsWith, so "a.png.tmp" also selects
     * PNG, while a mixed-case ".Png" matches neither and is saved as JPEG.
     */
    private static String PNG_SUFFIX = ".png";
    private static String PNG_SUFFIX_UPPER = ".PNG";

    /**
     * 获取应用外部文件目录，外部存储不可用时返回内部文件目录下的同名子目录
     *
     * @param context Context
     * @param name    子目录类型
     * @return File
     */
    public static File getFileDir(Context context, String name) {
        // file stays null unless storage is mounted and getExternalFilesDir returns a directory,
        // and that null is what triggers the internal fallback below; an exception before
        // assignment makes the method return null.
        File file = null;
        try {
            if (isExternalStorageMounted()) {
                file = context.getExternalFilesDir(name);
            }
            if (file == null) {
                // Each name gets its own folder here too, as getExternalFilesDir gives it.
                file = TextUtils.isEmpty(name) ? context.getFilesDir()
                        : new File(context.getFilesDir(), name);
                // The mkdirs result is ignored; it returns false when the folder already exists,
                // so repeated calls are harmless.
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 获取手机外部可用空间大小
     *
     * @return 以M为单位的容量
     */
    public static long getAvailableSdcardSize() {
        long size = 0;
        if (isExternalStorageMounted()) {
            StatFs stat = new StatFs(getExternalStoragePath());
            long blockSize, availableBlocks;
            availableBlocks = stat.getAvailableBlocksLong();
            blockSize = stat.getBlockSizeLong();
            // Block counts and sizes are longs, so the product does not overflow before the
            // division. Example: 1,000,000 free blocks of 4096 bytes give 4,096,000,000 bytes,
            // which divides to 3906 MB because integer division drops the .25.
            size = availableBlocks * blockSize / 1024 / 1024;
        }
        return size;
    }

    /**
     * 外部存储路径  一般是SD卡
     *
     * @return external storage path
     */
    public static String getExternalStoragePath() {
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    /**
     * 外部存储中缓存路径
     *
     * @param context Context
     * @return external cache path
     */
    public static String getExternalCachePath(Context context) {
        if (isExternalStorageMounted()) {
            return context.getExternalCacheDir().getAbsolutePath();
        }
        return null;
    }


    /**
     * 外部存储中按文件类型区分的文件目录路径
     * 无论是否存在SD卡都会返回一个路径 避免空指针问题
     *
     * @param context Context
     * @param subPath path
     * @return path
     */
    public static String getExternalFilesPath(Context context, String subPath) {
        String absolutePath = null;
        if (context.getExternalFilesDir(subPath) != null) {
            File externalFilesDir = Objects.requireNonNull(context.getExternalFilesDir(subPath));
            absolutePath = externalFilesDir.getAbsolutePath();
        }
        // When the external files dir is unavailable, absolutePath is still null here and the
        // app's internal cache dir is returned instead, so a missing SD card still yields a usable
        // path.
        if (TextUtils.isEmpty(absolutePath)) {
            absolutePath = context.getCacheDir().getAbsolutePath();
        }
        return absolutePath;
    }

    /**
     * 外部存储中的公共目录路径
     *
     * @param type Type to request from {@link Environment}. Like :Environment.DIRECTORY_DOWNLOADS;
     * @return String external storage path
     */
    public static String getPublicDirectoryPath(String type) {
        // Unlike the methods around it, this path is returned without checking mount state.
        String rootDirDirectory = Environment.getExternalStoragePublicDirectory(type).toString();
        return rootDirDirectory;
    }


    /**
     * 获取手机外部存储总空间大小
     *
     * @return 以M为单位的容量
     */
    public static long getTotalSdcardSize() {
        long size = 0;
        if (isExternalStorageMounted()) {
            StatFs stat = new StatFs(getExternalStoragePath());
            long blockSize, totalBlocks;
            totalBlocks = stat.getBlockCountLong();
            blockSize = stat.getBlockSizeLong();
            // Same formula as getAvailableSdcardSize, but it uses the total block count instead of
            // the free blocks.
            size = totalBlocks * blockSize / 1024 / 1024;
        }
        return size;
    }

    /**
     * 判断外部存储是否可用
     *
     * @return true or false
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts as available, so a read-only mount returns false and disables
        // every writer that checks it.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 将源文件转换成byte组
     * <p>将源文件转换成byte组</p>
     *
     * @param captureFilePath 源文件路径
     * @return 字节流
     */
    public static byte[] readFileToBytes(String captureFilePath) {
        byte[] dataBuffer = null;
        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // Copies in 8 KB chunks until read returns -1. A 20,000-byte file is read as 8192,
            // 8192 and 3616 bytes.
            byte[] buffer = new byte[8192];
            int bytesRead;
            byteArrayOutputStream = new ByteArrayOutputStream();
            File file = new File(captureFilePath);
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
                byteArrayOutputStream.flush();
            }
            // dataBuffer is set only after the whole file is read. A missing file or a null path
            // throws, so null is returned, and the finally block closes both streams either way.
            dataBuffer = byteArrayOutputStream.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeOutputStream(byteArrayOutputStream);
            IoUtils.closeInputStream(bufferedInputStream);
        }
        return dataBuffer;
    }

    /**
     * Unlike the rest of the class this is an instance method. It returns null when the file
     * cannot be read or its bytes are not a decodable image.
     */
    public Bitmap loadBitmap(String filePath) {
        Bitmap bitmap = null;
        byte[] bytes = FileUtils.readFileToBytes(filePath);
        if (bytes != null) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return bitmap;
    }


    /**
     * 在SD卡上创建文件
     */
    public static boolean saveBytesToSdcard(byte[] data, String directoryPath, String filename) {
        boolean flag = false;
        if (isExternalStorageMounted()) {
            // directoryPath is appended under the external storage root, and missing folders are
            // created first.
            File dir = new File(getExternalStoragePath() + File.separator + directoryPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // FileOutputStream without append truncates, so an existing file with the same name is
            // overwritten.
            if (writeBytesToFile(data, filename, null, dir)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 存到缓存文件中
     */
    public static boolean saveBytesToExternalCache(byte[] data, String filename, Context context) {
        if (!isExternalStorageMounted()) {
            return false;
        }
        return writeBytesToFile(data, filename, null, context.getExternalCacheDir());
    }

    /**
     * 存到files文件中
     */
    public static boolean saveBytesToExternalFiles(byte[] data, String type, String filename, Context context) {
        if (!isExternalStorageMounted()) {
            return false;
        }

        return writeBytesToFile(data, filename, null, context.getExternalFilesDir(type));
    }

    /**
     * 存到外部存储的公共目录中
     */
    public static boolean saveBytesToPublicDir(byte[] data, String type, String filename) {
        if (!isExternalStorageMounted()) {
            return false;
        }
        return writeBytesToFile(data, filename, null, Environment.getExternalStoragePublicDirectory(type));
    }

    /**
     * 将图片保存到外部缓存目录，文件名含.png时按PNG保存，否则按JPEG保存
     */
    public static boolean saveBitmap(Bitmap bitmap, String filename, Context context) {
        if (isExternalStorageMounted()) {
            File dir = context.getExternalCacheDir();
            BufferedOutputStream bufferedOutputStream = null;
            try {
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new File(dir, filename)));
                // "photo.PNG" is saved as PNG and "photo.jpg" as JPEG, both at quality 100, a
                // value the PNG format ignores because it is lossless.
                if (filename.contains(PNG_SUFFIX) || filename.contains(PNG_SUFFIX_UPPER)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                }
                bufferedOutputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                IoUtils.closeOutputStream(bufferedOutputStream);
            }
            return true;
        }
        return false;
    }

    /**
     * 字节写入文件
     */
    private static boolean writeBytesToFile(byte[] data, String filename,
                                            BufferedOutputStream bufferedOutputStream, File dir) {
        try {
            bufferedOutputStream = new BufferedOutputStream((new FileOutputStream(new File(dir, filename))));
            bufferedOutputStream.write(data);
            bufferedOutputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeOutputStream(bufferedOutputStream);
        }
        return false;
    }

}
