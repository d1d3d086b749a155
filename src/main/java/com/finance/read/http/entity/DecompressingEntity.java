/*
 * Presents a wrapped entity's compressed body as decompressed bytes: getContent and writeTo both
 * read through the stream a subclass builds in decorate, which is why the length cannot be given.
 */
package com.finance.read.http.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps an entity whose content is compressed; subclasses give the decompressing stream.
 */
public abstract class DecompressingEntity extends HttpEntityWrapper {

    public DecompressingEntity(final HttpEntity wrapped) {
        super(wrapped);
    }

    /**
     * Given the wrapped entity's raw stream, returns a stream that yields its decompressed bytes.
     */
    abstract InputStream decorate(final InputStream wrapped) throws IOException;

    @Override
    public InputStream getContent() throws IOException {
        return decorate(wrappedEntity.getContent());
    }

    /**
     * The length after decompression is not known.
     */
    @Override
    public long getContentLength() {
        return -1;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // Copies in 4096-byte chunks until read returns -1, and closes the input even if a write
        // fails; outstream is left open for the caller.
        InputStream in = getContent();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                outstream.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
    }
}
