/*
 * Builds a POST whose body depends on the file list. With at least one file it is
 * multipart/form-data: the text parameters come first, then one part per file carrying its field
 * name, filename and content type. With no files it falls back to a URL-encoded form of the
 * parameters alone.
 */
package com.lannoro.lib.okhttp.request;

import com.lannoro.lib.okhttp.builder.Pair;
import com.lannoro.lib.okhttp.builder.PostFileBuilder;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * PostFile请求
 */
public final class PostFileRequest extends HttpRequest {
    /**
     * Entries come from PostFileBuilder; a null or empty list selects the plain form branch.
     */
    private List<PostFileBuilder.FileInput> files;


    public PostFileRequest(String url, Object tag, List<Pair> params, List<PostFileBuilder.FileInput> fileParams) {
        super(url, tag, params);
        this.files = fileParams;
    }

    @Override
    protected Request buildRequest() {
        Request request;
        if (files != null && !files.isEmpty()) {
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null && !params.isEmpty()) {
                for (Pair pair : params) {
                    bodyBuilder.addFormDataPart(pair.getKey(), pair.getValue());
                }
            }
            for (PostFileBuilder.FileInput fileInput : files) {
                // OkHttp reads the file contents when the body is written, not here; the content
                // type string goes through MediaType.parse.
                bodyBuilder.addFormDataPart(fileInput.key,
                        fileInput.filename,
                        RequestBody.create(MediaType.parse(fileInput.contentType), fileInput.file));
            }
            request = builder.post(bodyBuilder.build()).build();
        } else {
            // With no parameters either, this posts an empty form body.
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            if (params != null && !params.isEmpty()) {
                for (Pair pair : params) {
                    bodyBuilder.add(pair.getKey(), pair.getValue());
                }
            }
            request = builder.post(bodyBuilder.build()).build();
        }
        return request;
    }
}
