/*
 * Full book detail. DownloadPlugin parses it with Gson from the page's JSON and copies the fields
 * it needs into a BookDownloadInfo.
 */
package com.finance.read.webservice.plugin.response;

import java.io.Serializable;

public class BookInfoResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	public int Book_no;
	public int Display;
	public String Book_name;
	public String Original_id;
	public String Metaid;
	public String Book_dir_ex;
	public float Price;
	public float Mark;
	public int Favorite_count;
	public String Description;
	public String Press;
	public String Isbn;
	public String Publish_time;
	public int Is_online_read;
	public int Page_count;
	public int Is_temp_read;
	/**
	 * Held as a string while Page_count is an int; DownloadPlugin parses it with Integer.valueOf
	 * and caps it at Page_count.
	 */
	public String Temp_read_page_count;
	public String Writer;
	public String Translator;
	public String Cover;
	public String BookComment;
	public String Catalogue;
	public String cachePath;// 本地缓存地址
}
