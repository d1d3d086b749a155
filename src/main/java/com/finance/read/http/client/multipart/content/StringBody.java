/*
 * Text part of a multipart body. The string is encoded to UTF-8 once in the constructor, and those
 * bytes are both the reported length and what writeTo sends.
 */
package com.finance.read.http.client.multipart.content;

import com.finance.read.http.client.multipart.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A text form field, sent as UTF-8.
 */
public class StringBody implements ContentBody {

    private final byte[] content;
    private MultipartEntity.CallBackInfo callBackInfo;

    public StringBody(String text) {
        // A null value becomes an empty part instead of failing.
        this.content = text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public void setCallBackInfo(MultipartEntity.CallBackInfo callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
        if (callBackInfo != null) {
            callBackInfo.pos += content.length;
            // The result is not checked, so a text part never stops the upload by itself; only a
            // FileBody does.
            callBackInfo.doCallBack(false);
        }
    }

    @Override
    public String getFilename() {
        // No filename, so the part header carries only the field name.
        return null;
    }

    @Override
    public String getMimeType() {
        return "text/plain; charset=UTF-8";
    }

    @Override
    public long getContentLength() {
        return content.length;
    }
}
