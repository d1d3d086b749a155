/*
 * Starts one backend before a test class and stops it after, sharing it with subclasses through a
 * static field. It also gives tests helpers that run on Robolectric's main looper: launching the
 * activity an earlier startActivity asked for, polling a condition while idling that looper, and
 * printing every visible text of a screen.
 */
package com.finance.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.finance.read.backend.PortalBackend;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the backend stand-in for a test class and drives activities the way the app starts them. */
public abstract class AppTestBase {
    protected static PortalBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = PortalBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Starts the activity that the last startActivity call asked for, checking its class. */
    protected static <T extends Activity> T startNext(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        // Compares class names, so a start of the wrong screen fails before any activity is built.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when the screen is printed.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        printScreen(activity);
        return activity;
    }

    /** Idles the main looper until the condition holds (background work posts back to it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 10 seconds. Each round runs the tasks posted to the main looper, checks,
        // then sleeps 20 ms so background threads can move on.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    protected static void printScreen(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("[screen] " + activity.getClass().getSimpleName() + ":" + texts);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A hidden view's whole subtree is skipped, so only texts a user could see are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing, and each other text appears as " [text]" in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
