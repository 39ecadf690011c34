package com.lannoro.lib.okhttp.builder;

import com.lannoro.lib.okhttp.request.HttpRequest;
import com.lannoro.lib.okhttp.request.PostFileRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * PostFile请求构造器
 */
public final class PostFileBuilder extends RequestBuilder {

    private static final String STREAM_TYPE = "application/octet-stream";
    private static final String IMAGE_TYPE = "image/png";

    /**
     * Files added by files(), addFile() and addImage() accumulate in call order; nothing is
     * deduplicated.
     */
    private List<FileInput> files = new ArrayList<>();

    @Override
    public HttpRequest build() {
        // With no files, PostFileRequest sends a plain form body instead of multipart.
        return new PostFileRequest(url, tag, pairList, files).build();
    }

    /**
     * 添加多个文件，已含文件类型描述{@link FileInput}
     *
     * @param files 文件集合
     * @return 返回{@link PostFileBuilder}
     */
    public PostFileBuilder files(List<FileInput> files) {
        // The list is copied element by element, so later changes to the caller's list are not
        // seen here.
        this.files.addAll(files);
        return this;
    }

    /**
     * 添加单个文件，文件类型默认为{@link #STREAM_TYPE}
     *
     * @param name     请求中参数的名字，服务器通过此参数找到Part的文件对象
     * @param filename 上传到服务器上后文件保存在服务器上的名字
     * @param file     文件对象：如果是多级路径，请确保文件父目录完全存在
     * @return 返回{@link PostFileBuilder}
     */
    public PostFileBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    /**
     * 添加文件，并指定文件类型
     *
     * @param name        请求中参数的名字，服务器通过此参数找到Part的文件对象
     * @param filename    上传到服务器上后文件保存在服务器上的名字
     * @param file        文件对象：如果是多级路径，请确保文件父目录完全存在
     * @param contentType 文件类型
     * @return 返回{@link PostFileBuilder}
     */
    public PostFileBuilder addFile(String name, String filename, File file, String contentType) {
        files.add(new FileInput(name, filename, file, contentType));
        return this;
    }

    /**
     * 添加图片，文件类型默认为{@link #IMAGE_TYPE}
     *
     * @param name     请求中参数的名字，服务器通过此参数找到Part的文件对象
     * @param filename 上传到服务器上后文件保存在服务器上的名字
     * @param file     文件对象：如果是多级路径，请确保文件父目录完全存在
     * @return 返回{@link PostFileBuilder}
     */
    public PostFileBuilder addImage(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file, IMAGE_TYPE));
        return this;
    }

    /**
     * One multipart file part: key is the form field name, filename the name sent to the server,
     * contentType the part's media type.
     */
    public static class FileInput {
        public String key;
        public String filename;
        public File file;
        public String contentType;

        /**
         * Without an explicit type the part is sent as application/octet-stream.
         */
        public FileInput(String name, String filename, File file) {
            this(name, filename, file, STREAM_TYPE);
        }

        public FileInput(String name, String filename, File file, String contentType) {
            this.key = name;
            this.filename = filename;
            this.file = file;
            this.contentType = contentType;
        }
    }
}
