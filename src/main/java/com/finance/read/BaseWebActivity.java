package com.finance.read;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class BaseWebActivity extends BaseActivity implements CordovaInterface {
	boolean keepRunning;
	protected boolean activityResultKeepRunning;

	@InjectView(R.id.tutorialView)
	protected CordovaWebView mWebView;

	@InjectView(R.id.header_text)
	protected TextView mHeadText;

	public static final String URL_KEY = "url_key";
	public static final String TITLE_KEY = "title_key";
	public static final String OPEN_STYLE_KEY = "open_style_key";

	public static final int OPEN_1 = 1;
	public static final int OPEN_2 = 2;

	private String mUrl;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_web_layout);

		// The intent must carry extras, because getExtras() returns null otherwise. A missing
		// OPEN_STYLE_KEY reads as 0, which is not OPEN_1, so finishSelf then opens
		// CordovaMainActivity.
		mUrl = getIntent().getExtras().getString(URL_KEY);
		mTitle = getIntent().getExtras().getString(TITLE_KEY);
		currentOpenStyle = getIntent().getExtras().getInt(OPEN_STYLE_KEY);

		// This must follow setContentView, since the views are looked up in the content layout.
		ButterKnife.inject(this);
		ProgressBar progressbar = (ProgressBar) LayoutInflater.from(this)
				.inflate(R.layout.progress_view, null);
		// The bar spans the full width, is 8 pixels tall and is placed at the top-left corner.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 8, 0, 0));
		// set progressbar
		mWebView.initProgressBar(progressbar);

		if (null != mUrl) {
			mWebView.loadUrl(mUrl);
		}

		if (!TextUtils.isEmpty(mTitle)) {
			mHeadText.setText(mTitle);
		}
	}

	@Override
	protected void onDestroy() {
		// The page stops and lets go of its resources when the screen closes.
		mWebView.destroy();
		super.onDestroy();
	}

	@OnClick(R.id.header_back)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finishSelf();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the activity only when the web view is at the start of its history.
		// Otherwise default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN 
				&& mWebView.startOfHistory()) {
			// do back
			finishSelf();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * This is the value used when onCreate has not run. onCreate replaces it with the intent
	 * extra.
	 */
	private int currentOpenStyle  = OPEN_1;

	/**
	 * OPEN_1 just closes. Any other style first starts CordovaMainActivity and then closes.
	 */
	public void finishSelf() {
		if (currentOpenStyle == OPEN_1) {
			finish();
		} else {
			Intent mainIntent = new Intent(BaseWebActivity.this,
					CordovaMainActivity.class);
			startActivity(mainIntent);
			finish();
		}

	}

	/**
	 * Launch an activity for which you would like a result when it finished.
	 * When this activity exits, your onActivityResult() method will be called.
	 * 
	 * @param command
	 *            The command object
	 * @param intent
	 *            The intent to start
	 * @param requestCode
	 *            The request code that is passed to callback to identify the
	 *            activity
	 */
	@Override
	public void startActivityForResult(
			@SuppressWarnings("hiding") CordovaPlugin command, Intent intent,
			int requestCode) {
		// Remembers which plugin receives the result, and saves keepRunning before it may be
		// cleared below.
		this.activityResultCallback = command;
		this.activityResultKeepRunning = this.keepRunning;

		// If multitasking turned on, then disable it for activities that return
		// results
		if (command != null) {
			this.keepRunning = false;
		}

		// Start activity
		super.startActivityForResult(intent, requestCode);
	}

	CordovaPlugin activityResultCallback = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The plugin that started the activity gets its result, and keepRunning is restored.
		CordovaPlugin callback = this.activityResultCallback;
		if (callback != null) {
			this.activityResultCallback = null;
			this.keepRunning = this.activityResultKeepRunning;
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		this.activityResultCallback = plugin;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	/**
	 * One cached pool is shared by all plugins. It creates threads as needed and reuses idle ones.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}
}
