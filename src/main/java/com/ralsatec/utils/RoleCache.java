/*
 * Singleton over RoleSpUtils: it stores the account-switch flag under "sw_login" and reads back
 * the role saved on the device.
 */
package com.ralsatec.utils;

import com.ralsatec.bean.RoleInfo;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The roles RoleSpUtils keeps on the device, and the init reply's account-switch setting.
 */
public class RoleCache {
    private static final RoleCache instance = new RoleCache();

    public static RoleCache getInstance() {
        return instance;
    }

    public void saveSwitchLogin(Context context, Boolean open) {
        RoleSpUtils.putSpValue(context, "sw_login", open);
    }

    /**
     * Returns a new list holding at most one role, the one stored, and an empty list when none is
     * stored; it reads through AppInitHelper's context rather than a caller's.
     */
    public List<RoleInfo> getRoleList() {
        List<RoleInfo> list = new ArrayList<>();
        RoleInfo role = RoleSpUtils.getRoleInfo(AppInitHelper.getContext());
        if (role != null) {
            list.add(role);
        }
        return list;
    }
}
