/*
 * Holds one Volley RequestQueue for the whole process. init must run before any other call, and
 * App does this at startup. addRequest and cancelAll act on that queue and use tags to group
 * requests per caller. errorListener builds a listener that shows an error toast.
 */
package com.finance.read.data;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.finance.read.util.ToastUtils;

import java.io.File;

public class RequestManager {
    private static RequestQueue mRequestQueue;

    private RequestManager() {
    }

    public static void init(Context context) {
        // Responses are cached on disk in a volley folder inside the app's cache directory.
        File cacheDir = new File(context.getCacheDir(), "volley");
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
    }

    public static void addRequest(Request<?> request, Object tag) {
        // A null tag leaves any tag the request already has in place.
        if (tag != null) {
            request.setTag(tag);
        }
        mRequestQueue.add(request);
    }

    public static void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }

    public static Response.ErrorListener errorListener(final Activity activity) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Falls back to a fixed failure text when the error carries no message.
                String message = error.getMessage();
                ToastUtils.showShort(message != null ? message : "网络请求失败！");
            }
        };
    }
}
