/*
 * Robolectric tests of the main screen's Cordova plugins (Login, Job, Present, OpenWeb, Tabbar),
 * of activity results routed to a plugin on three host activities, and of a saved download read
 * back through the content provider. The file also holds the static helpers that MainScreenTest
 * imports. call() is the core helper: it runs a plugin action through the page's exec, waits until
 * the bridge loads its answer into that page as a javascript: URL, and parses the answer back out.
 * Each call gets its own callback id from a shared counter, which keeps it from matching an answer
 * that belongs to another call.
 */
package com.finance.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.finance.read.ui.fragment.WebFragment;
import com.finance.read.util.PreferencesUtils;
import com.finance.read.util.downloader.BookDownloadInfo;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The main screen's plugins, called the way their pages call them: through the web view's bridge. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest extends AppTestBase {
    /**
     * Start of the javascript URL the bridge loads into a page to deliver a plugin's answer;
     * call() waits for it and strips it off to parse the arguments.
     */
    private static final String CALLBACK = "javascript:cordova.callbackFromNative(";
    /**
     * Counter shared by every call in the process and never reset, so successive calls get ids
     * such as "Login1", then "Job2".
     */
    private static int sCallbackId;

    static CordovaMainActivity startMain() {
        // setup() runs create, start, resume and makes the activity visible.
        return Robolectric.buildActivity(CordovaMainActivity.class).setup().get();
    }

    static void idle() {
        // Fragment transactions, posted page loads and plugin answers posted to the main thread
        // take effect only once the main looper's queued tasks have run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The web view on top: the last pushed page, else the shown tab. */
    static CordovaWebView shownPage(FragmentActivity activity) {
        // Keeps the last visible WebFragment in the manager's list, so a pushed page added after
        // the tab wins; null when none is visible.
        CordovaWebView shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebFragment && !fragment.isHidden()) {
                shown = (CordovaWebView) fragment.getView().findViewById(R.id.tutorialView);
            }
        }
        return shown;
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles so the work posted by the click, such as switching fragments, is done before the
        // caller asserts.
        idle();
    }

    static void pressBack(Activity activity) {
        // A full press of down then up, as the platform sends it; some handlers act on the up
        // event only.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** cordova.exec from the page; returns the plugin's answer as the page's callback gets it. */
    static String call(final CordovaWebView page, String service, String action, String argsJson) throws Exception {
        // Example: the first Login call uses the id "Login1", so the prefix is the callback start
        // followed by "Login1" in quotes and a comma.
        final String prefix = CALLBACK + JSONObject.quote(service + ++sCallbackId) + ",";
        page.exec(service, action, service + sCallbackId, argsJson);
        // String.valueOf turns a null last URL into "null", so waiting before any load does not
        // throw.
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(prefix));
        String js = shadowOf(page).getLastLoadedUrl();
        // Dropping the prefix and the trailing parenthesis leaves the argument list; wrapped in
        // brackets it parses as a JSON array, and the second element is returned as text.
        return new JSONArray("[" + js.substring(CALLBACK.length(), js.length() - 1) + "]").get(1).toString();
    }

    @Test
    public void loginStoresReadsAndRemovesTheUserAndMarksTheOtherTabsForReload() throws Exception {
        CordovaMainActivity main = startMain();
        CordovaWebView article = shownPage(main);
        tap(main, R.id.main_tab_my);
        CordovaWebView my = shownPage(main);

        // With no stored user, getUser answers Status -1.
        JSONObject answer = new JSONObject(call(my, "Login", "getUser", "[]"));
        assertEquals(-1, answer.getInt("Status"));
        assertEquals("未登录", answer.getString("Msg"));

        // putUser takes the user as a JSON-encoded string, which is stored verbatim under
        // login_info.
        answer = new JSONObject(call(my, "Login", "putUser", "[\"{\\\"UserID\\\":\\\"1001\\\",\\\"NickName\\\":\\\"小张\\\"}\"]"));
        assertEquals(1, answer.getInt("Status"));
        assertEquals("存储成功", answer.getString("Msg"));
        assertEquals("{\"UserID\":\"1001\",\"NickName\":\"小张\"}",
                PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "login_info"));
        answer = new JSONObject(call(my, "Login", "getUser", "[]"));
        assertEquals("已登录", answer.getString("Msg"));
        assertEquals("小张", answer.getJSONObject("ReturnObject").getString("NickName"));

        // the shown tab is not reloaded; another reloads once when shown again
        assertEquals(0, shadowOf(my).getReloadInvocations());
        // After a login change, a hidden tab reloads once when shown again, while the tab that was
        // showing is not reloaded.
        tap(main, R.id.main_tab_article);
        tap(main, R.id.main_tab_my);
        tap(main, R.id.main_tab_article);
        assertEquals(1, shadowOf(article).getReloadInvocations());
        assertEquals(0, shadowOf(my).getReloadInvocations());

        // An empty user string is refused with Status -1.
        answer = new JSONObject(call(article, "Login", "putUser", "[\"\"]"));
        assertEquals(-1, answer.getInt("Status"));
        assertEquals("存储失败，信息不能为空", answer.getString("Msg"));

        // removeUser clears the stored user; the my tab, hidden at that moment, reloads when it is
        // shown next.
        answer = new JSONObject(call(article, "Login", "removeUser", "[]"));
        assertEquals(1, answer.getInt("Status"));
        assertNull(PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "login_info"));
        assertEquals("未登录", new JSONObject(call(article, "Login", "getUser", "[]")).getString("Msg"));
        tap(main, R.id.main_tab_my);
        assertEquals(1, shadowOf(my).getReloadInvocations());
    }

    @Test
    public void jobKeepsOneRowAPositionAndAnswersTheNewestFirst() throws Exception {
        CordovaWebView page = shownPage(startMain());
        // insertJob answers with no message, which arrives as "null".
        assertEquals("null", call(page, "Job", "insertJob", "[\"{\\\"Job_no\\\":12,\\\"Name\\\":\\\"\\\\u4f1a\\\\u8ba1\\\"}\"]"));
        // The pauses make each insert's LastDate distinct, so the newest-first order is decided.
        Thread.sleep(5);
        call(page, "Job", "insertJob", "[\"{\\\"Job_no\\\":13,\\\"Name\\\":\\\"出纳\\\"}\"]");
        Thread.sleep(5);
        // Inserting Job_no 12 again replaces its row instead of adding one, so two rows remain and
        // 12, the newest, comes first with its latest name.
        call(page, "Job", "insertJob", "[\"{\\\"Job_no\\\":12,\\\"Name\\\":\\\"会计\\\"}\"]");

        JSONArray jobs = new JSONArray(call(page, "Job", "queryJob", "[\"\"]"));
        assertEquals(2, jobs.length());
        assertEquals(12, jobs.getJSONObject(0).getInt("Job_no"));
        assertEquals("会计", jobs.getJSONObject(0).getString("Name"));
        assertTrue(jobs.getJSONObject(0).has("LastDate"));
        assertEquals(13, jobs.getJSONObject(1).getInt("Job_no"));
        // The row's internal id is not part of the answer.
        assertFalse(jobs.getJSONObject(0).has("mId"));
    }

    @Test
    public void presentOpensTheNativeScreensAndExitPopsThePushedPage() throws Exception {
        CordovaMainActivity main = startMain();
        tap(main, R.id.main_tab_my);
        CordovaWebView my = shownPage(main);
        my.exec("Present", "presentSetting", "Present1", "[]");
        // presentSetting and presentMyDownload start plain activities; startNext checks their
        // classes.
        startNext(SettingActivity.class);
        my.exec("Present", "presentMyDownload", "Present2", "[]");
        startNext(MyDownLoadActivity.class);

        ShadowActivity shadow = shadowOf(main);
        // presentUserInfo starts UserInfoActivity2 for a result under UserInfoActivity's request
        // code.
        my.exec("Present", "presentUserInfo", "Present3", "[]");
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertEquals(UserInfoActivity2.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(UserInfoActivity.REQUEST_CODE, asked.requestCode);
        // a changed profile reloads the user's tab
        shadow.receiveResult(asked.intent, UserInfoActivity.REFRESH_RESULT_CODE, null);
        assertEquals(1, shadowOf(my).getReloadInvocations());
        my.exec("Present", "presentWanShanXinXi", "Present4", "[]");
        asked = shadow.getNextStartedActivityForResult();
        assertEquals(ModifyUserInfoActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(UserInfoActivity.REQUEST_CODE, asked.requestCode);

        // presentExit called from a pushed page pops that page and brings back the tab it was
        // pushed from.
        my.exec("OpenWeb", "openWeb", "OpenWeb5", "[\"http://campus.readerapp.example/phone/user/edit\"]");
        idle();
        shownPage(main).exec("Present", "presentExit", "Present6", "[]");
        idle();
        assertEquals(my, shownPage(main));
        assertFalse(main.IsOnNewWeb());
    }

    @Test
    public void aPluginGetsTheResultOfTheActivityItStartedOnEachHost() {
        Intent web = new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class)
                .putExtra(BaseWebActivity.URL_KEY, "http://campus.readerapp.example/phone/index");
        // Each host implements CordovaInterface and has to route a result back to the plugin that
        // started the activity.
        Activity[] hosts = {startMain(), Robolectric.buildActivity(CordovaMainActivity3.class).setup().get(),
                Robolectric.buildActivity(BaseWebActivity.class, web).setup().get()};
        for (Activity host : hosts) {
            // A fresh list per host, so singletonList proves exactly one delivery with code 7,
            // RESULT_OK (-1) and the returned extra.
            final List<String> results = new ArrayList<>();
            CordovaPlugin plugin = new CordovaPlugin() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                    results.add(requestCode + " " + resultCode + " " + intent.getStringExtra("picked"));
                }
            };
            ((CordovaInterface) host).startActivityForResult(plugin, new Intent(host, AboutActivity.class), 7);
            ShadowActivity shadow = shadowOf(host);
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("picked", "a.png"));
            assertEquals(Collections.singletonList("7 -1 a.png"), results);
        }
    }

    @Test
    public void tabbarHidesAndShowsTheTabBarButNotUnderAPushedPage() throws Exception {
        CordovaMainActivity main = startMain();
        CordovaWebView page = shownPage(main);
        // "yes" hides both the tab layout and its divider; "no" shows both again.
        page.exec("Tabbar", "setTabbarHidden", "Tabbar1", "[\"yes\"]");
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.tab_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tab_divider).getVisibility());
        page.exec("Tabbar", "setTabbarHidden", "Tabbar2", "[\"no\"]");
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_divider).getVisibility());

        page.exec("OpenWeb", "openWeb", "OpenWeb3", "[\"http://campus.readerapp.example/phone/article/9\"]");
        idle();
        // While a page is pushed, a hide request from it leaves the tab bar visible.
        shownPage(main).exec("Tabbar", "setTabbarHidden", "Tabbar4", "[\"yes\"]");
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_layout).getVisibility());
    }

    @Test
    public void aSavedDownloadIsReadBackThroughTheContentProvider() {
        CordovaMainActivity main = startMain();
        BookDownloadInfo book = new BookDownloadInfo();
        book.setBook_no("2001");
        book.setMetaid("M1001");
        // save() writes the row; the provider URI is built for the model class.
        book.save();
        Cursor rows = main.getContentResolver().query(MyContentProvider.createUri(BookDownloadInfo.class, null),
                new String[] {"Book_no", "Metaid"}, null, null, null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("2001", rows.getString(0));
        assertEquals("M1001", rows.getString(1));
        rows.close();
    }
}
