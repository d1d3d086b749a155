/*
 * Hosts five web pages behind a bottom tab bar, each in a WebFragment loaded from a local asset,
 * and acts as the CordovaInterface host for plugins. setTabSelection hides every fragment already
 * created and highlights one tab. It then adds that tab's fragment on first use, or shows it and
 * reloads it if refreshWebView had marked it stale. On create the activity also fetches the latest
 * version code and offers an update dialog, and a local broadcast receiver registered in onResume
 * turns download-success broadcasts into notifications. startActivityForResult and
 * onActivityResult route a sub-activity's result back to the plugin that asked for it.
 */
package com.finance.read;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.finance.read.data.GsonRequest;
import com.finance.read.ui.dialog.ISimpleDialogListener;
import com.finance.read.ui.dialog.SimpleDialogFragment;
import com.finance.read.ui.fragment.WebFragment;
import com.finance.read.ui.view.SnackBar;
import com.finance.read.util.NotificationUtil;
import com.finance.read.util.PackageUtils;
import com.finance.read.util.ToastUtils;
import com.finance.read.util.downloader.BookDownloadInfo;
import com.finance.read.webservice.plugin.response.CheckVersionResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

public class CordovaMainActivity3 extends BaseActivity implements CordovaInterface,ISimpleDialogListener {

    @InjectView(R.id.main_tab_article)
    protected LinearLayout mArticleLayout;

    @InjectView(R.id.main_tab_know)
    protected LinearLayout mKnowLayout;

    @InjectView(R.id.tab_layout)
    protected LinearLayout mTabLayout;

    @InjectView(R.id.main_tab_book)
    protected LinearLayout mBookLayout;

    @InjectView(R.id.main_tab_my)
    protected LinearLayout mUserLayout;

    @InjectView(R.id.main_tab_position)
    protected LinearLayout mPositionLayout;

    /**
     * Holds the value keepRunning had when a plugin launched a sub-activity, so onActivityResult
     * can put it back.
     */
    protected boolean activityResultKeepRunning;
    /**
     * Plugin waiting for a sub-activity result; null when none is pending, and cleared once the
     * result is delivered.
     */
    CordovaPlugin activityResultCallback = null;
    private FragmentManager fragmentManager;
    /**
     * Each tab fragment stays null until its tab is first selected; after that it is kept and only
     * hidden or shown.
     */
    private WebFragment mArticleFragment;
    private WebFragment mBookFragment;
    private WebFragment mUserFragment;
    private WebFragment mPositionFragment;
    private WebFragment mKnowFragment;
    private SnackBar mSnackBar;
    /**
     * Download address from the last version response, passed to the update service if the user
     * accepts the dialog.
     */
    private String mUpdateUrl;
    /**
     * Request codes that let onPositiveButtonClicked tell which dialog the button press came from.
     */
    private int CHECK_VERSION_REQUEST = 2;
    private int DOWNLOAD_SUCCESS_REQUEST = 3;
    private DownloadBroadcaseReceiver mDownloadReceiver;
    boolean keepRunning;
    /**
     * Index of the shown tab: 0 position, 1 book, 2 article, 3 know, 4 user. refreshWebView reads
     * it to skip the page currently on screen.
     */
    public int currentSelection = 0;
    /**
     * Returned by getThreadPool; a cached pool creates threads on demand and reuses idle ones.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.inject must come after setContentView, because the tab views have to exist
        // before they can be looked up.
        setContentView(R.layout.activity_main_layout);
        ButterKnife.inject(this);
        fragmentManager = getSupportFragmentManager();
        // The activity starts on tab 2, the article page.
        setTabSelection(2);
        checkVersion();
    }

    @Override
    protected void onResume() {
        // Called on every resume; registerDownloadReceiver replaces any receiver left from an
        // earlier resume.
        registerDownloadReceiver();
        super.onResume();
    }

    @OnClick({R.id.main_tab_article, R.id.main_tab_book, R.id.main_tab_position, R.id.main_tab_know, R.id.main_tab_my})
    public void onClick(View view) {
        // Maps each tab view id to its tab index. An id not listed here leaves the selection
        // unchanged.
        switch (view.getId()) {
            case R.id.main_tab_position:
                setTabSelection(0);
                break;
            case R.id.main_tab_book:
                setTabSelection(1);
                break;
            case R.id.main_tab_article:
                setTabSelection(2);
                break;
            case R.id.main_tab_know:
                setTabSelection(3);
                break;
            case R.id.main_tab_my:
                setTabSelection(4);
                break;
        }
    }

    /**
     * Selection state is updated first, then every tab is unselected and every fragment is hidden.
     * Only after that is the chosen tab highlighted and its fragment added or shown within the
     * same transaction.
     */
    private void setTabSelection(int index) {
        currentSelection = index;
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                mPositionLayout.setSelected(true);
                // On the first visit the fragment is created with its asset URL and added into
                // R.id.content. Later visits show it and reload it once if it was flagged, then
                // clear the flag. Example: refreshWebView on tab 2 flags the book fragment;
                // selecting tab 1 reloads it, and a second visit does not.
                if (mPositionFragment == null) {
                    mPositionFragment = new WebFragment("file:///android_asset/www/position/index.html");
                    transaction.add(R.id.content, mPositionFragment);
                }else{
                    transaction.show(mPositionFragment);
                    if(mPositionFragment.ismInNeedReload()){
                        mPositionFragment.reload();
                        mPositionFragment.setmInNeedReload(false);
                    }
                }
                break;
            case 1:
                mBookLayout.setSelected(true);
                if (mBookFragment == null) {
                    mBookFragment = new WebFragment("file:///android_asset/www/book/index.html");
                    transaction.add(R.id.content, mBookFragment);
                } else {
                    transaction.show(mBookFragment);
                    if(mBookFragment.ismInNeedReload()){
                        mBookFragment.reload();
                        mBookFragment.setmInNeedReload(false);
                    }
                }
                break;
            case 2:
                mArticleLayout.setSelected(true);
                if (mArticleFragment == null) {
                    mArticleFragment = new WebFragment("file:///android_asset/www/article/index.html");
                    transaction.add(R.id.content, mArticleFragment);
                } else {
                    transaction.show(mArticleFragment);
                    if(mArticleFragment.ismInNeedReload()){
                        mArticleFragment.reload();
                        mArticleFragment.setmInNeedReload(false);
                    }
                }
                break;
            case 3:
                mKnowLayout.setSelected(true);
                if (mKnowFragment == null) {
                    mKnowFragment = new WebFragment("file:///android_asset/www/know/index.html");
                    transaction.add(R.id.content, mKnowFragment);
                } else {
                    transaction.show(mKnowFragment);
                    if(mKnowFragment.ismInNeedReload()){
                        mKnowFragment.reload();
                        mKnowFragment.setmInNeedReload(false);
                    }
                }
                break;
            case 4:
                mUserLayout.setSelected(true);
                if (mUserFragment == null) {
                    mUserFragment = new WebFragment("file:///android_asset/www/myapp.html");
                    transaction.add(R.id.content, mUserFragment);
                } else {
                    transaction.show(mUserFragment);
                    if(mUserFragment.ismInNeedReload()){
                        mUserFragment.reload();
                        mUserFragment.setmInNeedReload(false);
                    }
                }
                break;
        }
        // Hiding and showing commit together in one transaction. commitAllowingStateLoss lets this
        // run even after the activity's state was saved, at the risk of the change being lost on
        // restore.
        transaction.commitAllowingStateLoss();
    }

    private void clearSelection() {
        mArticleLayout.setSelected(false);
        mBookLayout.setSelected(false);
        mPositionLayout.setSelected(false);
        mUserLayout.setSelected(false);
        mKnowLayout.setSelected(false);
    }

    /**
     * Hides every fragment created so far, including the one about to be shown. The later show in
     * the same transaction makes that one visible again.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mArticleFragment != null) {
            transaction.hide(mArticleFragment);
        }
        if (mBookFragment != null) {
            transaction.hide(mBookFragment);
        }
        if (mUserFragment != null) {
            transaction.hide(mUserFragment);
        }
        if (mPositionFragment != null) {
            transaction.hide(mPositionFragment);
        }
        if (mKnowFragment != null) {
            transaction.hide(mKnowFragment);
        }
    }


    /**
     * Launch an activity for which you would like a result when it finished. When this activity exits,
     * your onActivityResult() method will be called.
     *
     * @param command   The command object
     * @param intent    The intent to start
     * @param requestCode    The request code that is passed to callback to identify the activity
     */
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // Remembers which plugin gets the result, and saves the current keepRunning so
        // onActivityResult can restore it.
        this.activityResultCallback = command;
        this.activityResultKeepRunning = this.keepRunning;

        // If multitasking turned on, then disable it for activities that return results
        if (command != null) {
            this.keepRunning = false;
        }

        // Start activity
        super.startActivityForResult(intent, requestCode);
    }


    public void checkVersion() {
        // Caching is turned off so each launch asks the server for the current version. Successes
        // go to BaseResponseListener and failures to errorListener.
        GsonRequest<CheckVersionResponse> request = new GsonRequest<CheckVersionResponse>(Request.Method.GET, "https://data.readapp.example/app/android/financeread/version.txt", CheckVersionResponse.class, null, BaseResponseListener(), errorListener());
        request.setShouldCache(false);
        executeRequest(request);
    }

    private Response.Listener<CheckVersionResponse> BaseResponseListener() {
        return new Response.Listener<CheckVersionResponse>() {
            @Override
            public void onResponse(CheckVersionResponse response) {
                // The dialog appears only when the server's code is strictly higher than the
                // installed one: 12 against 11 shows it, 11 against 11 does not. mUpdateUrl is
                // stored either way.
                int latstVersionCode = response.latest_version_code;
                int versionCode = PackageUtils.getAppVersionCode(App.getContext());
                mUpdateUrl = response.url;
                if (latstVersionCode > versionCode) {
                    // The dialog is tagged with CHECK_VERSION_REQUEST, so its positive button
                    // leads to the update service in onPositiveButtonClicked.
                    SimpleDialogFragment.createBuilder(CordovaMainActivity3.this , getSupportFragmentManager()).setRequestCode(CHECK_VERSION_REQUEST)
                            .setTitle("检查更新")
                            .setMessage("发现新版本,建议立即更新使用!")
                            .setPositiveButtonText("更新").setNegativeButtonText(R.string.dialog_cancle)
                            .show();
                }
            }
        };
    }

    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.getMessage();
            }
        };
    }

    /**
     * Called when a message is sent to plugin.
     *
     * @param id            The message id
     * @param data          The message data
     * @return              Object or null
     */
    public Object onMessage(String id, Object data) {
        // No message handling is done here; every message gets null.
        return null;
    }

    /**
     * Set the plugin to be called when a sub-activity exits.
     *
     * @param plugin            The plugin on which onActivityResult is to be called
     */
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    /**
     * Get the Android activity.
     *
     * @return this activity
     */
    public Activity getActivity() {
        return this;
    }


    /**
     * Returns a shared thread pool that can be used for background tasks.
     */
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    private long exitTime = 0;
    /**
     * A back press shows a toast and records its time unless the previous back press was at most
     * 2000 ms earlier, in which case the activity finishes. Example: exitTime starts at 0, so the
     * first press toasts; a press 1500 ms later finishes. Keys other than back go to the
     * superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showShort("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    /**
     * Flags every created fragment except the one on screen. The flag takes effect in
     * setTabSelection the next time that tab is chosen; the visible page is never reloaded by this
     * method.
     */
    public void refreshWebView(){
         if(mPositionFragment != null && currentSelection != 0){
             mPositionFragment.setmInNeedReload(true);
         }
        if(mBookFragment != null && currentSelection != 1){
            mBookFragment.setmInNeedReload(true);
        }
        if(mArticleFragment != null && currentSelection != 2){
            mArticleFragment.setmInNeedReload(true);
        }
        if(mKnowFragment != null && currentSelection != 3){
            mKnowFragment.setmInNeedReload(true);
        }
        if(mUserFragment != null && currentSelection != 4){
            mUserFragment.setmInNeedReload(true);
        }
    }

    public void hideBottomTab(){
        // GONE also frees the space the bar took up, unlike INVISIBLE.
        mTabLayout.setVisibility(View.GONE);
    }

    public void showBottomTab(){
        mTabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // An accepted update starts a service by implicit action and passes it the stored URL.
        // DOWNLOAD_SUCCESS_REQUEST instead opens DownLoadActivity.
        if (requestCode == CHECK_VERSION_REQUEST) {
            Intent updateIntent = new Intent();
            updateIntent.setAction("com.finance.read.update.service");
            updateIntent.putExtra("update_url", mUpdateUrl);
            startService(updateIntent);
        } else if (requestCode == DOWNLOAD_SUCCESS_REQUEST) {
            Intent intent = new Intent(this, DownLoadActivity.class);
            startActivity(intent);
        }
    }
    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The plugin that started the activity gets its result, and keepRunning is restored.
        CordovaPlugin callback = this.activityResultCallback;
        if (callback != null) {
            // The field is cleared before the call so a pending result reaches a plugin only once.
            this.activityResultCallback = null;
            this.keepRunning = this.activityResultKeepRunning;
            callback.onActivityResult(requestCode, resultCode, data);
        }
        // Handled apart from the plugin path: the user page reloads when UserInfoActivity returns
        // REFRESH_RESULT_CODE, but only if that page has already been created.
        if (requestCode == UserInfoActivity.REQUEST_CODE) {
            if(resultCode == UserInfoActivity.REFRESH_RESULT_CODE && mUserFragment != null) {
                mUserFragment.reload();
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the newest one instead of the
        // launch intent.
        setIntent(intent);
    }

    public void registerDownloadReceiver(){
        // Drop the receiver registered by an earlier onResume so only one stays active
        if (mDownloadReceiver != null) {
            LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(mDownloadReceiver);
        }
        mDownloadReceiver  = new DownloadBroadcaseReceiver();
        // Only local in-process broadcasts with this action reach the receiver.
        IntentFilter filter = new IntentFilter("download_success_action");
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(mDownloadReceiver,filter);
    }


    @Override
    public void onDestroy()
    {
        // Stops the download service by implicit action, then unregisters the receiver so no
        // notifications follow the activity's destruction.
        Intent s = new Intent("com.finance.read.download.service");
        getApplicationContext().stopService(s);
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(mDownloadReceiver);
        super.onDestroy();
    }


    /**
     * Despite the method name, this posts a system notification for the finished download rather
     * than showing a dialog.
     */
    public void showDownloadSuccessDialog(BookDownloadInfo downloadInfo){
        NotificationUtil.notifyDownloadSuccessNotification(getApplicationContext(),downloadInfo);
    }
    public void showToastSuccessDialog(BookDownloadInfo downloadInfo){

    }
    private class DownloadBroadcaseReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender must put a serializable BookDownloadInfo under "download_info_key", or
            // this cast fails.
            BookDownloadInfo downloadInfo = (BookDownloadInfo)intent.getSerializableExtra("download_info_key");
            showDownloadSuccessDialog(downloadInfo);
        }
    }
}
