/*
 * Holds the newest version code, its display name and a url.
 */
package com.finance.read.webservice.plugin.response;

public class CheckVersionResponse {
	public int latest_version_code;
	public String url;
	public String latest_version_name;
}
