// Stand-in for Apache Cordova 3's CordovaPlugin (not served): a plugin overrides one of the execute
// forms; the raw form parses the page's JSON arguments and hands them on.
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterface cordova;
    public CordovaWebView webView;

    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        return execute(action, new JSONArray(rawArgs), callbackContext);
    }

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return execute(action, new CordovaArgs(args), callbackContext);
    }

    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** Called with the result of an activity that this plugin started through CordovaInterface. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
