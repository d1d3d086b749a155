/*
 * Reply envelope with a message, a status and a payload; LoginPlugin fills one per action and
 * sends it to the page as Gson JSON.
 */
package com.finance.read.webservice.plugin.response;

public class BaseResponse {
	
	public static int SUCCESS = 1;
	public static int ERROR = -1;
	
	public String Msg;
	// 1 成功  -1 失败
	public int Status;
	public Object ReturnObject;
}
