/*
 * A plain bean that callers fill through its setters and read through its getters. The type field
 * picks what is shared: 2 means an image at imagePath, and any other value means a link built from
 * url, title and text.
 */
package com.ralsatec.bean;

/**
 * What to share: type 2 is an image at imagePath, any other type a link.
 */
public class ShareInfo {
    /**
     * Only the value 2 means an image, so the default of 0 reads as a link.
     */
    private int type;
    private String imagePath;
    private String url;
    private String title;
    private String text;
    private String appName;

    public int getType() {
        return type;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
