/*
 * Receives the file path of a captured screenshot image as a string.
 */
package com.calvero.client.api.callback;

public interface IScreenShotCallback {

    /**
     * 返回截屏的图片地址
     */
    void onScreenShot(String pngPath);
}
