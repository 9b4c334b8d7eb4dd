/*
 * Static factories that build OkHttp Request objects for GET, form POST, JSON POST and multipart
 * uploads, from RequestParams or plain maps. Each factory first fills its body or query string and
 * then takes a builder from newRequestBuilder, which attaches the caller's tag when one is given.
 * The two multipart factories share buildFormBuilder for their text fields and then append file
 * parts after them. No method keeps state between calls.
 */
package com.calvero.common.okhttp;

import com.nt.okhttp3.FormBody;
import com.nt.okhttp3.MediaType;
import com.nt.okhttp3.MultipartBody;
import com.nt.okhttp3.Request;
import com.nt.okhttp3.RequestBody;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.UrlUtils;
import storage.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import annotations.NotNull;
import annotations.Nullable;

public class CommonRequest {
    private static final String TAG = "[CommonRequest]";

    /**
     * Public, so other callers can build JSON bodies with the same utf-8 content type that
     * postJson uses.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Used for each file part's own body; the overall multipart type comes from MultipartBody.FORM
     * in buildFormBuilder.
     */
    private static final MediaType MULTIPART_MEDIA_TYPE = MediaType.parse("multipart/form-data; charset=utf-8");

    /**
     * No method is set, so the builder's default, GET, applies.
     */
    public static Request get(@NotNull String url, Object tag) {
        Request.Builder requestBuilder = newRequestBuilder(tag);
        return requestBuilder.url(url).build();
    }

    public static Request getWithQuery(@NotNull String url, Object tag, @Nullable RequestParams params) {
        StringBuilder sb = new StringBuilder(url);
        // The '?' is always appended and every pair ends with '&', so trimming the last character
        // removes the trailing '&', or the lone '?' when there are no params. For example, url "a"
        // with {x:"b"} becomes "a?x=b&" and then "a?x=b".
        sb.append("?");
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                // Each value must be a String because of the cast, and only values are URL-encoded
                // while keys go in as given. Pair order follows the ConcurrentHashMap iteration
                // and is not fixed.
                sb.append(entry.getKey()).append("=")
                        .append(UrlUtils.urlEncode((String) entry.getValue())).append("&");
            }
        }

        Request.Builder requestBuilder = newRequestBuilder(tag);
        return requestBuilder
                .get()
                .url(sb.substring(0, sb.length() - 1))
                .build();
    }

    public static Request postForm(@NotNull String url, Object tag, @NotNull RequestParams params) {
        FormBody.Builder requestBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            // String.valueOf accepts any value type here, and null values cannot occur because
            // RequestParams drops them.
            requestBodyBuilder.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        FormBody requestBody = requestBodyBuilder.build();
        Request.Builder requestBuilder = newRequestBuilder(tag);

        return requestBuilder
                .url(url)
                .post(requestBody)
                .build();
    }

    public static Request postJson(@NotNull String url, Object tag, @NotNull RequestParams params) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, JsonUtils.mapToJson(params.getParams()).toString());
        Request.Builder requestBuilder = newRequestBuilder(tag);

        return requestBuilder
                .post(requestBody)
                .url(url)
                .build();
    }

    public static Request postMultipart(@NotNull String url, Object tag, @Nullable Map<String, Object> params, @NotNull Map<String, List<File>> fileParams) {
        // Text fields are added first, so they come before the file parts in the body.
        MultipartBody.Builder builder = buildFormBuilder(params);

        for (Map.Entry<String, List<File>> eFile : fileParams.entrySet()) {
            String name = eFile.getKey();
            List<File> files = eFile.getValue();
            // A null list is skipped, as is each null file within a list, and several files under
            // one name produce repeated parts with that field name.
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file != null) {
                    // The upload name is the file's own name, and the file contents are read when
                    // the body is written, not here.
                    builder.addFormDataPart(name, file.getName(), RequestBody.create(MULTIPART_MEDIA_TYPE, file));
                }
            }
        }
        MultipartBody requestBody = builder.build();
        Request.Builder requestBuilder = newRequestBuilder(tag);

        return requestBuilder
                .post(requestBody)
                .url(url)
                .build();
    }

    // map type for files
    public static Request postNestedFiles(@NotNull String url, Object tag, @Nullable Map<String, Object> params, @NotNull Map<String, Map<String, List<File>>> fileParams) {
        // Works like postMultipart, except that files are grouped under an inner key that is
        // folded into each upload name, while the outer key is the field name.
        MultipartBody.Builder builder = buildFormBuilder(params);

        for (Map.Entry<String, Map<String, List<File>>> fieldEntry : fileParams.entrySet()) {
            String name = fieldEntry.getKey();
            Map<String, List<File>> eFiles = fieldEntry.getValue();
            if (eFiles == null) {
                continue;
            }
            for (Map.Entry<String, List<File>> eFile : eFiles.entrySet()) {
                String innerKey = eFile.getKey();
                List<File> files = eFile.getValue();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    if (file != null) {
                        String extension = FileUtils.getFileExtension(file.getName());
                        // The inner key goes between the base name and the extension. If the
                        // FileUtils helpers split at the last dot, then "photo.jpg" under inner
                        // key "front" is sent as "photo_front.jpg".
                        String uploadName =
                                FileUtils.removeFileExtension(file.getName()) + "_" + innerKey + "." + extension;
                        builder.addFormDataPart(name, uploadName,
                                RequestBody.create(MULTIPART_MEDIA_TYPE, file));
                    }
                }
            }
        }
        MultipartBody requestBody = builder.build();
        Request.Builder requestBuilder = newRequestBuilder(tag);

        return requestBuilder
                .post(requestBody)
                .url(url)
                .build();
    }

    private static MultipartBody.Builder buildFormBuilder(Map<String, Object> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                Object k = e.getKey();
                Object v = e.getValue();
                // Entries with a null key or null value are skipped instead of being sent as the
                // text "null".
                if (k != null && v != null) {
                    builder.addFormDataPart(e.getKey(), String.valueOf(v));
                }
            }
        }
        return builder;
    }

    private static Request.Builder newRequestBuilder(Object tag) {
        Request.Builder builder = new Request.Builder();
        // A null tag is not passed to the builder at all.
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }
}
