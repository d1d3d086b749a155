// Stand-in for Apache Cordova 3's CordovaWebView (not served): a WebView with JavaScript on, a load
// progress bar, back through the page's history, and the _cordovaNative bridge through which
// cordova.js calls the config.xml plugins.
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

public class CordovaWebView extends WebView {
    private static final String TAG = "CordovaWebView";
    /** the plugins made so far for this web view, by service */
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    public CordovaWebView(Context context) {
        super(context);
        setup();
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setup() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(this, "_cordovaNative");
    }

    /** Puts the bar over the page; it shows the load progress and hides when the page is loaded. */
    public void initProgressBar(final ProgressBar progressBar) {
        addView(progressBar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? VISIBLE : GONE);
            }
        });
    }

    public boolean startOfHistory() {
        return !canGoBack();
    }

    public boolean backHistory() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** Back, while the page has history, goes back in it (on key up); else the activity handles it. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !startOfHistory()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backHistory()) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * cordova.exec from the page (or a direct call): runs the service's plugin on the main thread.
     * A plugin's failure is logged.
     */
    @JavascriptInterface
    public void exec(final String service, final String action, final String callbackId, final String argsJson) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getPlugin(service).execute(action, argsJson, new CallbackContext(callbackId, CordovaWebView.this));
                } catch (Exception e) {
                    Log.e(TAG, "exec " + service + "." + action + " failed", e);
                }
            }
        });
    }

    private CordovaPlugin getPlugin(String service) throws ReflectiveOperationException {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null) {
            Context context = getContext();
            while (!(context instanceof CordovaInterface) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            String className = Config.getPluginClass((Activity) context, service);
            plugin = (CordovaPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
            plugin.cordova = (CordovaInterface) context;
            plugin.webView = this;
            plugins.put(service, plugin);
        }
        return plugin;
    }

    static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
