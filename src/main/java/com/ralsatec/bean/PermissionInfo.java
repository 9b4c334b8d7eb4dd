package com.ralsatec.bean;

/**
 * One line of the permission explanation: the permission's name, its icon url and why it is asked.
 */
public class PermissionInfo {
    private final String name;
    private final String icon;
    private final String desc;

    public PermissionInfo(String name, String icon, String desc) {
        this.name = name;
        this.icon = icon;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }
}
