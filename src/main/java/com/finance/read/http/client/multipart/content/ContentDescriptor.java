package com.finance.read.http.client.multipart.content;

/**
 * Describes a multipart body: its MIME type and length.
 */
public interface ContentDescriptor {

    /**
     * @return the value of the part's Content-Type header, e.g. "image/jpeg"
     */
    String getMimeType();

    /**
     * @return the body length in bytes, or -1 when unknown
     */
    long getContentLength();
}
