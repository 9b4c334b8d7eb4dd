package com.ralsatec.bean;

/**
 * What to share: type 2 is an image at imagePath, any other type a link.
 */
public class ShareInfo {
    private int type;
    private String imagePath;
    private String url;
    private String title;
    private String text;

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
}
