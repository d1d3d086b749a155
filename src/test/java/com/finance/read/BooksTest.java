/*
 * Drives the book download flow end to end against the backend that the base class starts. The
 * Cordova download plugin queues books, and the shared DownloadManager fetches their page images.
 * Notifications open the reader, and the my-downloads and download-list screens show, open, stop,
 * resume and delete the books. Helpers build book JSON in the server's shape, fake the active
 * network, wait for plugin and download threads, and search view trees for text. Each test first
 * switches to Wi-Fi, and builds the main activity lazily through tab(), reusing it for every later
 * tab.
 */
package com.finance.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.finance.read.http.HttpHandler;
import com.finance.read.ui.adapter.BookBrowseAdapter;
import com.finance.read.ui.view.TouchImageBetaView;
import com.finance.read.util.DigestUtils;
import com.finance.read.util.PreferencesUtils;
import com.finance.read.util.StorageUtils;
import com.finance.read.util.downloader.DownloadInfo;
import com.finance.read.util.downloader.DownloadManager;
import com.finance.read.util.downloader.DownloadService;
import com.finance.read.webservice.entity.BookReadRecord;
import com.finance.read.webservice.plugin.response.BookInfoResponse;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Books: the download plugin and manager, the reader, my downloads and the download list. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest extends AppTestBase {
    // seed books (stubs/backend/seed.json)
    static final String ACCOUNTING = book(2001, "会计学原理", "M1001", 6, "6", 0, "9787500000011");
    /**
     * A trial book (Is_temp_read 1) of 3 pages, of which the trial count "2" are readable. FINANCE
     * below has an empty Metaid, and the tests expect jpg pages for it rather than png.
     */
    static final String MONEY = book(2002, "货币银行学", "M1002", 3, "2", 1, "9787500000028");
    static final String FINANCE = book(2003, "财政学", "", 2, "2", 0, "9787500000035");

    /**
     * Built on first use by tab() and kept for the rest of the test, so every tab shares one main
     * screen.
     */
    private CordovaMainActivity main;

    /**
     * Temp_read_page_count is put as a string, so a test can pass "" for a book with no trial
     * count; the other counts are ints.
     */
    static String book(int no, String name, String metaid, int pages, String trial, int isTrial, String isbn) {
        try {
            return new JSONObject().put("Book_no", no).put("Book_name", name).put("Metaid", metaid)
                    .put("Page_count", pages).put("Temp_read_page_count", trial).put("Is_temp_read", isTrial)
                    .put("Cover", "").put("Isbn", isbn).toString();
        } catch (Exception e) {
            // JSONObject.put declares the checked JSONException; rethrowing it unchecked lets the
            // static constants call this method.
            throw new RuntimeException(e);
        }
    }

    @Before
    public void onWifi() {
        // Runs before every test, because the plugin refuses other networks while only_wifi_load
        // is not turned off.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the shadow ConnectivityManager report a connected, available network of the given
        // type with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static DownloadManager manager() {
        // Passing the application gives the same application context each time, so the same
        // manager comes back rather than a new one.
        return DownloadService.getDownloadManager(app());
    }

    static List<Notification> notifications() {
        // Every notification posted so far in this test, including those from earlier downloads.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static void idle() {
        // Runs the tasks due on the main looper; UI updates posted from download threads appear
        // only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen with the given tab selected; returns that tab's page. */
    private CordovaWebView tab(int tabId) {
        if (main == null) {
            main = Robolectric.buildActivity(CordovaMainActivity.class).setup().get();
        }
        // Clicking the tab button shows its fragment, and idle() lets that transaction run before
        // the visible fragment is looked up.
        main.findViewById(tabId).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // The first visible fragment is taken as the selected tab, and its web page sits
                // under the id tutorialView.
                return (CordovaWebView) f.getView().findViewById(R.id.tutorialView);
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** Calls the download plugin as the book page does; waits for its work, the main looper not run. */
    private void downloadBook(CordovaWebView page, String bookJson) throws Exception {
        // The plugin's work runs on the activity's Cordova thread pool, and the completed-task
        // count taken before the call marks when it has finished.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) main.getThreadPool();
        long done = pool.getCompletedTaskCount();
        // Arguments are a JSON array holding the book's JSON string as its only element, and "cb1"
        // is the callback id.
        page.exec("Download", "downloadBook", "cb1", new JSONArray().put(bookJson).toString());
        long end = System.currentTimeMillis() + 10000;
        // Waits on the pool, not the main looper, so toasts and prompts the plugin posts stay
        // queued until the caller idles. After 10 seconds the assertion below fails.
        while (pool.getCompletedTaskCount() == done && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(pool.getCompletedTaskCount() > done);
    }

    static String name(String bookJson) throws Exception {
        return new JSONObject(bookJson).getString("Book_name");
    }

    static DownloadInfo finish(String bookJson) throws Exception {
        // Downloads are looked up by book name, so two books sharing a Book_no but not a name are
        // separate entries.
        final DownloadInfo info = manager().getDownloadInfoByName(name(bookJson));
        // Either end state stops the wait, so a failed download returns too and the caller asserts
        // which one it reached.
        waitFor(() -> info.getState() == HttpHandler.State.SUCCESS || info.getState() == HttpHandler.State.FAILURE);
        return info;
    }

    static File folder(String bookJson) throws Exception {
        // A book's pages sit under the app's file directory, in a folder named by the MD5 of its
        // name.
        return new File(StorageUtils.getFileDirectory(app()), DigestUtils.md5(name(bookJson)));
    }

    static View findText(View root, String text) {
        // contentEquals compares against any CharSequence, such as a styled text. The first match
        // in depth-first order wins, or null when none.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static <T extends Activity> ActivityController<T> next(Class<T> type) {
        // Unlike startNext, returns the controller so the test can later pause, stop and destroy
        // the activity, and prints nothing.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static String bookName(BookBrowseActivity reader) {
        // The reader receives its book as a serialized BookInfoResponse under "book_key".
        return ((BookInfoResponse) reader.getIntent().getSerializableExtra("book_key")).Book_name;
    }

    /** Opens a downloaded book through its 下载完成 notification. */
    static ActivityController<BookBrowseActivity> open(String bookJson) throws Exception {
        // The notification is matched by its title, which is the book name.
        for (Notification n : notifications()) {
            if (name(bookJson).equals(shadowOf(n).getContentTitle().toString())) {
                assertEquals("下载完成,点击阅读", shadowOf(n).getContentText());
                // Sending the content intent records a started activity, which next() then builds.
                n.contentIntent.send();
                ActivityController<BookBrowseActivity> reader = next(BookBrowseActivity.class);
                assertEquals(name(bookJson), bookName(reader.get()));
                // Waiting here keeps page zoom animations from running into later idles.
                waitForPages(reader.get());
                return reader;
            }
        }
        throw new AssertionError("no notification for " + name(bookJson));
    }

    /**
     * Waits until each page the reader has made shows its image. A loaded page zooms, which PhotoView
     * times in real time while Robolectric moves its clock a frame each vsync: a load left running
     * would let seconds pass at a later idle.
     */
    static void waitForPages(BookBrowseActivity reader) throws Exception {
        final ViewGroup pager = (ViewGroup) reader.findViewById(R.id.view_pager);
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Each pager child is a TouchImageBetaView, and a null drawable means its image is
                // still loading.
                if (((TouchImageBetaView) pager.getChildAt(i)).getImageView().getDrawable() == null) {
                    return false;
                }
            }
            // An empty pager counts as not ready, so the wait cannot end before the first page is
            // made.
            return pager.getChildCount() > 0;
        });
    }

    static BookBrowseAdapter pages(BookBrowseActivity reader) {
        return (BookBrowseAdapter) ((ViewPager) reader.findViewById(R.id.view_pager)).getAdapter();
    }

    static void tapPage(BookBrowseActivity reader) {
        // Taps the current page's image at (160, 200) with a 50 ms press. idleFor then advances
        // the looper clock one second, so work the tap posted with a delay runs before the caller
        // checks.
        View photo = pages(reader).mCurrentView.getImageView();
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    static void clickItem(AdapterView<?> grid, int position) {
        idle();
        // Grid children are indexed from the first visible position, so adapter position p is
        // child p minus getFirstVisiblePosition(); idling first lays the grid out.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
        idle();
    }

    static void clickDialogButton(MyDownLoadActivity activity, String label) {
        idle();
        // The dialog fragment is found by its tag and its button by label in the dialog's window;
        // idling afterwards runs what the click posted.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("simple_dialog");
        findText(dialog.getDialog().getWindow().getDecorView(), label).performClick();
        idle();
    }

    @Test
    public void downloadPluginQueuesBooksFetchesTheirPagesAndNotifiesWhenDone() throws Exception {
        CordovaWebView page = tab(R.id.main_tab_book);
        downloadBook(page, ACCOUNTING);
        // A second request while the book is still queued is refused with a toast instead of being
        // queued again.
        downloadBook(page, ACCOUNTING);
        idle();
        // showedToast searches all toasts shown, while the latest is the refusal for the repeat.
        assertTrue(ShadowToast.showedToast("加入下载队列！"));
        assertEquals("该书正在下载中...", ShadowToast.getTextOfLatestToast());
        downloadBook(page, FINANCE);

        assertEquals(HttpHandler.State.SUCCESS, finish(ACCOUNTING).getState());
        assertEquals(HttpHandler.State.SUCCESS, finish(FINANCE).getState());
        // A book with a Metaid gets png pages named with four digits, 0001 to its page count, here
        // 6.
        for (int p = 1; p <= 6; p++) {
            assertTrue(new File(folder(ACCOUNTING), String.format("%04d.png", p)).isFile());
        }
        assertTrue(new File(folder(FINANCE), "0002.jpg").isFile());

        // each book's notification opens the reader on it
        assertEquals(2, notifications().size());
        // Two notifications for three requests, because the repeat added no download.
        assertEquals("1/2", text(open(FINANCE).get(), R.id.bookPage));
        assertEquals("1/6", text(open(ACCOUNTING).get(), R.id.bookPage));

        // asked again once downloaded: the snack bar's 打开 opens it
        downloadBook(page, ACCOUNTING);
        idle();
        View screen = main.getWindow().getDecorView();
        // A request for a finished book shows this prompt with an 打开 action instead of queueing.
        assertNotNull(findText(screen, "会计学原理已经下载过,是否立即打开？"));
        findText(screen, "打开").performClick();
        assertEquals(name(ACCOUNTING), bookName(next(BookBrowseActivity.class).get()));
        // Still two entries, because asking again for a finished book adds none.
        assertEquals(2, manager().getDownloadInfoListCount());
    }

    @Test
    public void wifiOnlyRefusesOtherNetworksAndATrialBookGetsOnlyItsReadablePages() throws Exception {
        // Set before the tab is built, so the plugin sees a mobile network on its first call and
        // queues nothing.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        CordovaWebView page = tab(R.id.main_tab_book);
        downloadBook(page, MONEY);
        idle();
        assertEquals("当前为非wifi环境，请检查网络！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, manager().getDownloadInfoListCount());

        // Turning only_wifi_load off lets the same mobile network download.
        PreferencesUtils.putBoolean(app(), "only_wifi_load", false);
        downloadBook(page, MONEY);
        idle();
        assertEquals("加入下载队列！", ShadowToast.getTextOfLatestToast());
        // 3 pages, 2 of them readable on trial
        assertEquals(HttpHandler.State.SUCCESS, finish(MONEY).getState());
        assertTrue(new File(folder(MONEY), "0002.png").isFile());
        // The trial book stops at its trial count: page 3 is neither saved nor requested, and the
        // reader counts 2 pages.
        assertFalse(new File(folder(MONEY), "0003.png").exists());
        assertFalse(backend.getRequestLog().contains("GET /book/M1002/0003.png")); // only this test fetches M1002
        assertEquals("1/2", text(open(MONEY).get(), R.id.bookPage));

        // a book the server gives no trial count gets all its pages
        String noTrialCount = book(2003, "财政学", "", 2, "", 0, "9787500000035");
        // Same name as FINANCE, so same folder, but an empty trial count; both pages are still
        // fetched.
        downloadBook(page, noTrialCount);
        idle();
        assertEquals("加入下载队列！", ShadowToast.getTextOfLatestToast());
        assertEquals(HttpHandler.State.SUCCESS, finish(noTrialCount).getState());
        assertTrue(new File(folder(noTrialCount), "0002.jpg").isFile());
    }

    @Test
    public void readerShowsLocalPagesTogglesItsBarJumpsByContentsAndRemembersThePage() throws Exception {
        CordovaWebView page = tab(R.id.main_tab_book);
        downloadBook(page, ACCOUNTING);
        downloadBook(page, FINANCE);
        finish(ACCOUNTING);
        finish(FINANCE);
        ActivityController<BookBrowseActivity> c = open(ACCOUNTING);
        BookBrowseActivity reader = c.get();
        assertEquals("1/6", text(reader, R.id.bookPage));
        final BookBrowseAdapter pages = pages(reader);
        assertEquals(6, pages.getCount());

        View bar = reader.findViewById(R.id.top_bar_layout);
        // The first tap hides the top bar, and the second shows it again.
        tapPage(reader);
        assertEquals(View.GONE, bar.getVisibility());
        tapPage(reader);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // contents from the server: 第一章 总论/1|第二章 会计要素/3|第三章 复式记账/5
        reader.findViewById(R.id.book_menu).performClick();
        // The contents list fills in the background, so the wait below runs until it has three
        // chapters and idle lays the rows out before one is clicked.
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        final ListView items = (ListView) menu.getContentView().findViewById(R.id.book_menu);
        waitFor(() -> items.getAdapter().getCount() == 3);
        idle();
        // Choosing the second chapter closes the menu and jumps to its start page, 3, shown as
        // 3/6.
        items.performItemClick(findText(items, "第二章 会计要素"), 1, 1);
        assertFalse(menu.isShowing());
        assertEquals("3/6", text(reader, R.id.bookPage));
        waitForPages(reader); // the pages the jump made load before the reader goes
        // Destroying the reader saves the page it reached, which the next open of the same book
        // restores.
        c.pause().stop().destroy();

        // the page reached comes back on the next open
        assertEquals("3/6", text(open(ACCOUNTING).get(), R.id.bookPage));

        // a book without Metaid has jpg pages; without contents the menu button goes
        ActivityController<BookBrowseActivity> otherController = open(FINANCE);
        final BookBrowseActivity other = otherController.get();
        assertEquals("1/2", text(other, R.id.bookPage));
        waitFor(() -> other.findViewById(R.id.book_menu).getVisibility() == View.GONE);

        // turned to portrait before the pages' widths are known: their zoom is reset
        pages(other).changeScaleWhenScreenChange(Configuration.ORIENTATION_PORTRAIT);
        // The current page's zoom must come back to 1.0 after the portrait change.
        waitFor(() -> pages(other).mCurrentView.mAttacher.getScale() == 1.0f);

        // a new intent without a book is refused, and the reader still leaves saving its page
        otherController.newIntent(new Intent());
        // A new intent with no book extra shows the error toast, yet the activity can still be
        // paused, stopped and destroyed below.
        assertEquals("打开错误！", ShadowToast.getTextOfLatestToast());
        otherController.pause().stop().destroy();
        // so is a reader opened without a book
        ShadowToast.reset();
        // The reset above makes sure this toast comes from the reader built with no intent extras,
        // not from the previous one.
        Robolectric.buildActivity(BookBrowseActivity.class).setup().pause().stop().destroy();
        assertEquals("打开错误！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myDownloadsOpensBooksShowsRecentOnesAndDeletesCheckedBooksWithTheirRecords() throws Exception {
        // Same Book_no, Metaid and ISBN as ACCOUNTING under another name; since downloads are kept
        // by name, it becomes a fourth book with its own folder.
        String second = book(2001, "会计学原理(第二版)", "M1001", 6, "6", 0, "9787500000011");
        String[] books = {ACCOUNTING, MONEY, FINANCE, second};
        CordovaWebView page = tab(R.id.main_tab_book);
        for (String b : books) {
            downloadBook(page, b);
            finish(b);
        }
        // My downloads is reached through the Present plugin on the my tab, as that tab's page
        // calls it.
        tab(R.id.main_tab_my).exec("Present", "presentMyDownload", "cb2", "[]");
        idle();
        ActivityController<MyDownLoadActivity> c = next(MyDownLoadActivity.class);
        MyDownLoadActivity my = c.get();
        GridView grid = (GridView) my.findViewById(R.id.download_book_view);
        GridView recent = (GridView) my.findViewById(R.id.recent_book_view);
        int header = 3; // the header row takes the first three cells
        // Three header cells plus the four downloaded books.
        assertEquals(header + 4, grid.getAdapter().getCount());
        assertNotNull(findText(grid, "财政学"));

        // open books 1, 2, 3, then 0, reading that one to page 3 of 6
        for (int i : new int[] {1, 2, 3, 0}) {
            // Opening books 1, 2, 3 and then 0 fixes the recency order checked below, newest
            // first: 0, 3, 2.
            clickItem(grid, header + i);
            ActivityController<BookBrowseActivity> r = next(BookBrowseActivity.class);
            assertEquals(name(books[i]), bookName(r.get()));
            // Item 2 is page 3 of 6, and the recent list then shows 33%, matching 2 of 6 pages (2
            // × 100 / 6 = 33).
            if (i == 0) {
                ((ViewPager) r.get().findViewById(R.id.view_pager)).setCurrentItem(2);
                idle();
            }
            r.pause().stop().destroy();
            // Pausing and resuming brings my downloads back to the front, as returning from the
            // reader would, before the next click.
            c.pause().resume();
        }
        // the three opened last, newest first, with the part read
        idle();
        assertEquals(View.VISIBLE, recent.getVisibility());
        // Three entries though four books were opened: book 1, opened first, is gone, and child 1
        // is book 3, the second edition, unread at 0%.
        assertEquals(3, recent.getAdapter().getCount());
        assertEquals("33%", text(recent.getChildAt(0), R.id.recent_book_progress));
        assertEquals("0%", text(recent.getChildAt(1), R.id.recent_book_progress));
        clickItem(recent, 1);
        assertEquals(name(second), bookName(next(BookBrowseActivity.class).get()));
        c.pause().resume();

        TextView edit = (TextView) my.findViewById(R.id.download_edit);
        // 取消 keeps the checked book
        edit.performClick();
        // In edit mode the button reads 删除, and with a book checked, pressing it asks for
        // confirmation.
        assertEquals("删除", edit.getText().toString());
        clickItem(grid, header);
        edit.performClick();
        clickDialogButton(my, "取消");
        assertEquals("编辑", edit.getText().toString());
        assertFalse(my.isEditAble());
        // 删除 with nothing checked only leaves edit mode
        edit.performClick();
        // Entering and leaving edit mode with nothing checked shows no dialog and deletes nothing.
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
        assertEquals(4, manager().getDownloadInfoBookList().size());
        // outside edit mode a tap opens the book rather than checking it
        clickItem(grid, header + 2);
        // Position header + 2 is FINANCE, the third downloaded book.
        assertEquals(name(FINANCE), bookName(next(BookBrowseActivity.class).get()));
        c.pause().resume();

        // Checks ACCOUNTING and FINANCE at header and header + 2, then confirms with 确定.
        edit.performClick();
        clickItem(grid, header);
        clickItem(grid, header + 2);
        assertEquals(View.VISIBLE, grid.getChildAt(header).findViewById(R.id.download_book_check).getVisibility());
        edit.performClick();
        clickDialogButton(my, "确定");
        assertEquals("编辑", edit.getText().toString());
        // The books left keep their download order: MONEY, then the second edition.
        List<DownloadInfo> left = manager().getDownloadInfoBookList();
        assertEquals(2, left.size());
        assertEquals(name(MONEY), left.get(0).getFileName());
        assertEquals(name(second), left.get(1).getFileName());
        assertEquals(header + 2, grid.getAdapter().getCount());
        assertFalse(folder(ACCOUNTING).exists());
        assertFalse(folder(FINANCE).exists());
        for (String b : books) {
            // Identity comparison works because b is the very string stored in books.
            boolean kept = b == MONEY || b == second;
            // Deleting a book also deletes its reading records; every book had records from the
            // opens above.
            assertEquals(kept, !new Select().from(BookReadRecord.class).where("mBookName=?", name(b)).execute().isEmpty());
        }
        assertEquals(2, recent.getAdapter().getCount());
    }

    @Test
    public void downloadListShowsEveryDownloadAndStopsResumesRetriesAndRemovesThem() throws Exception {
        // Only requests made from here on are counted, because the backend and its log are shared
        // by every test of the class.
        int logStart = backend.getRequestLog().size();
        // With page 4 of M1001 unavailable, the download saves pages 1 to 3 and then fails.
        backend.removePage("M1001", 4);
        CordovaWebView page = tab(R.id.main_tab_book);
        downloadBook(page, ACCOUNTING);
        downloadBook(page, FINANCE);
        DownloadInfo book = finish(ACCOUNTING);
        finish(FINANCE);
        // a page missing on the server fails the book after the pages before it
        assertEquals(HttpHandler.State.FAILURE, book.getState());
        assertEquals(3, book.getProgress());

        main.onPositiveButtonClicked(3); // the main screen's way to the download list
        DownLoadActivity list = next(DownLoadActivity.class).get();
        ListView rows = (ListView) list.findViewById(R.id.download_List);
        idle();
        View row = rows.getChildAt(0);
        assertEquals("会计学原理", text(row, R.id.download_label));
        assertEquals("FAILURE", text(row, R.id.download_state));
        // The bar shows progress as a percentage: 3 of 6 pages is 50.
        assertEquals(50, ((ProgressBar) row.findViewById(R.id.download_pb)).getProgress());
        Button button = (Button) row.findViewById(R.id.download_stop_btn);
        assertEquals("retry", button.getText().toString());
        assertEquals("SUCCESS", text(rows.getChildAt(1), R.id.download_state));
        // A finished download hides its stop button.
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.download_stop_btn).getVisibility());

        // retry, and stop it while it runs
        backend.restorePage("M1001", 4);
        // Pressing retry first puts the download back to WAITING.
        button.performClick();
        assertEquals(HttpHandler.State.WAITING, book.getState());
        // The second press comes before any new page arrives, so progress stays at the 3 pages
        // already saved.
        button.performClick();
        // The sleep and idle give the cancellation time to reach the download and the row before
        // the state is checked.
        Thread.sleep(300);
        idle();
        assertEquals(HttpHandler.State.CANCELLED, book.getState());
        assertEquals(3, book.getProgress());
        assertEquals("resume", button.getText().toString());
        // resume goes on from the pages it has
        button.performClick();
        // Resuming goes on from the saved pages, as the request counts below show.
        assertEquals(HttpHandler.State.SUCCESS, finish(ACCOUNTING).getState());
        idle();
        row = rows.getChildAt(0);
        assertEquals("SUCCESS", text(row, R.id.download_state));
        assertEquals(100, ((ProgressBar) row.findViewById(R.id.download_pb)).getProgress());
        assertTrue(text(row, R.id.download_rate).endsWith("KB/S"));
        List<String> log = backend.getRequestLog().subList(logStart, backend.getRequestLog().size());
        for (int p = 1; p <= 6; p++) {
            // Across this test, each page except 4 is requested exactly once, while page 4 is
            // asked for at least twice: by the failed run and again later.
            int times = Collections.frequency(log, String.format("GET /book/M1001/%04d.png", p));
            assertTrue("page " + p + " fetched " + times, p == 4 ? times >= 2 : times == 1);
        }

        // Removing a download drops its entry, its page folder and its row in the list.
        rows.getChildAt(1).findViewById(R.id.download_remove_btn).performClick();
        assertEquals(1, manager().getDownloadInfoListCount());
        assertNull(manager().getDownloadInfoByName("财政学"));
        assertFalse(folder(FINANCE).exists());
        assertEquals(1, rows.getAdapter().getCount());
    }
}
