/*
 * Maps five actions to screens: settings and downloads start plainly, user info and the
 * profile-completion screen start for a result, and presentExit pops the main activity's fragment
 * stack. The calls run directly in execute, and none answers the callback.
 */
package org.apache.cordova.plugins;

import com.finance.read.CordovaMainActivity;
import com.finance.read.ModifyUserInfoActivity;
import com.finance.read.MyDownLoadActivity;
import com.finance.read.SettingActivity;
import com.finance.read.UserInfoActivity;
import com.finance.read.UserInfoActivity2;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class PresentPlugin extends CordovaPlugin{

	public static final String ACTION_SETTING = "presentSetting";
	public static final String ACTION_USER_INFO = "presentUserInfo";
	public static final String ACTION_WANSHANXINXI = "presentWanShanXinXi";
	public static final String ACTION_MY_DOWNLOAD = "presentMyDownload";
	public static final String ACTION_EXIT = "presentExit";
	
	/**
	 * The raw args string is unused.
	 */
	@Override
	public boolean execute(String action, String args, CallbackContext callbackContext)
			throws JSONException {
		if(action.equals(ACTION_SETTING)){
			startSetting(callbackContext);
		}else if(action.equals(ACTION_MY_DOWNLOAD)){
			startDownload(callbackContext);
		}else if(action.equals(ACTION_USER_INFO)){
			startUserInfo(callbackContext);
		}else if(action.equals(ACTION_WANSHANXINXI)){
			startWanshanxinxi(callbackContext);
		}else if(action.equals(ACTION_EXIT)){
			exitActivity();
		}
		// True for any action; unknown ones do nothing and get no callback.
		return true;
	}
	
	public void startSetting(CallbackContext callbackContext){
		android.content.Intent mIntent = new android.content.Intent(
				cordova.getActivity(), SettingActivity.class);
		cordova.getActivity().startActivity(mIntent);
	}
	
	public void startDownload(CallbackContext callbackContext){
		android.content.Intent mIntent;
		mIntent = new android.content.Intent(cordova.getActivity(),
			MyDownLoadActivity.class);
		cordova.getActivity().startActivity(mIntent);
	}
	
	public void startUserInfo(CallbackContext callbackContext){
		android.content.Intent mIntent;
		mIntent = new android.content.Intent(cordova.getActivity(),
			UserInfoActivity2.class);
		// Launches UserInfoActivity2 with UserInfoActivity's request code; startWanshanxinxi uses
		// the same code, so a result handler cannot tell the two apart by code.
		cordova.getActivity().startActivityForResult(mIntent, UserInfoActivity.REQUEST_CODE);
	}
	
	public void startWanshanxinxi(CallbackContext callbackContext){
		android.content.Intent mIntent;
		mIntent = new android.content.Intent(cordova.getActivity(),
			ModifyUserInfoActivity.class);
		cordova.getActivity().startActivityForResult(mIntent, UserInfoActivity.REQUEST_CODE);
	}
	
	/**
	 * Only pops a fragment; no activity is started or finished here.
	 */
	public void exitActivity(){
		((CordovaMainActivity) cordova.getActivity()).popFragments();
	}

}
