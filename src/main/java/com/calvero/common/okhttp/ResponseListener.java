/*
 * Extends DisposeListener with a callback that receives the raw Response instead of its body text.
 */
package com.calvero.common.okhttp;

import com.nt.okhttp3.Response;

public interface ResponseListener extends DisposeListener {
    void onResponse(Response response);
}
