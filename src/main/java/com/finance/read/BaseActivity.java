/*
 * Activity base that tags each Volley request with the activity itself, so onDestroy can cancel
 * every request still pending for it.
 */
package com.finance.read;

import android.support.v4.app.FragmentActivity;

import com.android.volley.Request;
import com.finance.read.data.RequestManager;

public class BaseActivity extends FragmentActivity {

    public void executeRequest(Request<?> request) {
        RequestManager.addRequest(request, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager.cancelAll(this);
    }
}
