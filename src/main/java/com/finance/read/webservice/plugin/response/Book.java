/*
 * Serializable book summary whose number, name, page count and id are all kept as strings, with
 * cachePath beside them.
 */
package com.finance.read.webservice.plugin.response;

import java.io.Serializable;

public class Book implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Book_no;
	public String Book_name;
	public String Page_count;
	public String Metaid;
	public String cachePath;// 本地缓存地址

}
