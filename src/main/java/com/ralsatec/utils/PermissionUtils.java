/*
 * Asks PackageManager whether the app's own package has been granted a named permission, and
 * answers false if the lookup throws.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 动态权限检测工具
 */
public class PermissionUtils {

    /**
     * 检测"是否拥有指定的权限"辅助方法
     *
     * @param permission 权限名称
     * @return true:已经拥有该权限；false:没有该权限
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            //通过核对 PackageManager.PERMISSION_GRANTED 的值来判断是否生效
            int result = context.getPackageManager()
                    .checkPermission(permission, context.getPackageName());
            //返回boolean
            return result == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as a null context, counts as not granted.
        return false;
    }
}
