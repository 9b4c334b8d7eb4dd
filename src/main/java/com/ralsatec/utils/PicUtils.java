/*
 * Writes a bitmap into the device gallery as a JPEG through MediaStore, under DCIM plus a
 * caller-chosen folder. From Android Q onward the location goes in RELATIVE_PATH. Below Q the code
 * first needs write-external-storage permission, creates the folder itself and puts the absolute
 * path in DATA. The two path-based methods decode an image file and hand it to saveBitmap; they
 * differ only in whether early failures reach a listener. Results reach the listener as plain
 * strings.
 */
package com.ralsatec.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.listener.IResultListener;

import java.io.File;
import java.io.OutputStream;

public class PicUtils {
    private static final String TAG = "PicUtils";

    /**
     * 保存Bitmap到指定目录
     *
     * @param caller  上下文
     * @param bmp     图片数据
     * @param fileDir 文件保存目录
     * @param picName 文件名称
     * @param listener 保存图片结果回调
     */
    public static void saveBitmap(final Activity caller, Bitmap bmp, String fileDir, String picName, IResultListener listener) {
        try {
            // 需要保存的图片信息,用于更新到手机图库
            ContentValues values = new ContentValues();
            // The name always gets a .jpg suffix, matching the JPEG MIME type and the compress
            // format below; for example, picName "shot" gives "shot.jpg".
            String fileName = picName + ".jpg";
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.TITLE, picName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis());
            // bmp must be non-null. A null bitmap throws here and is reported through the catch
            // block.
            values.put(MediaStore.MediaColumns.WIDTH, bmp.getWidth());
            values.put(MediaStore.MediaColumns.HEIGHT, bmp.getHeight());
            // android Q中不再使用DATA字段，而用RELATIVE_PATH代替
            // RELATIVE_PATH是相对路径不是绝对路径
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + fileDir);
            } else {
                // Below Q without the grant, the method requests the permission only if the
                // manifest declares it, and returns without saving either way. The caller must
                // call again after the user answers.
                boolean hasPermission = PermissionUtils.hasPermission(caller, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!hasPermission) {
                    String[] permissions = getRequestedPermissions(caller);
                    boolean needRequest = false;
                    if (permissions != null) {
                        for (String pm : permissions) {
                            if (pm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                needRequest = true;
                                break;
                            }
                        }
                    }
                    if (needRequest) {
                        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        // 30001 is the request code that comes back in the activity's
                        // permission-result callback. The listener is not called on this path.
                        ActivityCompat.requestPermissions(caller, mPermissionList, 30001);
                    } else {
                        if(listener != null){listener.onRet("No external storage permission!");}
                        Log.i(TAG, "保存失败，没有外部存储权限");
                    }
                    return;
                }
                String fileDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/" + Environment.DIRECTORY_DCIM + "/" + fileDir;
                // Android Q以下版本，只需要将文件保存到指定目录即可
                File appDir = new File(fileDirPath);
                if (!appDir.exists()) {
                    // Creates any missing parent folders as well as the target folder.
                    appDir.mkdirs();
                }
                // 文件的全路径名称
                String absolutePath = fileDirPath + "/" + fileName;
                values.put(MediaStore.MediaColumns.DATA, absolutePath);
            }


            ContentResolver resolver = caller.getContentResolver();
            // The insert creates the gallery entry before any bytes are written, and a null uri
            // skips the write step.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            String desc = "";
            if (uri != null) {
                OutputStream fos = resolver.openOutputStream(uri);
                if (fos != null) {
                    // Quality 100 is the highest JPEG quality setting.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                }
                if(listener != null){listener.onRet("success");}
                desc = "图片保存成功";
            } else {
                if(listener != null){listener.onRet("The image is already in the gallery");}
                desc = "保存失败,该图片已在图库中";
            }

            Log.i(TAG, desc);

        } catch (Exception e) {
            e.printStackTrace();
            // The listener gets the exception message prefixed with "failed,", and callers can
            // tell the outcomes apart only by these strings.
            if(listener != null){listener.onRet("failed,exception msg:" + e.getMessage());}
            Log.i(TAG, "保存失败 e:" + e.getMessage());
        }
    }



    /**
     * 保存Bitmap的静态方法
     *
     * @param caller  上下文
     * @param srcFilePath     图片源文件路径
     * @param fileDir 文件保存目录
     * @param picName 文件名称
     */
    public static void saveImageFromPath(final Activity caller, String srcFilePath, String fileDir, String picName) {
        try {

            //源文件的路径
            Log.i(TAG, "src file path:" + srcFilePath);
            // An empty or null path, or a missing file, returns silently; this variant has no
            // listener, so the caller gets no result.
            if (TextUtils.isEmpty(srcFilePath)) {
                Log.i(TAG, "src file is null");
                return;
            }

            File f = new File(srcFilePath);
            if (!f.exists()) {
                Log.i(TAG, "src file is not exist");
                return;
            }
            // decodeFile returns null for an unreadable image. saveBitmap then throws on the null
            // bitmap and logs the failure itself.
            Bitmap bmp = BitmapFactory.decodeFile(srcFilePath);
            saveBitmap(caller, bmp, fileDir, picName,null);



        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "保存失败 e:" + e.getMessage());
        }
    }


    /**
     * 保存Bitmap的静态方法
     *
     * @param caller  上下文
     * @param srcFilePath     图片源文件路径
     * @param fileDir 文件保存目录
     * @param picName 文件名称
     * @param listener 保存结果回调
     */
    public static void saveImageFromPathWithListener(final Activity caller, String srcFilePath, String fileDir, String picName,IResultListener listener) {
        try {

            //源文件的路径
            Log.i(TAG, "src file path:" + srcFilePath);
            // These early returns report the failure to the listener.
            if (TextUtils.isEmpty(srcFilePath)) {
                if(listener != null){listener.onRet("failed,src file is null");}
                Log.i(TAG, "src file is null");
                return;
            }

            File f = new File(srcFilePath);
            if (!f.exists()) {
                if(listener != null){listener.onRet("failed,src file is not exist");}
                Log.i(TAG, "src file is not exist");
                return;
            }
            // This is the same null-decode case as above, but here saveBitmap's catch reports it
            // to the listener as a failed result.
            Bitmap bmp = BitmapFactory.decodeFile(srcFilePath);
            saveBitmap(caller, bmp, fileDir, picName,listener);



        } catch (Exception e) {
            // saveBitmap catches its own exceptions, so this block only covers the checks above.
            // It does not notify the listener.
            e.printStackTrace();
            Log.i(TAG, "保存失败 e:" + e.getMessage());
        }
    }

    /**
     * Lists the permissions declared in the app's manifest. The result is null if the package
     * lookup fails or the app declares none.
     */
    private static String[] getRequestedPermissions(Context context)
    {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = pi.requestedPermissions;
            return permissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}
