/*
 * Mutable holder for a share channel's name, which ShareAdapter reports on click, and its icon
 * drawable name.
 */
package com.calvero.client.ui.share;

public class ShareChannel {
    private String name;
    private String iconName;

    public ShareChannel() {
    }

    public String getIconName() {
        return iconName;
    }

    public String getName() {
        return name;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setName(String name) {
        this.name = name;
    }
}
