/*
 * Tests the update check and download, the settings switches, cache clearing, feedback and the
 * about page against the inherited backend, whose latest version code and APK availability each
 * test sets first. Helpers find the visible tab's web view to call plugin actions as page script
 * would, find dialog buttons by their text, and start UpdateService from the intent the app sent.
 * The download tests step the main looper one task at a time, recording each new state of
 * notification 1 until an install activity starts. They then check the saved APK's name, size,
 * bytes and the removed notification. The nested shadow class lets the app's implicit service
 * intent pass.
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
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.finance.read.backend.PortalBackend;
import com.finance.read.ui.fragment.WebFragment;
import com.finance.read.util.NotificationUtil;
import com.finance.read.util.downloader.MyUpdateTask;
import com.finance.read.util.downloader.UpdateService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Version check and update, settings, feedback, about. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateAndSettingsTest.PlatformServiceIntents.class)
public class UpdateAndSettingsTest extends AppTestBase {

    /**
     * startService as the platform checks it: an implicit intent is refused only from target SDK 21
     * (the app targets 19); Robolectric refuses it always.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class PlatformServiceIntents extends ShadowContextImpl {
        @Override
        protected void validateServiceIntent(Intent service) {
            // The target version is read from the test application's info, so a manifest target of
            // 21 or above restores Robolectric's check and startUpdateService would then fail.
            if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
                super.validateServiceIntent(service);
            }
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static CordovaMainActivity startMain() {
        return Robolectric.buildActivity(CordovaMainActivity.class).setup().get();
    }

    /** The 我的 tab's page calls Present.presentSetting. */
    private static SettingActivity openSettings(CordovaMainActivity main) {
        // Idling after the tab click lets the tab's fragment become visible before myPage searches
        // for it; exec then calls the plugin as the page would, with a callback id and an empty
        // JSON argument array.
        main.findViewById(R.id.main_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        myPage(main).exec("Present", "presentSetting", "cb1", "[]");
        return startNext(SettingActivity.class);
    }

    private static CordovaWebView myPage(CordovaMainActivity main) {
        // Only the selected tab's fragment is visible, so the first visible WebFragment is that
        // tab's page; if none is visible the test fails here.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebFragment && f.isVisible()) {
                return (CordovaWebView) f.getView().findViewById(R.id.tutorialView);
            }
        }
        throw new AssertionError("no visible tab page");
    }

    private static DialogFragment dialog(FragmentActivity activity) {
        // Gives null while no dialog is shown, which is what the waitFor calls poll on.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("simple_dialog");
    }

    private static void clickDialogButton(DialogFragment dialog, String text) {
        // The whole decor view of the dialog window is searched, so title, message and buttons all
        // match by text; idling afterwards runs whatever the click posted.
        View button = findText(dialog.getDialog().getWindow().getDecorView(), text);
        assertTrue("no button " + text, button instanceof Button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View view, String text) {
        // Depth-first over children in order, returning the first TextView whose text equals the
        // target exactly. Button extends TextView, so buttons match by their label; a partial text
        // does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Takes the started update intent, checks the manifest routes it to UpdateService, and starts it.
     * onStartCommand is called directly: the controller's startCommand idles the main looper, which
     * would race the download's first callbacks.
     */
    private static UpdateService startUpdateService() {
        // getNextStartedService removes the intent it returns, so a later call sees only services
        // started after this one.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertNotNull("no service was started", intent);
        assertEquals(UpdateService.ACTION, intent.getAction());
        assertEquals(PortalBackend.APK_URL, intent.getStringExtra(UpdateService.UPDATE_URL));
        // Resolving the action-only intent proves the manifest's filter routes it to
        // UpdateService, which the real platform needs for an implicit start.
        assertEquals(UpdateService.class.getName(),
                app().getPackageManager().resolveService(intent, 0).serviceInfo.name);
        UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().get();
        // startId 1 here; the retry in the settings test uses 2 on the same instance.
        service.onStartCommand(intent, 0, 1);
        return service;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The compat notification's text and progress. */
    private static String compatState(Notification n) {
        // Text, a space, then progress over max; the download test's "正在下载  0% 0/8192" is the text
        // "正在下载  0%" with progress 0 of 8192.
        return n.extras.getCharSequence(Notification.EXTRA_TEXT) + " "
                + n.extras.getInt(Notification.EXTRA_PROGRESS) + "/" + n.extras.getInt(Notification.EXTRA_PROGRESS_MAX);
    }

    /** Runs main-looper tasks one by one until the install starts; returns each state of the update notification. */
    private static List<String> runUpdateToInstall() throws Exception {
        return runUpdateToInstall(UpdateAndSettingsTest::compatState);
    }

    private static List<String> runUpdateToInstall(Function<Notification, String> stateOf) throws Exception {
        List<String> seen = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The time limit is wall-clock, because download progress is posted to the main looper
        // from another thread; while the looper is empty the loop sleeps 10 ms to give that thread
        // time.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(app()).peekNextStartedActivity() == null) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(10);
                continue;
            }
            // Running tasks one by one lets each intermediate notification be seen; idling the
            // whole looper would show only the last state.
            looper.runOneTask();
            Notification n = shadowOf(notifications()).getNotification(1);
            String state = n == null ? null : stateOf.apply(n);
            // Only a state that differs from the previous entry is kept, so repeated updates
            // collapse: A, A, B, A gives A, B, A. A missing notification is skipped, not recorded.
            if (state != null && (seen.isEmpty() || !state.equals(seen.get(seen.size() - 1)))) {
                seen.add(state);
            }
        }
        return seen;
    }

    private static void assertInstalled() throws Exception {
        // getNextStartedActivity removes the install intent, so each test can check exactly one
        // install.
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("app.apk", apk.getName());
        // 8192 bytes is the whole APK the backend serves; a partial or failed download would have
        // a different length.
        assertEquals(8192, apk.length());
        byte[] bytes = Files.readAllBytes(apk.toPath());
        assertEquals((byte) 7, bytes[0]);
        // The last byte must follow the same pattern: 8191 * 31 + 7 = 253928, which cast to byte
        // is -24.
        assertEquals((byte) (8191 * 31 + 7), bytes[8191]);
        assertNull("the progress notification is cancelled", shadowOf(notifications()).getNotification(1));
    }

    @Test
    public void mainScreenOffersTheNewerVersionAndUpdateDownloadsWithProgressThenInstalls() throws Exception {
        // A latest code of 2 makes the main screen offer the update dialog on start, while the
        // settings tests' value of 1 gives the up-to-date toast instead.
        backend.setLatestVersionCode(2);
        CordovaMainActivity main = startMain();
        waitFor(() -> dialog(main) != null);
        DialogFragment dialog = dialog(main);
        assertNotNull(findText(dialog.getDialog().getWindow().getDecorView(), "检查更新"));
        clickDialogButton(dialog, "更新");

        // The service is started by hand from the intent the update button sent; its return value
        // is not needed here.
        startUpdateService();
        List<String> seen = runUpdateToInstall();
        assertTrue(seen.toString(), seen.contains("正在下载  0% 0/8192"));
        assertTrue(seen.toString(), seen.contains("正在下载  100% 8192/8192"));
        assertInstalled();
    }

    @Test
    public void theCustomLayoutUpdateNotificationFollowsTheDownload() throws Exception {
        // The task is built directly with the custom-layout notification, so only that
        // notification's RemoteViews are tested, not the intent path.
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        new MyUpdateTask(service, PortalBackend.APK_URL, service.getFilesDir().getPath(), "app.apk", false,
                notifications(), 1, NotificationUtil.getNotification(service, "更新提示")).doUpdate();
        List<String> seen = runUpdateToInstall(n -> {
            // The notification's content view is inflated into a throwaway FrameLayout to read its
            // progress bar; each state is "progress/max", "8192/8192" at the end.
            ProgressBar bar = (ProgressBar) n.contentView.apply(app(), new FrameLayout(app()))
                    .findViewById(R.id.notification_progress_layout_pb);
            return bar.getProgress() + "/" + bar.getMax();
        });
        assertTrue(seen.toString(), seen.contains("8192/8192"));
        assertInstalled();
    }

    @Test
    public void settingsSaysLatestOrOffersUpdateAndAFailedDownloadCanBeStartedAgain() throws Exception {
        backend.setLatestVersionCode(1);
        CordovaMainActivity main = startMain();
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.check_version).performClick();
        waitFor(() -> "当前已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dialog(settings));

        backend.setLatestVersionCode(3);
        settings.findViewById(R.id.check_version).performClick();
        waitFor(() -> dialog(settings) != null);
        clickDialogButton(dialog(settings), "更新");

        // With the APK answering 404 the download must fail: isUpdating goes false, notification 1
        // shows the error text, and no install is started.
        backend.setApkServed(false);
        UpdateService service = startUpdateService();
        waitFor(() -> !service.isUpdating);
        Notification failed = shadowOf(notifications()).getNotification(1);
        assertEquals("下载出错,未知错误", failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(shadowOf(app()).peekNextStartedActivity());

        backend.setApkServed(true);
        // A new command on the same instance, startId 2, must start the download again; isUpdating
        // is checked right after the call, so onStartCommand must set it before returning.
        service.onStartCommand(new Intent(UpdateService.ACTION).putExtra(UpdateService.UPDATE_URL, PortalBackend.APK_URL), 0, 2);
        assertTrue(service.isUpdating);
        runUpdateToInstall();
        assertInstalled();
    }

    @Test
    public void settingsSwitchesPersistAndRowsOpenFeedbackClearCacheAndAbout() throws Exception {
        backend.setLatestVersionCode(1);
        CordovaMainActivity main = startMain();
        SettingActivity settings = openSettings(main);
        CompoundButton notify = (CompoundButton) settings.findViewById(R.id.notification_message);
        CompoundButton wifi = (CompoundButton) settings.findViewById(R.id.only_wifi_download);
        // Both switches are on by default; the click writes false under "only_wifi_load", and
        // reopening settings after finish must read that value back.
        assertTrue(notify.isChecked());
        assertTrue(wifi.isChecked());
        wifi.performClick();
        assertFalse(app().getSharedPreferences("finance_read", 0).getBoolean("only_wifi_load", true));
        settings.finish();
        settings = openSettings(main);
        assertTrue(((CompoundButton) settings.findViewById(R.id.notification_message)).isChecked());
        assertFalse(((CompoundButton) settings.findViewById(R.id.only_wifi_download)).isChecked());
        ((CompoundButton) settings.findViewById(R.id.notification_message)).performClick();
        assertFalse(app().getSharedPreferences("finance_read", 0).getBoolean("notification_able", true));

        // An entry is put straight into the image disk cache so clearing can be seen: get still
        // returns a File afterwards, but it must no longer exist.
        ImageLoader.getInstance().getDiskCache().save("http://img.example/a.png", new ByteArrayInputStream(new byte[]{1, 2}), null);
        assertNotNull(ImageLoader.getInstance().getDiskCache().get("http://img.example/a.png"));
        settings.findViewById(R.id.clear_cache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = dialog(settings);
        assertNotNull(findText(ask.getDialog().getWindow().getDecorView(), "确定要清除缓存吗？"));
        clickDialogButton(ask, "确定");
        // The clear runs after the dialog confirmation and finishes asynchronously, hence waiting
        // for the success toast.
        waitFor(() -> "清除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ImageLoader.getInstance().getDiskCache().get("http://img.example/a.png").exists());

        settings.findViewById(R.id.setting_advice).performClick();
        startNext(AddAdviceActivity.class);
        settings.findViewById(R.id.about).performClick();
        AboutActivity about = startNext(AboutActivity.class);
        assertEquals("财金阅读", ((TextView) about.findViewById(R.id.header_text)).getText().toString());
        about.findViewById(R.id.header_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsWithTheStoredUser() throws Exception {
        backend.setLatestVersionCode(1);
        CordovaMainActivity main = startMain();
        // putUser gets a JSON array with one string, the user object as escaped JSON; the stored
        // "login_info" preference shows it was handled, and its UserID is what the feedback must
        // send.
        myPage(main).exec("Login", "putUser", "cb0", "[\"{\\\"UserID\\\":\\\"1002\\\",\\\"NickName\\\":\\\"阿四\\\"}\"]");
        waitFor(() -> app().getSharedPreferences("finance_read", 0).getString("login_info", null) != null);
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.setting_advice).performClick();
        AddAdviceActivity advice = startNext(AddAdviceActivity.class);

        // An empty comment must only show the toast; idling then makes sure no delayed finish was
        // queued.
        advice.findViewById(R.id.save).performClick();
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(advice.isFinishing());

        ((EditText) advice.findViewById(R.id.comment_content)).setText("希望增加夜间模式");
        advice.findViewById(R.id.save).performClick();
        waitFor(advice::isFinishing);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        // A sent comment finishes the activity with RESULT_OK, and the backend must hold exactly
        // one advice with the stored user id, the text and source "7".
        assertEquals(Activity.RESULT_OK, shadowOf(advice).getResultCode());
        assertEquals(1, backend.getAdvices().size());
        Map<String, String> sent = backend.getAdvices().get(0);
        assertEquals("1002", sent.get("userId"));
        assertEquals("希望增加夜间模式", sent.get("content"));
        assertEquals("7", sent.get("source"));
    }
}
