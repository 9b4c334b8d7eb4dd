/*
 * Delivers the file path of a screenshot that has been taken.
 */
package com.ralsatec.listener;

public interface IScreenShotListener {
    void onScreenShot(String path);
}
