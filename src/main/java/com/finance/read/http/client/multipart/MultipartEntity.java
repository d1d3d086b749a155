/*
 * Builds a multipart/form-data body from named string and file parts and streams it to an
 * OutputStream. Parts are kept in two parallel lists in the order they were added.
 * getContentLength recomputes the exact byte count from the same headers that writeTo emits, so a
 * caller can fix the stream length before writing. During writeTo one CallBackInfo is shared by
 * every part; each part adds its bytes to pos and asks the handler whether to go on.
 */
package com.finance.read.http.client.multipart;

import com.finance.read.http.callback.RequestCallBackHandler;
import com.finance.read.http.client.multipart.content.ContentBody;
import com.finance.read.http.entity.UploadEntity;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * multipart/form-data request body of string and file parts; reports upload progress to the
 * RequestCallBackHandler it is given.
 */
public class MultipartEntity extends AbstractHttpEntity implements UploadEntity {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * A fresh random boundary for each entity; the constructor's Content-Type and every part
     * header use this same value.
     */
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    /**
     * Parallel to bodies: index i in one list belongs with index i in the other.
     */
    private final List<String> names = new ArrayList<String>();
    private final List<ContentBody> bodies = new ArrayList<ContentBody>();
    private final CallBackInfo callBackInfo = new CallBackInfo();

    /**
     * Upload progress shared by the parts while they are written.
     */
    public static class CallBackInfo {
        public RequestCallBackHandler callBackHandler = null;
        /**
         * Expected total and bytes written so far, both counted over the whole body including
         * headers and boundaries.
         */
        public long totalLength = 0;
        public long pos = 0;

        /**
         * @return false when the request was cancelled and writing must stop
         */
        public boolean doCallBack(boolean forceUpdateUI) {
            // With no handler set, writing always continues.
            if (callBackHandler != null) {
                return callBackHandler.updateProgress(totalLength, pos, forceUpdateUI);
            }
            return true;
        }
    }

    public MultipartEntity() {
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    public void addPart(String name, ContentBody body) {
        names.add(name);
        bodies.add(body);
    }

    @Override
    public void setCallBackHandler(RequestCallBackHandler callBackHandler) {
        callBackInfo.callBackHandler = callBackHandler;
    }

    /**
     * The header is the boundary line, then Content-Disposition with the field name and, for
     * files, the filename, then Content-Type and a blank line.
     */
    private byte[] partHeader(int i) {
        ContentBody body = bodies.get(i);
        StringBuilder sb = new StringBuilder("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
        if (body.getFilename() != null) {
            sb.append("; filename=\"").append(body.getFilename()).append('"');
        }
        sb.append("\r\nContent-Type: ").append(body.getMimeType()).append("\r\n\r\n");
        return sb.toString().getBytes(UTF_8);
    }

    /**
     * The final boundary, marked by two trailing dashes.
     */
    private byte[] closing() {
        return ("--" + boundary + "--\r\n").getBytes(UTF_8);
    }

    @Override
    public long getContentLength() {
        long length = 0;
        for (int i = 0; i < bodies.size(); i++) {
            long bodyLength = bodies.get(i).getContentLength();
            // One part of unknown length makes the whole length unknown (-1).
            if (bodyLength < 0) {
                return -1;
            }
            // Each part costs its header, its body and the CRLF after it; e.g. a 100-byte header
            // and a 5-byte body add 107.
            length += partHeader(i).length + bodyLength + 2;
        }
        return length + closing().length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Progress is reset on each write, so writing the entity again starts counting from 0.
        callBackInfo.totalLength = getContentLength();
        callBackInfo.pos = 0;
        for (int i = 0; i < bodies.size(); i++) {
            byte[] header = partHeader(i);
            out.write(header);
            callBackInfo.pos += header.length;
            ContentBody body = bodies.get(i);
            // The shared CallBackInfo is handed to each part just before it writes, so every part
            // counts on the same counter.
            body.setCallBackInfo(callBackInfo);
            // A FileBody throws InterruptedIOException here when the handler reports a cancel,
            // which aborts the rest of the body.
            body.writeTo(out);
            // The CRLF that closes each part, counted as the +2 in getContentLength.
            out.write('\r');
            out.write('\n');
            callBackInfo.pos += 2;
        }
        byte[] end = closing();
        out.write(end);
        callBackInfo.pos += end.length;
        out.flush();
        // A forced report at the end, so the final position shows even inside the throttle window;
        // its result is not checked because nothing is left to write.
        callBackInfo.doCallBack(true);
    }

    @Override
    public InputStream getContent() {
        throw new UnsupportedOperationException("multipart entity is only written out");
    }

    @Override
    public boolean isRepeatable() {
        // Each writeTo rebuilds the headers and reopens the file parts, so the body can be written
        // again.
        return true;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
