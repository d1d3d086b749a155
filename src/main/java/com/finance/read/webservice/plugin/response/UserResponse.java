/*
 * Same shape as BaseResponse, but ReturnObject is typed as User so Gson can bind the payload
 * directly.
 */
package com.finance.read.webservice.plugin.response;

import com.finance.read.webservice.entity.User;

public class UserResponse {
	public String Msg;
	public int Status;
	public User ReturnObject;
}
