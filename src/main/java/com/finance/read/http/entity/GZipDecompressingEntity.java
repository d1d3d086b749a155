package com.finance.read.http.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Decompressing {@link HttpEntity} wrapper which delegates to {@link GZIPInputStream}.
 * 
 */
public class GZipDecompressingEntity extends DecompressingEntity {

	/**
	 * Creates a new {@link GZipDecompressingEntity} which will wrap the specified {@link HttpEntity}.
	 * 
	 * @param entity the entity to wrap
	 */

	public GZipDecompressingEntity(final HttpEntity entity) {
		super(entity);

	}

	@Override
	InputStream decorate(final InputStream wrapped) throws IOException {
		// GZIPInputStream reads the gzip header in its constructor, so a body that is not gzip
		// fails here with an IOException before any data is read.
		return new GZIPInputStream(wrapped);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.http.entity.HttpEntityWrapper#getContentEncoding()
	 */
	@Override
	public Header getContentEncoding() {
		/* This HttpEntityWrapper has dealt with the Content-Encoding. */
		return null;
	}

}
