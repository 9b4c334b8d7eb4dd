/*
 * Stores the current role (id, name, server id and name, level) in a fixed preferences file and
 * reads it back, and offers typed get and put access to a second preferences file whose name is
 * decrypted on every call. Role writes run on ExecutorManager's executor and commit with apply, so
 * a read right after saveRoleInfo may still see the old values. Every method swallows exceptions:
 * reads fall back to null or to the caller's default, and failed writes are dropped without
 * notice.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.bean.RoleInfo;

public class RoleSpUtils {
    private static final String roleSpName = "u_role_sp_name";
    /**
     * Overwritten with the same decrypted name at the start of every getSpValue and putSpValue
     * call; neither method reads it before assigning it.
     */
    private static String spFileName;

    /**
     * Returns null unless both roleId and serverId are stored and non-empty; the other three
     * fields fall back to "" when absent.
     */
    public static RoleInfo getRoleInfo(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(roleSpName, Context.MODE_PRIVATE);
            String roleId = sharedPreferences.getString("roleId", "");
            String serverId = sharedPreferences.getString("serverId", "");
            if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
                Log.d("SpUtils", "getRoleSpData: roleId or serverName is empty, roleId = " + roleId + ", serverId = " + serverId);
                return null;
            }
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleId(roleId);
            roleInfo.setRoleName(sharedPreferences.getString("roleName", ""));
            roleInfo.setServerId(serverId);
            roleInfo.setServerName(sharedPreferences.getString("serverName", ""));
            roleInfo.setRoleLevel(sharedPreferences.getString("roleLevel", ""));
            return roleInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The getter is chosen by defValue's runtime class: passing 0 autoboxes to Integer and uses
     * getInt, while 0L uses getLong. A null defValue throws in getClass and the catch returns
     * null; an unlisted type such as Double, or a stored value of another type, ends with defValue
     * returned.
     */
    public static Object getSpValue(Context context, String key, Object defValue) {
        try {
            spFileName = CryptoUtils2.decrypt(Constants.encryptedSpFileName, CryptoUtils2.getKey());
            String type = defValue.getClass().getSimpleName();
            SharedPreferences sharedPreferences = AppInitHelper.getContext().getSharedPreferences(spFileName, Context.MODE_PRIVATE);
            if ("String".equals(type)) {
                return sharedPreferences.getString(key, (String) defValue);
            } else if ("Integer".equals(type)) {
                return sharedPreferences.getInt(key, (Integer) defValue);
            } else if ("Boolean".equals(type)) {
                return sharedPreferences.getBoolean(key, (Boolean) defValue);
            } else if ("Float".equals(type)) {
                return sharedPreferences.getFloat(key, (Float) defValue);
            } else if ("Long".equals(type)) {
                return sharedPreferences.getLong(key, (Long) defValue);
            }
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * The fields of roleInfo are read when the task runs, not at call time, so changes made to it
     * after this call can still be saved; a null roleInfo throws inside run and nothing is
     * written.
     */
    public static void saveRoleInfo(final Context context, final RoleInfo roleInfo) {
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences.Editor editor = context.getSharedPreferences(roleSpName, Context.MODE_PRIVATE).edit();
                    editor.putString("roleId", roleInfo.getRoleId());
                    editor.putString("roleName", roleInfo.getRoleName());
                    editor.putString("serverId", roleInfo.getServerId());
                    editor.putString("serverName", roleInfo.getServerName());
                    editor.putString("roleLevel", roleInfo.getRoleLevel());
                    editor.apply();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Chooses the setter from value's runtime class; an unlisted type still applies an empty edit,
     * and a null value throws before any edit, so nothing is stored.
     */
    public static void putSpValue(Context context, String key, Object value) {
        try {
            spFileName = CryptoUtils2.decrypt(Constants.encryptedSpFileName, CryptoUtils2.getKey());
            String type = value.getClass().getSimpleName();
            SharedPreferences sharedPreferences = AppInitHelper.getContext().getSharedPreferences(spFileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if ("String".equals(type)) {
                editor.putString(key, (String) value);
            } else if ("Integer".equals(type)) {
                editor.putInt(key, (Integer) value);
            } else if ("Boolean".equals(type)) {
                editor.putBoolean(key, (Boolean) value);
            } else if ("Float".equals(type)) {
                editor.putFloat(key, (Float) value);
            } else if ("Long".equals(type)) {
                editor.putLong(key, (Long) value);
            }
            editor.apply();
        } catch (Exception e) {
        }
    }
}
