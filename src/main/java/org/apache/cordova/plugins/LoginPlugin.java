/*
 * Stores, reads and clears the login JSON kept in preferences under login_info. Each action runs
 * on Cordova's thread pool and answers with a BaseResponse serialized by Gson. putUser and
 * removeUser also post a web view refresh to the UI thread.
 */
package org.apache.cordova.plugins;

import com.finance.read.App;
import com.finance.read.CordovaMainActivity;
import com.finance.read.util.PreferencesUtils;
import com.finance.read.webservice.plugin.response.BaseResponse;
import com.google.gson.Gson;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class LoginPlugin extends CordovaPlugin {

	public static final String ACTION_PUTUSER = "putUser";
	public static final String ACTION_GETUSER = "getUser";
	public static final String ACTION_REMOVEUSER = "removeUser";
	public Gson gson = new Gson();
	
	/**
	 * This overload receives the raw, unparsed JSON argument array as a string, which is why
	 * putUser trims it by hand.
	 */
	@Override
	public boolean execute(String action, String args,
			CallbackContext callbackContext) throws JSONException {
		if(action.equals(ACTION_PUTUSER)){
			putUser(args,callbackContext);
		} else if (action.equals(ACTION_GETUSER)) {
			getUser(callbackContext);
		} else if (action.equals(ACTION_REMOVEUSER)) {
			removeUser(callbackContext);
		}
		// True for any action; unknown ones get no callback.
		return true;
	}

	public void getUser(final CallbackContext callbackContext) throws JSONException {
		cordova.getThreadPool().execute(new Runnable(){

			@Override
			public void run() {
				// An absent or empty value counts as logged out.
				String loginInfo = PreferencesUtils.getString(App.getContext(), "login_info");
				BaseResponse baseResponse = new BaseResponse();
				if(loginInfo != null && !loginInfo.isEmpty()){
					baseResponse.Msg = "已登录";
					baseResponse.Status = BaseResponse.SUCCESS;
					// Parsing into Object yields generic maps and lists, so the stored JSON is
					// nested in the reply rather than sent as a quoted string.
					baseResponse.ReturnObject = gson.fromJson(loginInfo, Object.class);
				}else{
					baseResponse.Msg = "未登录";
					baseResponse.Status = BaseResponse.ERROR;
					baseResponse.ReturnObject = null;
				}
				String returnStr = gson.toJson(baseResponse);
				callbackContext.success(returnStr);
			}
		});
	}
	
	public void removeUser(final CallbackContext callbackContext){
		cordova.getThreadPool().execute(new Runnable(){

			@Override
			public void run() {
				// The reply depends only on the boolean from putString.
				boolean result = PreferencesUtils.putString(App.getContext(), "login_info", null);
				BaseResponse baseResponse = new BaseResponse();
				if (!result) {
					baseResponse.Msg = "删除失败！";
					baseResponse.Status = BaseResponse.ERROR;
					baseResponse.ReturnObject = null;
				}else{
					baseResponse.Msg = "删除成功！";
					baseResponse.Status = BaseResponse.SUCCESS;
					baseResponse.ReturnObject = null;
				}
				// The refresh is posted while the callback is sent from the pool thread, so the
				// two may happen in either order.
				cordova.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						((CordovaMainActivity) cordova.getActivity()).refreshWebView();
					}
				});
				
				callbackContext.success(gson.toJson(baseResponse));
			}
		});
	}

	public void putUser(final String msg,final CallbackContext callbackContext) {
		cordova.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				// strip the surrounding [" "] and the escaping backslashes
				String javaMsg = msg.substring(2, msg.length()-2);
				// The regex matches one backslash, and every one is removed, including escapes
				// inside values: ["{\"a\":1}"] becomes {"a":1}. Input shorter than four characters
				// makes substring throw, while [""] becomes empty.
				javaMsg = javaMsg.replaceAll("\\\\", "");
				BaseResponse baseResponse = new BaseResponse();
				// An empty result stores nothing and returns ERROR.
				if(!javaMsg.isEmpty()){
					// The boolean from putString is ignored here, so SUCCESS is returned either
					// way.
					PreferencesUtils.putString(App.getContext(), "login_info", javaMsg);
					baseResponse.Msg = "存储成功";
					baseResponse.Status = BaseResponse.SUCCESS;
					baseResponse.ReturnObject = null;
				}else{
					baseResponse.Msg = "存储失败，信息不能为空";
					baseResponse.Status = BaseResponse.ERROR;
					baseResponse.ReturnObject = null;
				}
				cordova.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						((CordovaMainActivity) cordova.getActivity()).refreshWebView();
					}
				});
				callbackContext.success(gson.toJson(baseResponse));
			}
		});
		
	}
}
