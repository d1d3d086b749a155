// Stand-in for Apache Cordova 3's CallbackContext (not served): hands a plugin's result to the
// page's success callback through cordova.callbackFromNative (see stubs/assets/www/cordova.js).
package org.apache.cordova;

import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void success() {
        sendResult("null");
    }

    public void success(String message) {
        sendResult(JSONObject.quote(message));
    }

    private void sendResult(String jsValue) {
        final String js = "javascript:cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + jsValue + ")";
        CordovaWebView.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }
}
