/*
 * Opens pages for the web layer. openWeb pushes a WebFragment for a url onto the main activity's
 * current tab. openOtherWeb starts BaseWebActivity with url, title and open-style extras. Both run
 * on the UI thread and never answer the callback.
 */
package org.apache.cordova.plugins;

import android.content.Intent;

import com.finance.read.BaseWebActivity;
import com.finance.read.CordovaMainActivity;
import com.finance.read.ui.fragment.WebFragment;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class OpenWebPlugin extends CordovaPlugin {
	public static final String ACTION_OPEN_WEB = "openWeb";
	public static final String ACTION_OPEN_OTHER_WEB = "openOtherWeb";
	
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// The two checks are separate ifs, but an action equals at most one name, so at most one
		// branch runs.
		if(action.equals(ACTION_OPEN_WEB)){
			openWeb(args.getString(0),callbackContext);
		}
		if(action.equals(ACTION_OPEN_OTHER_WEB)){
			// Needs two arguments; a missing one throws JSONException.
			openOtherWeb(args.getString(0), args.getString(1),callbackContext);
		}
		return true;
	}
	
	public void openWeb(final String url,final CallbackContext callbackContext){
		// Posted to the UI thread because execute is not called on it and fragment changes must
		// happen there.
		cordova.getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				WebFragment mWebFragment = new WebFragment(url);
				((CordovaMainActivity) cordova.getActivity()).pushFragments(((CordovaMainActivity) cordova.getActivity()).getCurrentTab(), mWebFragment, true, true);
			}
		});
	}
	
	public void openOtherWeb(final String url,final String title,final CallbackContext callbackContext){
		cordova.getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Intent mIntent = new Intent(cordova.getActivity(),
					BaseWebActivity.class);
				mIntent.putExtra("url_key", url);
				mIntent.putExtra("title_key", title);
				mIntent.putExtra("open_style_key", BaseWebActivity.OPEN_1);
				cordova.getActivity().startActivity(mIntent);
			}
		});
	}
}
