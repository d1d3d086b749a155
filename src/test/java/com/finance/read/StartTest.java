/*
 * Drives the app from its launcher entry under Robolectric: launch resolves the one launcher
 * activity, builds it and returns it, and each test then follows the activities started after it.
 * The first test takes the timed splash path through the four-page guide into the main screen,
 * with its article tab selected and its local page loaded. It then launches again and expects the
 * main screen next. The second test presses the splash button, which opens a web page whose back
 * button leads to the main screen.
 */
package com.finance.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The app's start: the launcher activity, the welcome guide on a first launch, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    /**
     * The launcher is found through the package manager rather than named directly, so this also
     * checks that the manifest declares exactly one MAIN/LAUNCHER activity and that it extends
     * SplashActivity; asSubclass throws if it does not. setup() takes the activity through create,
     * start and resume before the screen is printed.
     */
    private SplashActivity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        Class<?> launcher = Class.forName(launchers.get(0).activityInfo.name);
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(launcher.asSubclass(SplashActivity.class), main)
                .setup().get();
        printScreen(splash);
        return splash;
    }

    @Test
    public void firstLaunchShowsTheGuideThenTheMainScreenAndTheSecondGoesStraightThere() throws Exception {
        SplashActivity splash = launch();
        // Advancing the paused main looper by 3 seconds runs anything the splash posted with a
        // delay of up to that long; after that the splash must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());

        WelcomeActivity welcome = startNext(WelcomeActivity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The start control is clicked with the last of the four pages shown, index 3 of counts 0
        // to 3.
        pager.setCurrentItem(3);
        welcome.findViewById(R.id.iv_start).performClick();

        CordovaMainActivity main = startNext(CordovaMainActivity.class);
        // Selection index 2 must be the article tab, and that tab's web view must have loaded the
        // bundled asset page rather than a remote one.
        assertEquals(2, main.currentSelection);
        assertTrue(main.findViewById(R.id.main_tab_article).isSelected());
        CordovaWebView page = (CordovaWebView) main.findViewById(R.id.tutorialView);
        assertEquals("file:///android_asset/www/article/index.html", shadowOf(page).getLastLoadedUrl());

        // This second launch runs in the same application as the first, so whatever the guide left
        // behind carries over, and the main screen must follow without the guide.
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        startNext(CordovaMainActivity.class);
    }

    @Test
    public void splashButtonOpensTheSignUpPageWhoseBackOpensTheMainScreen() throws Exception {
        SplashActivity splash = launch();
        splash.findViewById(R.id.start_btn).performClick();
        BaseWebActivity web = startNext(BaseWebActivity.class);
        assertEquals("http://campus.readerapp.example/phone/index",
                shadowOf((CordovaWebView) web.findViewById(R.id.tutorialView)).getLastLoadedUrl());
        // the splash's timer no longer runs
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // The web activity was already taken by startNext, so after 3 more seconds of looper time
        // nothing else may have been started; the splash's timed transition must not fire after
        // the button was used.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        web.findViewById(R.id.header_back).performClick();
        assertTrue(web.isFinishing());
        startNext(CordovaMainActivity.class);
    }
}
