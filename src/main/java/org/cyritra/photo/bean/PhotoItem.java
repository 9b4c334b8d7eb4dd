package org.cyritra.photo.bean;

import java.io.Serializable;

/**
 * One local photo. selectIndex is its 1-based place among the selected photos, 0 when unselected.
 */
public class PhotoItem implements Serializable {
    public String path;
    public int selectIndex;
}
