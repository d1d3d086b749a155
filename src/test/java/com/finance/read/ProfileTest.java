/*
 * Robolectric tests of the profile screens against the local backend. The screens are
 * UserInfoActivity (loading, editing each field, a camera avatar that is cropped and uploaded, and
 * leaving with unsaved changes), the province and city picker, and the two complete-info screens.
 * The complete-info screens are opened from the my tab through the Present plugin, with
 * EditTextActivity doing text edits and school search. A screen started for a result is built by
 * open() from the exact intent its caller recorded, and answer() hands its result code and intent
 * back under that original request, with the requests map linking the two. Outcomes are checked on
 * screen, in login_info, and in the backend's stored users, uploads and request log.
 */
package com.finance.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.finance.read.backend.PortalBackend;
import com.finance.read.util.PreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.cordova.CordovaWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** User info, complete info, text editing with school search, province/city picker. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {

    /** Every test starts from the seed. */
    @Before
    public void freshBackend() throws Exception {
        // Replacing the backend before each test keeps one test's edits, such as a changed
        // nickname or an upload, from reaching the next.
        backend.stop();
        backend = PortalBackend.start();
    }

    /**
     * The device's media provider, which the platform asks to scan a file:// camera output for
     * apps targeting SDK 19; it answers with the file's own uri (a device gives a content uri of it).
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * On the camera path, call() gets a file path as arg and answers with that file's own file
         * Uri under EXTRA_STREAM; the camera test registers this provider under
         * MediaStore.AUTHORITY.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    // ---- helpers ----

    private final Map<Activity, IntentForResult> requests = new HashMap<Activity, IntentForResult>();

    /**
     * Runs tasks queued on the main looper so dialog shows and result handling finish before
     * asserting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject user(String id) {
        // The user record as the backend now stores it, parsed to JSON.
        return JsonParser.parseString(backend.getUser(id)).getAsJsonObject();
    }

    /**
     * The main activity last started by myTab; tests use it as the caller when opening and
     * answering screens presented from the tab.
     */
    private CordovaMainActivity main;

    /** Starts the main screen, selects its 我的 tab and returns that page, whose bridge calls the Present plugin. */
    private CordovaWebView myTab(String userJson) {
        // Stored before the activity starts, so the pages and the screens they open see this user
        // as logged in.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "login_info", userJson);
        main = Robolectric.buildActivity(CordovaMainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_my).performClick();
        idle();
        // Searches every CordovaWebView under the window for the one that loaded myapp.html; fails
        // if none did.
        for (CordovaWebView view : all(main.getWindow().getDecorView(), CordovaWebView.class)) {
            if ("file:///android_asset/www/myapp.html".equals(shadowOf(view).getLastLoadedUrl())) {
                return view;
            }
        }
        throw new AssertionError("no 我的 page");
    }

    /** Starts what the caller last started for a result; answer() hands its result back. */
    private <T extends Activity> T open(Activity caller, Class<T> expected) {
        // Takes the caller's next pending for-result start, so each start can be opened only once;
        // a second open without a new start fails the not-null check.
        IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", next);
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        // Built from the recorded intent so the screen receives the caller's extras.
        T activity = Robolectric.buildActivity(expected, next.intent).setup().get();
        requests.put(activity, next);
        printScreen(activity);
        return activity;
    }

    private void answer(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        // The finished screen's result code and intent go back under the original request's
        // intent, so the caller sees its own request code.
        shadowOf(caller).receiveResult(requests.get(finished).intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Opens EditTextActivity from the caller's row, checks the text it shows, saves new text and returns it. */
    private void editText(Activity caller, int row, String shown, String typed) {
        // The row opens EditTextActivity; 50 is the result code that screen sets on save, and the
        // caller updates its row from the returned text.
        caller.findViewById(row).performClick();
        EditTextActivity edit = open(caller, EditTextActivity.class);
        TextView content = (TextView) edit.findViewById(R.id.comment_content);
        assertEquals(shown, content.getText().toString());
        content.setText(typed);
        edit.findViewById(R.id.save).performClick();
        assertEquals(50, shadowOf(edit).getResultCode());
        answer(caller, edit);
    }

    private static View lastDialog(FragmentActivity activity) {
        // Idles first so the show transaction is committed; the last fragment in the manager is
        // taken to be the newest dialog.
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        Dialog dialog = ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    private static void pick(View dialog, String item) {
        ListView list = all(dialog, ListView.class).get(0);
        int i = 0;
        // Linear search by each item's toString; a missing item runs past the end and fails in
        // getItem.
        while (!item.equals(list.getAdapter().getItem(i).toString())) {
            i++;
        }
        // Clicks with the position also used as the row id.
        list.performItemClick(null, i, i);
        idle();
    }

    private static void press(View dialog, String text) {
        // Clicks every button with that text, then idles.
        for (Button button : all(dialog, Button.class)) {
            if (text.contentEquals(button.getText())) {
                button.performClick();
            }
        }
        idle();
    }

    private static String texts(View root) {
        // Texts of all TextViews in depth-first order joined by '|', for contains checks.
        StringBuilder out = new StringBuilder();
        for (TextView view : all(root, TextView.class)) {
            out.append(view.getText()).append('|');
        }
        return out.toString();
    }

    /**
     * Depth-first, pre-order, and includes the root view itself when it matches.
     */
    private static <V extends View> List<V> all(View view, Class<V> type) {
        List<V> out = new ArrayList<V>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return out;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static long requests(String prefix) {
        // Counts request log lines with the prefix, for example one per school search.
        return backend.getRequestLog().stream().filter(line -> line.startsWith(prefix)).count();
    }

    /** Writes an image file as the camera or the crop app would; returns its bytes. */
    private static byte[] writeImage(Uri uri, int color) throws Exception {
        // Writes a 40 by 40 solid-colour JPEG at quality 90 to the uri's path, creating folders as
        // needed; the returned bytes let the test compare uploads byte for byte.
        File file = new File(uri.getPath());
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Files.readAllBytes(file.toPath());
    }

    /** UserInfoActivity: nothing in the app opens it, so it is started as its own code would start it. */
    private UserInfoActivity openUserInfo() throws Exception {
        // Logs in as seed user 1001; a loading dialog shows at start and must be gone once the
        // nickname is filled.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "login_info", backend.getUser("1001"));
        final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(texts(loading.getWindow().getDecorView()).contains("加载中..."));
        waitFor(() -> text(info, R.id.nick_name).length() > 0);
        assertFalse(loading.isShowing());
        printScreen(info);
        return info;
    }

    // ---- user info ----

    @Test
    public void userInfoLoadsEditsEveryFieldAndSavesAsLoginInfo() throws Exception {
        UserInfoActivity info = openUserInfo();
        // Values from seed user 1001.
        assertEquals("小张", text(info, R.id.nick_name));
        assertEquals("男", text(info, R.id.sex));
        assertEquals("21", text(info, R.id.age));
        assertEquals("喜欢读财经书", text(info, R.id.introduce));
        assertEquals("北京海淀区", text(info, R.id.location));

        editText(info, R.id.nick_view, "小张", "老张");
        editText(info, R.id.introduce_view, "喜欢读财经书", "爱读书");
        assertEquals("老张", text(info, R.id.nick_name));
        assertEquals("爱读书", text(info, R.id.introduce));

        // Sex comes from a list dialog; picking 女 is saved as Sex 0.
        info.findViewById(R.id.sex_view).performClick();
        pick(lastDialog(info), "女");
        assertEquals("女", text(info, R.id.sex));

        info.findViewById(R.id.age_view).performClick();
        View ageDialog = lastDialog(info);
        // The age picker spans 1 to 100 and starts at the loaded age, 21.
        NumberPicker picker = all(ageDialog, NumberPicker.class).get(0);
        assertEquals(1, picker.getMinValue());
        assertEquals(100, picker.getMaxValue());
        assertEquals(21, picker.getValue());
        picker.setValue(30);
        press(ageDialog, "确定");
        assertEquals("30", text(info, R.id.age));

        // Saving posts the edited fields; the stored login_info is updated to match.
        info.findViewById(R.id.save).performClick();
        waitForToast("保存成功！");
        JsonObject saved = user("1001");
        assertEquals("老张", saved.get("NickName").getAsString());
        assertEquals("爱读书", saved.get("Intro").getAsString());
        assertEquals(0, saved.get("Sex").getAsInt());
        assertEquals(30, saved.get("Age").getAsInt());
        // With no new avatar, the loaded face, an empty string, is saved unchanged.
        assertEquals("the face is saved as loaded", "", saved.get("SmallFace").getAsString());
        assertTrue(PreferencesUtils.getString(info, "login_info").contains("\"NickName\":\"老张\""));

        // saved, so leaving is not questioned and the caller is told to refresh
        info.findViewById(R.id.header_back).performClick();
        assertTrue(info.isFinishing());
        assertEquals(UserInfoActivity.REFRESH_RESULT_CODE, shadowOf(info).getResultCode());
    }

    @Test
    public void userInfoLeavingWithUnsavedChangesAsksFirstAndWithoutChangesCloses() throws Exception {
        UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.sex_view).performClick();
        pick(lastDialog(info), "女");

        // Both the back key and the header back ask before leaving with unsaved changes; 取消 keeps
        // the screen open.
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View ask = lastDialog(info);
        assertTrue(texts(ask).contains("你还没有保存当前内容,确定要退出吗?"));
        press(ask, "取消");
        assertFalse(info.isFinishing());

        info.findViewById(R.id.header_back).performClick();
        // 确定 closes without saving, so the backend keeps the seed's Sex 1.
        press(lastDialog(info), "确定");
        assertTrue(info.isFinishing());
        assertEquals(1, user("1001").get("Sex").getAsInt());

        // nothing changed and nothing saved: it closes at once, without the refresh result
        UserInfoActivity again = openUserInfo();
        again.findViewById(R.id.header_back).performClick();
        assertTrue(again.isFinishing());
        // RESULT_OK instead of the refresh code when nothing was saved.
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void userInfoAvatarFromTheCameraIsCroppedUploadedShownAndSaved() throws Exception {
        // Registers the media provider the platform asks when scanning the camera's file output.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.user_img).performClick();
        pick(lastDialog(info), "拍照");

        IntentForResult capture = shadowOf(info).getNextStartedActivityForResult();
        // The capture intent names an output Uri; the camera's work is stood for by writing an
        // image there and answering RESULT_OK with no data.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(photo, 0xff3366cc);
        shadowOf(info).receiveResult(capture.intent, Activity.RESULT_OK, null);

        // The camera result starts a crop of that photo with its own output, where the cropped
        // image is written.
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] cropped = writeImage(output, 0xffcc6633);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // The crop result uploads the cropped bytes and saves the profile.
        waitForToast("保存成功！");
        assertEquals(1, backend.getUploads().size());
        String name = backend.getUploads().keySet().iterator().next();
        assertTrue(Arrays.equals(cropped, backend.getUploads().get(name)));
        String face = user("1001").get("SmallFace").getAsString();
        // The new face is the upload base plus the uploaded file's name, stored both in the
        // backend user and in login_info.
        assertEquals(PortalBackend.UPLOAD_BASE + name, face);
        assertTrue(PreferencesUtils.getString(info, "login_info").contains(PortalBackend.UPLOAD_BASE + name));
        // the image view fetches the returned url
        waitFor(() -> requests("GET /upload/" + name) > 0);
    }

    // ---- province/city picker ----

    @Test
    public void locationPickerReturnsMunicipalitiesAndHongKongAtOnceAndOtherProvincesThroughTheirCities()
            throws Exception {
        UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.location_view).performClick();
        // The list has 34 entries; the item at index 0 returns at once and shows 北京.
        SelectProvinceActivity provinces = open(info, SelectProvinceActivity.class);
        ListView list = (ListView) provinces.findViewById(R.id.listview);
        assertEquals(34, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        answer(info, provinces);
        assertEquals("北京", text(info, R.id.location));

        info.findViewById(R.id.location_view).performClick();
        provinces = open(info, SelectProvinceActivity.class);
        list = (ListView) provinces.findViewById(R.id.listview);
        // The item at index 32 returns 香港特别行政区 in the result extra, while the row shows 香港.
        list.performItemClick(null, 32, 32);
        assertEquals("香港特别行政区", shadowOf(provinces).getResultIntent().getStringExtra(SelectCityActivity.LOCATION_CITY));
        answer(info, provinces);
        assertEquals("香港", text(info, R.id.location));

        info.findViewById(R.id.location_view).performClick();
        provinces = open(info, SelectProvinceActivity.class);
        list = (ListView) provinces.findViewById(R.id.listview);
        // The item at index 4 opens a city list instead of finishing.
        list.performItemClick(null, 4, 4);
        assertFalse(provinces.isFinishing());
        // back from the city list returns to the provinces
        SelectCityActivity cities = open(provinces, SelectCityActivity.class);
        // Back from the city list answers the province screen, which stays open for another pick.
        cities.findViewById(R.id.header_back).performClick();
        answer(provinces, cities);
        assertFalse(provinces.isFinishing());
        list.performItemClick(null, 4, 4);
        cities = open(provinces, SelectCityActivity.class);
        assertEquals("河北", text(cities, R.id.header_text));
        ListView cityList = (ListView) cities.findViewById(R.id.listview);
        assertEquals("石家庄", ((TextView) cityList.getAdapter().getView(0, null, cityList)
                .findViewById(R.id.location_name)).getText().toString());
        // Picking a city finishes the city list; the province screen then finishes and passes on a
        // result that the caller shows as province plus city.
        cityList.performItemClick(null, 0, 0);
        answer(provinces, cities);
        answer(info, provinces);
        assertEquals("河北石家庄", text(info, R.id.location));
    }

    // ---- complete info, text editing and school search ----

    @Test
    public void completeInfoForAStudentSearchesTheSchoolSavesAndTheMyTabReloads() throws Exception {
        // Opened from the my tab as user 1001 through presentUserInfo.
        CordovaWebView page = myTab(backend.getUser("1001"));
        page.exec("Present", "presentUserInfo", "cb1", "[]");
        final UserInfoActivity2 info = open(main, UserInfoActivity2.class);
        waitFor(() -> text(info, R.id.nick_name).length() > 0);
        assertEquals("小张", text(info, R.id.nick_name));
        // For the seed student the position row is labelled 学校 and holds the school.
        assertEquals("学校", text(info, R.id.position_descrition));
        assertEquals("中央财经大学", text(info, R.id.position_info));
        assertTrue(((RadioButton) info.findViewById(R.id.radioMale)).isChecked());

        info.findViewById(R.id.position_view).performClick();
        EditTextActivity edit = open(info, EditTextActivity.class);
        final TextView content = (TextView) edit.findViewById(R.id.comment_content);
        final ListView tips = (ListView) edit.findViewById(R.id.tip_lv);
        content.setText("财经");
        // Typing queries the backend for schools and shows the hits under the field.
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals(5, tips.getAdapter().getCount());
        // Emptying the text hides the list at once without a request, which is why two searches
        // are counted after 上海.
        content.setText("");
        assertEquals(View.GONE, tips.getVisibility());
        content.setText("上海");
        waitFor(() -> tips.getVisibility() == View.VISIBLE && tips.getAdapter().getCount() == 1);
        assertEquals(2, requests("GET /api/school/GetSchool/"));
        assertEquals("上海财经大学", tips.getAdapter().getItem(0));
        // Tapping a hint saves it as the result (code 50) and finishes the editor.
        tips.performItemClick(null, 0, 0);
        assertEquals(50, shadowOf(edit).getResultCode());
        answer(info, edit);
        assertEquals("上海财经大学", text(info, R.id.position_info));

        ((RadioButton) info.findViewById(R.id.radioFemale)).setChecked(true);
        info.findViewById(R.id.save_info).performClick();
        // Saving finishes with the refresh code once the backend has stored school, sex and the
        // student status.
        waitFor(info::isFinishing);
        assertEquals(UserInfoActivity.REFRESH_RESULT_CODE, shadowOf(info).getResultCode());
        JsonObject saved = user("1001");
        assertEquals("上海财经大学", saved.get("School").getAsString());
        assertEquals(0, saved.get("Sex").getAsInt());
        assertEquals("学生", saved.get("ProfessionStatus").getAsString());
        assertEquals("the face is saved as loaded", "", saved.get("SmallFace").getAsString());

        // Handing that result to the main screen reloads the my tab once.
        answer(main, info);
        assertEquals(1, shadowOf(page).getReloadInvocations());

        // opened for a school with a value already given, saving returns that value
        EditTextActivity school = Robolectric.buildActivity(EditTextActivity.class,
                new Intent(main, EditTextActivity.class).putExtra(EditTextActivity.BASE_TEXT_KEY, "中央财经大学")
                        .putExtra(EditTextActivity.REQUEST_CODE_KEY, 103)).setup().get();
        school.findViewById(R.id.save).performClick();
        assertEquals("中央财经大学", shadowOf(school).getResultIntent().getStringExtra(EditTextActivity.BASE_TEXT_KEY));
    }

    @Test
    public void completeInfoForAWorkerPicksTheIndustryUploadsTheGalleryAvatarThenSaves() throws Exception {
        // Opened from the my tab through presentWanShanXinXi; its nickname row starts empty.
        myTab(backend.getUser("1001")).exec("Present", "presentWanShanXinXi", "cb1", "[]");
        final ModifyUserInfoActivity modify = open(main, ModifyUserInfoActivity.class);

        editText(modify, R.id.nick_view, "", "小张同学");
        ((RadioButton) modify.findViewById(R.id.radioWorker)).setChecked(true);
        assertEquals("行业", text(modify, R.id.position_descrition));
        modify.findViewById(R.id.position_view).performClick();
        pick(lastDialog(modify), "证券");
        assertEquals("证券", text(modify, R.id.position_info));

        modify.findViewById(R.id.user_img).performClick();
        pick(lastDialog(modify), "本地相册");
        // The gallery request is ACTION_GET_CONTENT with an output Uri, where the cropped image is
        // written.
        IntentForResult gallery = shadowOf(modify).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        byte[] cropped = writeImage((Uri) gallery.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0xff33aa55);
        shadowOf(modify).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
        // Choosing the image uploads nothing; the upload waits for save.
        assertEquals(0, backend.getUploads().size());

        modify.findViewById(R.id.save_info).performClick();
        waitFor(modify::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(UserInfoActivity.REFRESH_RESULT_CODE, shadowOf(modify).getResultCode());
        String name = backend.getUploads().keySet().iterator().next();
        assertTrue(Arrays.equals(cropped, backend.getUploads().get(name)));
        JsonObject saved = user("1001");
        assertEquals("小张同学", saved.get("NickName").getAsString());
        assertEquals("在职人员", saved.get("ProfessionStatus").getAsString());
        assertEquals("证券", saved.get("Industry").getAsString());
        assertEquals(PortalBackend.UPLOAD_BASE + name, saved.get("SmallFace").getAsString());
        List<String> log = backend.getRequestLog();
        // On save the face upload is requested before the profile update.
        assertTrue(log.indexOf("POST /api/PostUploadFace") < log.indexOf("POST /api/UpdateUserProfile"));
    }

    @Test
    public void completeInfoKeepsAStoredWorkersStatusAndAnswersWithoutLoginInfo() throws Exception {
        // Seed user 1002 is stored as a worker with industry 金融; saving only a new nickname keeps
        // both.
        myTab(backend.getUser("1002")).exec("Present", "presentWanShanXinXi", "cb1", "[]");
        final ModifyUserInfoActivity modify = open(main, ModifyUserInfoActivity.class);
        assertEquals("行业", text(modify, R.id.position_descrition));
        editText(modify, R.id.nick_view, "", "阿四");
        modify.findViewById(R.id.save_info).performClick();
        waitFor(modify::isFinishing);
        assertEquals("在职人员", user("1002").get("ProfessionStatus").getAsString());
        assertEquals("金融", user("1002").get("Industry").getAsString());

        // no one logged in: the status radios and the position row still answer
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "login_info", "");
        // With an empty login_info, each screen still starts and its position row opens
        // EditTextActivity for a result.
        for (Class<? extends Activity> screen : Arrays.asList(ModifyUserInfoActivity.class, UserInfoActivity2.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            ((RadioButton) activity.findViewById(R.id.radioWorker)).setChecked(true);
            activity.findViewById(R.id.position_view).performClick();
            assertEquals(EditTextActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
    }

    @Test
    public void completeInfoRefusesAnEmptyNickAndShowsTheServersMsgOnAnotherStatus() throws Exception {
        JsonObject stranger = user("1001");
        // A copy of user 1001 under an ID the backend does not know.
        stranger.addProperty("UserID", "1999");
        myTab(stranger.toString()).exec("Present", "presentWanShanXinXi", "cb1", "[]");
        final ModifyUserInfoActivity modify = open(main, ModifyUserInfoActivity.class);

        // An empty nickname is refused on the device with a toast and no request.
        modify.findViewById(R.id.save_info).performClick();
        assertEquals("昵称不能为空!", ShadowToast.getTextOfLatestToast());

        editText(modify, R.id.nick_view, "", "路人");
        modify.findViewById(R.id.save_info).performClick();
        // The backend's message is shown as a toast and the screen stays open.
        waitForToast("用户不存在");
        assertFalse(modify.isFinishing());
        // the refused empty nick posted nothing
        assertEquals(1, requests("POST /api/UpdateUserProfile"));
    }
}
