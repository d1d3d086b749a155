/*
 * Robolectric tests of the main host activity. They check that tapping a tab selects only that tab
 * and loads its bundled asset page. OpenWeb bridge calls push pages that back pops before a
 * two-press exit, while openOtherWeb opens a separate titled web screen. A recreated activity
 * restores its tab pages, and push broadcasts become notifications whose tap intents push a page.
 * The shared helpers from PluginsTest drive taps, back keys and the main looper, and each step
 * that posts work is followed by an idle so that fragment transactions and page loads have run
 * before the asserts.
 */
package com.finance.read;

import static com.finance.read.PluginsTest.idle;
import static com.finance.read.PluginsTest.pressBack;
import static com.finance.read.PluginsTest.shownPage;
import static com.finance.read.PluginsTest.startMain;
import static com.finance.read.PluginsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.finance.read.util.NotificationUtil;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main screen's tabs and page stack, the web page screen, and push messages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {
    /**
     * TABS and PAGES are parallel arrays: the tab at index i must load PAGES[i] from the asset www
     * folder, so both must keep the same length and order.
     */
    private static final int[] TABS = {R.id.main_tab_position, R.id.main_tab_book, R.id.main_tab_article,
            R.id.main_tab_know, R.id.main_tab_my};
    private static final String[] PAGES = {"position/index.html", "book/index.html", "article/index.html",
            "know/index.html", "myapp.html"};

    /**
     * For each tab in turn, taps it and checks that only that tab is selected (the expected value
     * i == j is true just for the tapped index) and that the page on top loaded its asset page;
     * tapping index 4, for example, expects myapp.html.
     */
    private static void checkTabs(FragmentActivity main) {
        for (int i = 0; i < TABS.length; i++) {
            tap(main, TABS[i]);
            for (int j = 0; j < TABS.length; j++) {
                assertEquals(i == j, main.findViewById(TABS[j]).isSelected());
            }
            // The URL is read from shownPage, the last visible web fragment, so a tab whose
            // fragment stays hidden fails here.
            assertEquals("file:///android_asset/www/" + PAGES[i], shadowOf(shownPage(main)).getLastLoadedUrl());
        }
    }

    /**
     * Back with the page focused, as it is on a device once touched: the page gets the key first, the
     * activity what the page leaves (the host's WebView takes no focus, so the key is handed to it here).
     */
    private static void pressBackOnPage(Activity activity, CordovaWebView page) {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // Down and up are offered to the page separately, and whichever of the two the page does
        // not consume is passed on to the activity.
        if (!page.onKeyDown(KeyEvent.KEYCODE_BACK, down)) {
            activity.dispatchKeyEvent(down);
        }
        if (!page.onKeyUp(KeyEvent.KEYCODE_BACK, up)) {
            activity.dispatchKeyEvent(up);
        }
        // Runs what the key handlers posted, such as a goBack or a finish, before the caller
        // asserts.
        idle();
    }

    @Test
    public void eachTabShowsItsPageOnBothMainScreens() {
        checkTabs(startMain());
        // The same checks run on the second main screen class, so both must use the same tab ids
        // and page list.
        checkTabs(Robolectric.buildActivity(CordovaMainActivity3.class).setup().get());
    }

    @Test
    public void openWebPushesPagesThatBackPopsThenBackTwiceExits() throws Exception {
        CordovaMainActivity main = startMain();
        CordovaWebView tab = shownPage(main);
        // Arguments to exec are service, action, callback id and a JSON array of arguments;
        // openWeb takes the URL and, once the looper idles, a new page replaces the tab as the
        // shown one.
        tab.exec("OpenWeb", "openWeb", "OpenWeb1", "[\"http://campus.readerapp.example/phone/book/2001\"]");
        idle();
        CordovaWebView first = shownPage(main);
        assertNotSame(tab, first);
        assertEquals("http://campus.readerapp.example/phone/book/2001", shadowOf(first).getLastLoadedUrl());
        // A second push from the pushed page makes a stack two deep, and IsOnNewWeb is expected to
        // be true while a pushed page shows.
        first.exec("OpenWeb", "openWeb", "OpenWeb2", "[\"http://campus.readerapp.example/phone/book/2002\"]");
        idle();
        assertTrue(main.IsOnNewWeb());

        // Each back pops one page in reverse order; after the second, the tab shows again and no
        // toast appeared, because those presses were used for popping.
        pressBack(main);
        assertSame(first, shownPage(main));
        pressBack(main);
        assertSame(tab, shownPage(main));
        assertFalse(main.IsOnNewWeb());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With nothing pushed, the first back only shows the press-again toast and keeps the
        // activity; the second one finishes it.
        pressBack(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void openOtherWebShowsTheTitledPageWhoseBackGoesThroughItsHistoryThenCloses() {
        CordovaMainActivity main = startMain();
        // openOtherWeb takes a URL and a header title and starts BaseWebActivity instead of
        // pushing onto the main screen's stack; startNext collects that activity.
        shownPage(main).exec("OpenWeb", "openOtherWeb", "OpenWeb1",
                "[\"http://campus.readerapp.example/phone/news/3\",\"财经新闻\"]");
        idle();
        BaseWebActivity web = startNext(BaseWebActivity.class);
        assertEquals("财经新闻", ((TextView) web.findViewById(R.id.header_text)).getText().toString());
        CordovaWebView page = (CordovaWebView) web.findViewById(R.id.tutorialView);
        assertEquals("http://campus.readerapp.example/phone/news/3", shadowOf(page).getLastLoadedUrl());

        // the user follows a link on the page, then presses back twice
        shadowOf(page).pushEntryToHistory("http://campus.readerapp.example/phone/news/3");
        // With two history entries the page can go back once: the first back calls goBack without
        // finishing, and the second, with no history left, finishes the screen.
        shadowOf(page).pushEntryToHistory("http://campus.readerapp.example/phone/news/4");
        pressBackOnPage(web, page);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(web.isFinishing());
        pressBackOnPage(web, page);
        assertTrue(web.isFinishing());
        // Closing the web screen starts no other activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    @Config(shadows = UpdateAndSettingsTest.PlatformServiceIntents.class)
    public void aRecreatedMainScreenLoadsTheTabPagesItRestores() {
        ActivityController<CordovaMainActivity> controller = Robolectric.buildActivity(CordovaMainActivity.class).setup();
        tap(controller.get(), R.id.main_tab_book);
        // recreate tears the activity down and rebuilds it from saved state, so the restored
        // fragments have to load their pages again.
        controller.recreate();
        idle();
        List<String> loaded = new ArrayList<>();
        // Collects the last loaded URL of every restored fragment's web view; the book page must
        // be among them and no entry may be null, so each restored fragment loaded something.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            loaded.add(shadowOf((WebView) fragment.getView().findViewById(R.id.tutorialView)).getLastLoadedUrl());
        }
        assertTrue(loaded.toString(), loaded.contains("file:///android_asset/www/book/index.html"));
        assertFalse(loaded.toString(), loaded.contains(null));
    }

    @Test
    public void olderStyleNotificationsEachKeepTheirOwnPage() {
        Context app = RuntimeEnvironment.getApplication();
        // Two notifications are built with different book URLs; the first one's content intent
        // must still carry its own URL after the second is built, so the two pending intents do
        // not share extras.
        Notification first = NotificationUtil.getDownloadSuccessNotification(app, "财金阅读", "新书上架",
                new Intent(app, CordovaMainActivity.class).putExtra(CordovaMainActivity.EXTRA_BOOKINFO_URL, "http://campus.readerapp.example/phone/book/2001"));
        NotificationUtil.getDownloadSuccessNotification(app, "财金阅读", "新书上架",
                new Intent(app, CordovaMainActivity.class).putExtra(CordovaMainActivity.EXTRA_BOOKINFO_URL, "http://campus.readerapp.example/phone/book/2002"));
        assertEquals("http://campus.readerapp.example/phone/book/2001",
                shadowOf(first.contentIntent).getSavedIntent().getStringExtra(CordovaMainActivity.EXTRA_BOOKINFO_URL));
    }

    @Test
    public void aPushMessageBecomesANotificationWhoseTapPushesItsPage() {
        ActivityController<CordovaMainActivity> controller = Robolectric.buildActivity(CordovaMainActivity.class).setup();
        CordovaMainActivity main = controller.get();
        // Setting up the activity is expected to have registered with the push service using the
        // test API key.
        assertEquals("local-test-api-key", PushManager.getApiKey());

        Context app = RuntimeEnvironment.getApplication();
        // One message carries custom content with a url and the other carries only text; each
        // becomes a notification, read back in the order sent.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, "新书上架")
                .putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, "{\"url\":\"http://campus.readerapp.example/phone/book/2002\"}"));
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, "欢迎使用"));
        idle();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(2, notifications.size());
        Notification withUrl = notifications.getAllNotifications().get(0);
        Notification plain = notifications.getAllNotifications().get(1);
        assertEquals("新书上架", withUrl.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        CordovaWebView tab = shownPage(main);
        // The plain notification's intent, delivered as a new intent, leaves the shown tab in
        // place because it has no URL.
        controller.newIntent(shadowOf(plain.contentIntent).getSavedIntent());
        idle();
        assertSame(tab, shownPage(main));
        Intent tap = shadowOf(withUrl.contentIntent).getSavedIntent();
        assertEquals(CordovaMainActivity.class.getName(), tap.getComponent().getClassName());
        // The URL notification targets the main activity and, when delivered, pushes a page that
        // loads that URL.
        controller.newIntent(tap);
        idle();
        assertEquals("http://campus.readerapp.example/phone/book/2002", shadowOf(shownPage(main)).getLastLoadedUrl());
        assertTrue(main.IsOnNewWeb());
    }
}
