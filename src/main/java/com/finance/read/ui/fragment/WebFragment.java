/*
 * Hosts a Cordova web view that loads the URL given to the constructor. The URL survives
 * recreation through the saved-state bundle: onCreate restores it and onCreateView loads it.
 * reload and onBackPressed act on the web view, so they need onCreateView to have run first. The
 * reload flag is only stored and returned here.
 */
package com.finance.read.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.finance.read.R;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaWebView;

/**
 * Web模块的主页
 * 
 */
@SuppressLint("ValidFragment")
public class WebFragment extends Fragment {

	private CordovaWebView cwv;
	private String loadUrl;
	private static final String LOAD_URL = "url_key";
	private boolean mInNeedReload = false;

	public WebFragment() {
	}

	/**
	 * The URL is kept only in a field, not in fragment arguments, so after the system recreates
	 * the fragment with the no-argument constructor it comes back only through onSaveInstanceState
	 * and onCreate.
	 */
	public WebFragment(String mLoadUrl) {
		super();
		this.loadUrl = mLoadUrl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle is null on first creation, which leaves the constructor's URL in place.
		if (savedInstanceState != null) {
			loadUrl = savedInstanceState.getString(LOAD_URL);
		}
	}

	@SuppressWarnings("deprecation")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View messageLayout = inflater.inflate(R.layout.web_layout, container,
				false);
		cwv = (CordovaWebView) messageLayout.findViewById(R.id.tutorialView);
		// Cordova's configuration is initialised from the host activity before any page is loaded.
		Config.init(getActivity());
		// With no URL the view is returned blank.
		if (loadUrl != null) {
			cwv.loadUrl(loadUrl);
		}
		return messageLayout;
	}

	public void reload() {
		cwv.reload();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(LOAD_URL, loadUrl);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public boolean ismInNeedReload() {
		return mInNeedReload;
	}

	public void setmInNeedReload(boolean mInNeedReload) {
		this.mInNeedReload = mInNeedReload;
	}

	/**
	 * Returns true when the web view stepped back in its own history, and false when it had
	 * nothing to go back to.
	 */
	public boolean onBackPressed() {
		return cwv.backHistory();
	}
}
