package com.finance.read.http.client.multipart;

/**
 * Modes for {@link MultipartEntity}.
 */
public enum HttpMultipartMode {
	/**
	 * The strict mode.
	 */
	STRICT,

	/**
	 * The browser compatible mode.
	 */
	BROWSER_COMPATIBLE,
}
