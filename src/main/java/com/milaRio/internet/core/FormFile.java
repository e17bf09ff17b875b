/*
 * Immutable description of one file part: SocketHttpRequester sends parameterName as the form
 * field name, filename as the part's file name, contentType as its media type and the file's bytes
 * as its body.
 */
package com.milaRio.internet.core;

import java.io.File;

/**
 * 上传的文件：文件名、文件、表单字段名、内容类型
 */
public class FormFile {
    private final String filename;
    private final File file;
    private final String parameterName;
    private final String contentType;

    public FormFile(String filename, File file, String parameterName, String contentType) {
        this.filename = filename;
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType;
    }

    public String getFilename() {
        return filename;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }
}
