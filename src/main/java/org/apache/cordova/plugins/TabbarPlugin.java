/*
 * Hides or shows the main activity's bottom tab bar on request, but only while IsOnNewWeb is
 * false. The raw argument is matched by substring, and the callback is never answered.
 */
package org.apache.cordova.plugins;

import com.finance.read.CordovaMainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class TabbarPlugin extends CordovaPlugin{
	
	public static final String ACTION_TAB = "setTabbarHidden";
	
	@Override
	public boolean execute(String action, String msg,
			CallbackContext callbackContext) throws JSONException {
		if (action.equals(ACTION_TAB)) {
			setTabbarHidden(msg,callbackContext);
		}
		// True for any action; unknown ones are ignored.
		return true;
	}
	
	public void setTabbarHidden(final String msg,CallbackContext callbackContext){
		if(!((CordovaMainActivity) cordova.getActivity()).IsOnNewWeb()){
			// Substring match on the raw argument text: anything containing yes hides, and since
			// yes is checked first, text with both hides.
			if (msg.contains("yes")) {
				cordova.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						((CordovaMainActivity) cordova.getActivity()).hideBottomTab();
					}
				});
			} else if (msg.contains("no")) {
				// Text with neither word leaves the bar unchanged.
				cordova.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						((CordovaMainActivity) cordova.getActivity()).showBottomTab();
					}
				});
			}
		}
	}
}
