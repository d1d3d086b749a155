/*
 * File part of a multipart body. writeTo opens the file afresh on each call and copies it in 4 KB
 * chunks; after each chunk it adds the bytes to the shared CallBackInfo and asks whether to go on.
 * The filename, MIME type and length all come from the File object.
 */
package com.finance.read.http.client.multipart.content;

import com.finance.read.http.client.multipart.MultipartEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * A file part; reports the bytes written through the entity's CallBackInfo and stops when the
 * request is cancelled.
 */
public class FileBody implements ContentBody {

    private final File file;
    /**
     * Null until MultipartEntity.writeTo sets it; without it the file is copied with no progress
     * reports.
     */
    private MultipartEntity.CallBackInfo callBackInfo;

    public FileBody(File file) {
        this.file = file;
    }

    @Override
    public void setCallBackInfo(MultipartEntity.CallBackInfo callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                if (callBackInfo != null) {
                    callBackInfo.pos += len;
                    if (!callBackInfo.doCallBack(false)) {
                        // A false answer means the request was cancelled; the exception aborts the
                        // upload and HttpHandler.run catches it as an IOException.
                        throw new InterruptedIOException("cancel");
                    }
                }
            }
        } finally {
            in.close();
        }
    }

    @Override
    public String getFilename() {
        return file.getName();
    }

    @Override
    public String getMimeType() {
        // Guessed from the file name extension alone; an unrecognised name gives
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public long getContentLength() {
        // Read on each call, so the file must not change between getContentLength and writeTo, or
        // the fixed-length stream will not match.
        return file.length();
    }
}
