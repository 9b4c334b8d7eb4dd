/*
 * Receives the outcome of decoding a still image: either a Result or a failure.
 */
package com.hu.zxlib.decode;

import com.hu.zxing.Result;

public interface DecodeImgCallback {
    void onImageDecodeSuccess(Result result);

    void onImageDecodeFailed();
}
