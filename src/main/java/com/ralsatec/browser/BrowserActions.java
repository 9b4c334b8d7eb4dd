package com.ralsatec.browser;

/**
 * What the browser's toolbar asks of the dialog that hosts it.
 */
public interface BrowserActions {
    void onClose();

    void share();
}
