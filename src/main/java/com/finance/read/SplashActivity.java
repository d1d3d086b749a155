/*
 * Splash screen: fades the image in over one second, then after three seconds opens the guide
 * screen on a first launch or the main screen otherwise. Tapping the start button cancels that
 * timer and opens the web screen with a fixed address, title and open style instead. Every path
 * finishes the splash so it does not stay on the back stack.
 */
package com.finance.read;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.finance.read.util.PreferencesUtils;

public class SplashActivity extends BaseActivity {
    @InjectView(R.id.splash_view)
    ImageView mSplashView;
    /**
     * Handler and runnable are kept as fields so onClick and onDestroy can remove the same pending
     * callback.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    private String mUrl = "http://campus.readerapp.example/phone/index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);
        ButterKnife.inject(this);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1000);
        mSplashView.startAnimation(animation);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // first_in_app defaults to true, so with no stored value the guide opens; nothing
                // in this class writes the flag.
                if (PreferencesUtils.getBoolean(getApplicationContext(), "first_in_app", true)) {
                    toWelcome();
                } else {
                    toMain();
                }
            }
        };
        mHandler = new Handler();
        // A Handler built without a Looper uses this thread's looper, so the delayed runnable runs
        // on the UI thread.
        mHandler.postDelayed(mRunnable, 3000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash within the three seconds opens neither the guide nor the main screen.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    public void toMain() {
        Intent intent = new Intent(this, CordovaMainActivity.class);
        startActivity(intent);
        finish();
    }

    public void toWelcome() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.start_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_btn:
                mHandler.removeCallbacks(mRunnable);
                Intent intent = new Intent(this, BaseWebActivity.class);
                intent.putExtra("url_key", mUrl);
                intent.putExtra("title_key", "财金通赛报名");
                intent.putExtra("open_style_key", BaseWebActivity.OPEN_2);
                startActivity(intent);
                finish();
                break;
        }
    }
}
