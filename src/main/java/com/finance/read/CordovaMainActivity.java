/*
 * Hosts five tabs, each a WebFragment loading bundled asset HTML, and keeps a separate fragment
 * stack per tab for pages layered over it in fragment_full. It also acts as the Cordova host,
 * handing activity results back to the plugin that asked for them. onCreate builds the stacks,
 * selects tab 2, starts an update check and push registration, then opens any page URL carried by
 * the intent. setTabSelection sets mCurrentTab, which pushFragments, popFragments and back
 * handling use to pick a stack. isOnNewWeb decides whether the back key pops layered pages or
 * starts the double-press exit. A local broadcast receiver registered in onResume turns
 * download-complete events into notifications.
 */
package com.finance.read;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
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
import com.baidu.android.pushservice.PushManager;
import com.finance.read.data.GsonRequest;
import com.finance.read.ui.dialog.ISimpleDialogListener;
import com.finance.read.ui.dialog.SimpleDialogFragment;
import com.finance.read.ui.fragment.WebFragment;
import com.finance.read.ui.view.SnackBar;
import com.finance.read.util.NotificationUtil;
import com.finance.read.util.PackageUtils;
import com.finance.read.util.ToastUtils;
import com.finance.read.util.Utils;
import com.finance.read.util.downloader.BookDownloadInfo;
import com.finance.read.webservice.plugin.response.BookInfoResponse;
import com.finance.read.webservice.plugin.response.CheckVersionResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

public class CordovaMainActivity extends BaseActivity implements CordovaInterface,  ISimpleDialogListener, SnackBar.OnMessageClickListener {

    /**
     * These fields are filled by ButterKnife.inject in onCreate and are null before that call.
     */
    @InjectView(R.id.main_tab_book) protected LinearLayout mBookLayout;
    @InjectView(R.id.main_tab_article) protected LinearLayout mArticleLayout;
    @InjectView(R.id.main_tab_position) protected LinearLayout mPositionLayout;
    @InjectView(R.id.main_tab_my) protected LinearLayout mUserLayout;
    @InjectView(R.id.main_tab_know) protected LinearLayout mKnowLayout;
    @InjectView(R.id.tab_divider) protected View mDivider;
    @InjectView(R.id.tab_layout) protected LinearLayout mTabLayout;

    /**
     * These are the root fragments of the five tabs. Each is created on its tab's first selection,
     * then only hidden or shown. They are never pushed onto mStacks.
     */
    private WebFragment mArticleFragment;
    private WebFragment mBookFragment;
    private WebFragment mUserFragment;
    private WebFragment mPositionFragment;
    private WebFragment mKnowFragment;
    /**
     * These are the keys of mStacks. setTabSelection maps tab index 0..4 to STACK_A..STACK_E.
     */
    public static final String STACK_A = "stackA";
    public static final String STACK_B = "stackB";
    public static final String STACK_C = "stackC";
    public static final String STACK_D = "stackD";
    public static final String STACK_E = "stackE";
    private FragmentManager fragmentManager;
    /**
     * Holds the key of the selected tab's stack. It is set on every setTabSelection, so it is
     * non-null once onCreate has selected tab 2.
     */
    private String mCurrentTab;
    private HashMap<String, Stack<Fragment>> mStacks;
    private String mUpdateUrl;

    private DownloadBroadcaseReceiver mDownloadReceiver;
    /**
     * Holds the plugin waiting for an activity result, plus the keepRunning value saved while
     * another activity is in front.
     */
    CordovaPlugin activityResultCallback = null;
    protected boolean activityResultKeepRunning;
    boolean keepRunning;
    /**
     * These request codes are given to SimpleDialogFragment and come back in
     * onPositiveButtonClicked to tell the dialogs apart.
     */
    private int CHECK_VERSION_REQUEST = 2;
    private int DOWNLOAD_SUCCESS_REQUEST = 3;
    public int currentSelection = 0;
    /**
     * Becomes true on every pushFragments call. It becomes false only when popFragments removes a
     * tab's last layered page.
     */
    private boolean isOnNewWeb = false;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Records the time of the last back press that showed the exit hint, compared against in
     * onKeyDown.
     */
    private long exitTime = 0;
    private BookDownloadInfo bookDownloadInfo;
    private SnackBar mSnackBar;
    public static final String EXTRA_BOOKINFO_URL = "extra_bookinfo_url";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);

        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.setCatchUncaughtExceptions(false);
        ButterKnife.inject(this);
        // The stacks must exist before setTabSelection and processIntent, which look them up by
        // mCurrentTab.
        mStacks = new HashMap<String, Stack<Fragment>>();
        mStacks.put(STACK_A,new Stack<Fragment>());
        mStacks.put(STACK_B,new Stack<Fragment>());
        mStacks.put(STACK_C,new Stack<Fragment>());
        mStacks.put(STACK_D,new Stack<Fragment>());
        mStacks.put(STACK_E,new Stack<Fragment>());

        // fragmentManager must be assigned before setTabSelection, which begins its transaction on
        // it.
        fragmentManager = getSupportFragmentManager();
        // 第一次启动时选中第2个tab
        setTabSelection(2);
        checkVersion();
        initPushManager();
        // processIntent runs after setTabSelection, so mCurrentTab already names an existing stack
        // when a URL page is pushed.
        processIntent();
    }

    public void initPushManager(){
        // Starts push registration with the value that Utils.getMetaValue returns under the name
        // api_key.
        PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this ,"api_key"));
    }

    /**
     * Adds the fragment over R.id.fragment_full and optionally slides it in. With shouldAdd false
     * it is shown but not tracked, so back and popFragments never remove it. The tag must be one
     * of the STACK keys: HashMap.get returns null for any other key, and push would then throw.
     */
    public void pushFragments(String tag,Fragment fragment,boolean shouldAnimate,boolean shouldAdd) {
        isOnNewWeb = true;
        if(shouldAdd)
            mStacks.get(tag).push(fragment);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        if (shouldAnimate)
            ft.setCustomAnimations(R.anim.base_slide_right_in,R.anim.base_slide_left_out);
        ft.add(R.id.fragment_full, fragment);
        // commitAllowingStateLoss lets the change proceed even after the activity's state was
        // saved, for example when reached from onNewIntent. The change is then missing from that
        // saved state.
        ft.commitAllowingStateLoss();
    }

    /**
     * Needs a non-empty stack for mCurrentTab, or elementAt(-1) throws. Example: with [p1,p2,p3],
     * p3 is removed, p2 is shown and isOnNewWeb stays true. With [p1], p1 is removed, isOnNewWeb
     * turns false, and the tab's root fragment underneath is visible again.
     */
    public void popFragments() {
        Stack<Fragment> stack = mStacks.get(mCurrentTab);
        if (stack.size() > 1) {
            Fragment fragment = stack.elementAt(stack.size() - 2);
            Fragment currentFragment = stack.pop();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(currentFragment);
            // Removal and show go in one transaction, so the page below is visible in the same
            // step that drops the top one.
            ft.show(fragment);
            ft.commitAllowingStateLoss();
        } else {
            isOnNewWeb = false;
            Fragment fragment = stack.elementAt(stack.size() - 1);
            mStacks.get(mCurrentTab).pop();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    public String getCurrentTab() {
        return mCurrentTab;
    }

    public boolean IsOnNewWeb(){
        return isOnNewWeb;
    }

    /**
     * Runs the default behaviour only when the current tab has no layered pages. Otherwise the top
     * page may consume back through its own onBackPressed, and only when it returns false is the
     * page popped. Every fragment in a stack must be a WebFragment for the cast to hold.
     */
    @Override
    public void onBackPressed() {
        Stack<Fragment> stacks = mStacks.get(mCurrentTab);
        if(stacks.size()<1)
            super.onBackPressed();
        else {
            if (!((WebFragment) mStacks.get(mCurrentTab).lastElement()).onBackPressed()) {
                if (mStacks.get(mCurrentTab).size() == 0)
                    super.onBackPressed();
                else {
                    popFragments();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Registering on every resume is safe because registerDownloadReceiver first unregisters
        // any earlier receiver.
        registerDownloadReceiver();
        super.onResume();
    }

    @OnClick({R.id.main_tab_book,R.id.main_tab_position,R.id.main_tab_know,R.id.main_tab_my,R.id.main_tab_article})
    public void onClick(View view){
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
            default:
                break;
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index
     *            每个tab页对应的下标，0到4。
     */
    private void setTabSelection(int index) {
        // On a first visit, creates the tab's fragment and adds it to R.id.content. On later
        // visits, shows the fragment and reloads it once if refreshWebView flagged it.
        // hideFragments touches only the five root fragments, so pages in fragment_full are left
        // as they are.
        currentSelection = index;
        // 每次选中之前先清除掉上次的选中状态
        clearSelection();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (index) {
            case 0:
                mCurrentTab = STACK_A;
                mPositionLayout.setSelected(true);
                if (mPositionFragment == null) {
                    mPositionFragment = new WebFragment("file:///android_asset/www/position/index.html");
                    transaction.add(R.id.content, mPositionFragment);
                } else {
                    transaction.show(mPositionFragment);
                    // Clearing the flag right after reload makes the next switch to this tab show
                    // the page without reloading it again.
                    if(mPositionFragment.ismInNeedReload()){
                        mPositionFragment.reload();
                        mPositionFragment.setmInNeedReload(false);
                    }

                }
                break;
            case 1:
                mCurrentTab = STACK_B;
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
                mCurrentTab = STACK_C;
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
                mCurrentTab = STACK_D;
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
                mCurrentTab = STACK_E;
                mUserLayout.setSelected(true);
                if (mUserFragment == null) {
                    mUserFragment = new WebFragment("file:///android_asset/www/myapp.html");
                    transaction.add(R.id.content, mUserFragment);
                } else {
                    transaction.show(mUserFragment);
                    if (mUserFragment.ismInNeedReload()){
                        mUserFragment.reload();
                        mUserFragment.setmInNeedReload(false);
                    }
                }
                break;
        }
        // A single commit applies the hides and the add or show together, so two tab roots are
        // never visible at once.
        transaction.commitAllowingStateLoss();
    }
    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        mArticleLayout.setSelected(false);
        mBookLayout.setSelected(false);
        mPositionLayout.setSelected(false);
        mUserLayout.setSelected(false);
        mKnowLayout.setSelected(false);
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Each check skips tabs never visited, whose fragment is still null.
        if (mArticleFragment != null) {
            transaction.hide(mArticleFragment);
        }
        if (mBookFragment != null) {
            transaction.hide(mBookFragment);
        }
        if (mUserFragment != null) {
            transaction.hide(mUserFragment);
        }
        if(mPositionFragment != null){
            transaction.hide(mPositionFragment);
        }
        if(mKnowFragment != null){
            transaction.hide(mKnowFragment);
        }
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        // The plugin given here receives the next result delivered to onActivityResult.
        this.activityResultCallback = plugin;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Returns null for every id, so Cordova messages sent to the host get no reply.
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // Saves the plugin and the current keepRunning, and clears keepRunning while the launched
        // activity is in front. onActivityResult restores it. With a null command, the callback is
        // cleared and keepRunning is left unchanged.
        this.activityResultCallback = command;
        this.activityResultKeepRunning = this.keepRunning;
        if (command != null) {
            this.keepRunning = false;
        }
        super.startActivityForResult(intent, requestCode);
    }

    public void checkVersion(){
        GsonRequest<CheckVersionResponse> request = new GsonRequest<>(Request.Method.GET, "http://data.example/app/android/reader/version.txt",
                CheckVersionResponse.class, null , BaseResponseListener(), errorListener());
        // With caching off, every launch fetches the current version data instead of a stored
        // copy.
        request.setShouldCache(false);
        executeRequest(request);
    }

    /**
     * Stores the returned url before comparing, because onPositiveButtonClicked reads it later.
     * For example, with latest_version_code 12 and installed version 11, the update dialog opens
     * with CHECK_VERSION_REQUEST. With 11 or lower, nothing is shown.
     */
    private Response.Listener<CheckVersionResponse> BaseResponseListener() {
        return new Response.Listener<CheckVersionResponse>() {
            @Override
            public void onResponse(CheckVersionResponse response) {
                int latstVersionCode = response.latest_version_code;
                int versionCode = PackageUtils.getAppVersionCode(App.getContext());
                mUpdateUrl = response.url;
                if (latstVersionCode > versionCode) {
                    SimpleDialogFragment.createBuilder(CordovaMainActivity.this, getSupportFragmentManager())
                            .setRequestCode(CHECK_VERSION_REQUEST)
                            .setTitle("检查更新")
                            .setMessage("发现新版本,建议立即更新使用!")
                            .setPositiveButtonText("更新")
                            .setNegativeButtonText(R.string.dialog_cancle)
                            .show();
                }
            }
        };
    }

    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getMessage();

            }
        };
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!isOnNewWeb) {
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
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Flags every created root fragment except the selected tab's, so each reloads on its next
     * setTabSelection. Example: with currentSelection 2, position, book, know and user are
     * flagged. Article reloads at once only when isOnNewWeb is true; otherwise it is neither
     * reloaded nor flagged.
     */
    public void refreshWebView(){
        if (mPositionFragment != null) {
            if(currentSelection != 0)
                mPositionFragment.setmInNeedReload(true);
        }
        if (mBookFragment != null) {
            if(currentSelection != 1)
                mBookFragment.setmInNeedReload(true);
        }
        if (mArticleFragment != null) {
            if(currentSelection != 2)
                mArticleFragment.setmInNeedReload(true);
        }
        if (mKnowFragment != null) {
            if(currentSelection != 3)
                mKnowFragment.setmInNeedReload(true);
        }
        if (mUserFragment != null) {
            if(currentSelection != 4)
                mUserFragment.setmInNeedReload(true);
        }

        if(isOnNewWeb){
            // The selected tab's fragment is non-null here, because setTabSelection creates it in
            // the same call that sets currentSelection.
            switch (currentSelection){
                case 0 : mPositionFragment.reload();
                    break;
                case 1 : mBookFragment.reload();
                    break;
                case 2 : mArticleFragment.reload();
                    break;
                case 3 : mKnowFragment.reload();
                    break;
                case 4 : mUserFragment.reload();
                    break;
                default:
                    break;
            }
        }
    }

    public void hideBottomTab(){
        // GONE also frees the layout space of the tab bar and its divider, unlike INVISIBLE.
        mTabLayout.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
    }
    public void showBottomTab(){
        mTabLayout.setVisibility(View.VISIBLE);
        mDivider.setVisibility(View.VISIBLE);
    }


    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // For the update dialog, starts the service registered for this action with the URL stored
        // by the last version response. For DOWNLOAD_SUCCESS_REQUEST, opens DownLoadActivity
        // instead.
        if (requestCode == CHECK_VERSION_REQUEST) {
            Intent updateIntent = new Intent();
            updateIntent.setAction("com.finance.read.update.service");
            updateIntent.putExtra("update_url", mUpdateUrl);
            startService(updateIntent);
        }else if(requestCode == DOWNLOAD_SUCCESS_REQUEST){
            Intent intent = new Intent(this , DownLoadActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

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
        // After plugin dispatch, a refresh result from UserInfoActivity reloads the user tab, if
        // it has been created.
        if (requestCode == UserInfoActivity.REQUEST_CODE && resultCode == UserInfoActivity.REFRESH_RESULT_CODE) {
            if (mUserFragment != null) {
                mUserFragment.reload();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so processIntent reads the new intent and not the one that
        // launched the activity.
        setIntent(intent);
        processIntent();
    }

    public void processIntent(){
        String url = getIntent().getStringExtra(EXTRA_BOOKINFO_URL);
        // Without the extra nothing happens. With it, the URL opens as an animated, tracked page
        // over the current tab.
        if(url != null){
            WebFragment fragment = new WebFragment(url);
            pushFragments(getCurrentTab(), fragment, true,true);
        }
    }

    public void registerDownloadReceiver(){
        // 避免每次onResume重复注册接收器
        if (mDownloadReceiver != null) {
            // Replacing the receiver only after unregistering the old one prevents each resume
            // from adding another listener for the same broadcast.
            LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(mDownloadReceiver);
        }
        mDownloadReceiver = new DownloadBroadcaseReceiver();
        // Only local broadcasts with the download_success_action action reach this receiver.
        IntentFilter filter = new IntentFilter("download_success_action");
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(mDownloadReceiver ,filter);
    }

    @Override
    public void onDestroy() {
        //stop download services
        Intent s = new Intent("com.finance.read.download.service");
        // Stops the download service by its action and removes the receiver added in onResume,
        // before the activity goes away.
        getApplicationContext().stopService(s);
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(mDownloadReceiver);
        super.onDestroy();
    }

    /**
     * Reads the BookDownloadInfo stored under download_info_key and passes it to
     * showDownloadSuccessDialog.
     */
    private class DownloadBroadcaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BookDownloadInfo downloadInfo = (BookDownloadInfo) intent.getSerializableExtra("download_info_key");
            showDownloadSuccessDialog(downloadInfo);
        }
    }

    public void showDownloadSuccessDialog(BookDownloadInfo downloadInfo){
        // Posts a system notification through NotificationUtil rather than showing a dialog.
        NotificationUtil.notifyDownloadSuccessNotification(getApplicationContext() , downloadInfo);
    }

    public void showToastSuccessDialog(BookDownloadInfo downloadInfo){
        // Keeps the info so onMessageClick can open the book if the snackbar action is tapped
        // within its 3500 ms display.
        bookDownloadInfo = downloadInfo;
        String message = String.format("%s已经下载过,是否立即打开？" ,downloadInfo.getFileName());
        mSnackBar = new SnackBar.Builder(this)
                .withOnClickListener(this)
                .withMessage(message)
                .withActionMessage("打开")
                .withStyle(SnackBar.Style.INFO)
                .withDuration((short)3500)
                .show();
    }

    @Override
    public void onMessageClick(Parcelable token) {
        // Does nothing when no book was offered. A page count of zero or less shows an error
        // toast, and a non-numeric count makes Integer.valueOf throw. Otherwise the record is
        // marked as latest read, stamped and saved, then copied into a BookInfoResponse for
        // BookBrowseActivity.
        if(bookDownloadInfo != null){
            if(Integer.valueOf(bookDownloadInfo.getPage_count()) > 0){
                bookDownloadInfo.setLeastRead(true);
                bookDownloadInfo.setOpenTime(new Date(System.currentTimeMillis()));
                bookDownloadInfo.save();
                BookInfoResponse book = new BookInfoResponse();
                book.Book_name = bookDownloadInfo.getFileName();
                book.Book_no = Integer.valueOf(bookDownloadInfo.getBook_no());
                book.cachePath = bookDownloadInfo.getFileSavePath();
                book.Metaid = bookDownloadInfo.getMetaid();
                book.Cover = bookDownloadInfo.getCover();
                book.Isbn = bookDownloadInfo.getIsbn();
                book.Page_count = Integer.valueOf(bookDownloadInfo.getPage_count());
                book.Temp_read_page_count = bookDownloadInfo.getTemp_read_page_count();
                book.Is_temp_read = bookDownloadInfo.getIs_temp_read();
                Intent intent = new Intent(this , BookBrowseActivity.class);
                // CLEAR_TOP makes an existing BookBrowseActivity in the task receive this intent,
                // with the activities above it cleared.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("book_key" ,book);
                startActivity(intent);
            }else{
                ToastUtils.showShort("该书打开错误！");
            }
        }
    }
}
