/*
 * Robolectric tests that drive AddQuestionActivity through recording, editing and viewing a
 * problem against a local InspectionServer. Each test starts a server and points
 * StudyApplication.HTTP_HOST_BS at it, so the activity and the test's own HttpUtils calls reach
 * the same server. postProblem seeds problems, and problem reads back what was saved. The "from"
 * extra sets the mode: 0 records a new problem and 2 only shows one. Work that finishes off the
 * main thread is awaited with waitFor. Picture slots are compared through slots(), where 40 means
 * a jpeg() picture, 72 the add icon and -1 a hidden slot.
 */
package com.campus.inspection.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.campus.activity.ImagePagerActivity;
import com.campus.http.HttpUtils;
import com.campus.specialexamination.view.SelectTypeDialog;
import com.mx.garrano.R;
import com.mx.garrano.StudyApplication;
import com.mx.garrano.activity.CameraActivity;
import com.mx.garrano.notify.NotifyPicsAdd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.server.InspectionServer;

@RunWith(RobolectricTestRunner.class)
public class AddQuestionActivityTest {

    /**
     * Slot views in screen order; slots() and pickSource index into this array, so slot 0 is pic1.
     */
    private static final int[] PICTURE_IDS = {R.id.pic1, R.id.pic2, R.id.pic3, R.id.pic4};
    private InspectionServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reports.
        server = new InspectionServer(0, "stubs/server/data.txt");
        // Must be set before any activity is built, so that its requests go to this server.
        StudyApplication.HTTP_HOST_BS = "http://localhost:" + server.getPort();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so the next test starts with a new server and no stored
        // problems or pictures.
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times with 20 ms sleeps, about five seconds in all. Idling the main
        // looper runs callbacks posted from background threads, and those callbacks are what
        // change the condition.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition still false after the last round fails the test.
        assertTrue(condition.getAsBoolean());
    }

    private static Intent intent(int from, String id) {
        // pointid "s1" and normid "101" come back as checkschoolid and contentid in the saved
        // problem, as the first test asserts.
        return new Intent(RuntimeEnvironment.getApplication(), AddQuestionActivity.class).putExtra("from", from)
                .putExtra("id", id).putExtra("pointid", "s1").putExtra("normid", "101").putExtra("normname", "消防设施");
    }

    private static AddQuestionActivity open(Intent intent) {
        return Robolectric.buildActivity(AddQuestionActivity.class, intent).setup().get();
    }

    /** A 40 x 30 JPEG; the add icons are 72 pixels wide. */
    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static String jpegFile(File dir, String name) throws Exception {
        // mkdirs does nothing if the directory exists, and the file is overwritten on each call.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(jpeg());
        }
        return new File(dir, name).getPath();
    }

    /** The bitmap width shown in each picture slot, -1 for a hidden slot. */
    private static int[] slots(Activity activity) {
        int[] widths = new int[4];
        for (int i = 0; i < 4; i++) {
            ImageView view = (ImageView) activity.findViewById(PICTURE_IDS[i]);
            // A visible slot must hold a BitmapDrawable, or the cast throws.
            widths[i] = view.getVisibility() != View.VISIBLE ? -1
                    : ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
        }
        return widths;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void chooseType(Activity activity, int position) throws Exception {
        activity.findViewById(R.id.tv_type).performClick();
        // The type dialog is awaited because it does not appear at once after the click. The item
        // position then picks the type; for example, 1 gives 用电安全.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectTypeDialog);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).performItemClick(null, position, 0);
    }

    private static String save(Activity activity) throws Exception {
        // The activity must finish with result code 1 and the saved problem's id in the "id"
        // extra. Callers pass that id to problem().
        activity.findViewById(R.id.tv_save_modify).performClick();
        waitFor(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("id");
    }

    private static String postProblem(String form) throws Exception {
        // The caller must encode any form value that could hold & or =, as the edit test does for
        // the picture URL with Uri.encode.
        return new JSONObject(HttpUtils.request("/inspection/question", "application/x-www-form-urlencoded",
                form.getBytes("UTF-8"))).getString("id");
    }

    private static JSONObject problem(String id) throws Exception {
        return new JSONObject(HttpUtils.request("/inspection/question?id=" + id, null, null));
    }

    /** Taps a picture slot, picks 拍照 (0) or 相册 (1) and returns the screen that opens. */
    private static Intent pickSource(Activity activity, int slot, int which) {
        activity.findViewById(PICTURE_IDS[slot]).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, 0);
        // The started screen is returned, not run. Tests build it themselves and hand its result
        // back with receiveResult.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void recordsProblemWithTypePresetsAndPicture() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The imagPaths extra preloads one picture into slot 0.
        AddQuestionActivity activity = open(intent(0, null)
                .putStringArrayListExtra("imagPaths", new ArrayList<>(Arrays.asList(jpegFile(dir, "a.jpg")))));
        assertEquals("记录问题", text(activity, R.id.content_info));
        // btn_select appears only after background work, so the test waits for it before use.
        waitFor(() -> activity.findViewById(R.id.btn_select).getVisibility() == View.VISIBLE);
        chooseType(activity, 1);
        assertEquals("用电安全", text(activity, R.id.tv_type));

        EditText content = (EditText) activity.findViewById(R.id.textcontent);
        content.setText("一楼");
        // With the cursor after the first character, the chosen presets are inserted there.
        content.setSelection(1);
        activity.findViewById(R.id.btn_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog presets = (AlertDialog) ShadowDialog.getLatestDialog();
        // With nothing chosen, confirming only shows a toast and the dialog stays open.
        presets.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("请至少选择一个问题描述", ShadowToast.getTextOfLatestToast());
        assertTrue(presets.isShowing());
        presets.getListView().performItemClick(null, 0, 0);
        presets.getListView().performItemClick(null, 2, 0);
        // Presets 0 and 2 are joined with a comma and inserted at the cursor: "一" +
        // "灭火器过期,安全出口指示灯损坏" + "楼".
        presets.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("一灭火器过期,安全出口指示灯损坏楼", content.getText().toString());

        // The stored problem keeps type code "2" for position 1 and the point and norm ids from
        // the intent.
        JSONObject saved = problem(save(activity));
        assertEquals("一灭火器过期,安全出口指示灯损坏楼", saved.getString("remark"));
        assertEquals("2", saved.getString("problemTypeCode"));
        assertEquals("用电安全", saved.getString("problemType"));
        assertEquals("s1", saved.getString("checkschoolid"));
        assertEquals("101", saved.getString("contentid"));
        // The preloaded picture is uploaded and stored as a URL on this server.
        assertTrue(saved.getJSONArray("srcPicture").getString(0)
                .startsWith(StudyApplication.HTTP_HOST_BS + "/inspection/picture/"));
    }

    @Test
    public void saveRefusesEmojiMissingTypeEmptyTextAndSecondTap() throws Exception {
        AddQuestionActivity activity = open(intent(0, null));
        EditText content = (EditText) activity.findViewById(R.id.textcontent);
        View saveButton = activity.findViewById(R.id.tv_save_modify);
        // Text with an emoji is refused first, even though no type is chosen yet.
        content.setText("灭火器\uD83D\uDE00");
        saveButton.performClick();
        assertEquals("问题描述不能包含表情！", ShadowToast.getTextOfLatestToast());
        // Whitespace-only text with no type reports the missing type, so the type is checked
        // before the text is checked for emptiness.
        content.setText(" \n ");
        saveButton.performClick();
        assertEquals("请选择问题分类！", ShadowToast.getTextOfLatestToast());
        chooseType(activity, 0);
        // Once a type is chosen, the whitespace-only text counts as empty.
        saveButton.performClick();
        assertEquals("请输入问题描述！", ShadowToast.getTextOfLatestToast());
        content.setText("灭火器过期");
        saveButton.performClick();
        // A second tap while the first submit runs only shows 正在提交..., and the first submit still
        // finishes with result 1.
        saveButton.performClick();
        assertEquals("正在提交...", ShadowToast.getTextOfLatestToast());
        save(activity);
    }

    @Test
    public void editsProblemUnderSameId() throws Exception {
        // Uploads a picture directly and stores a problem that refers to it, so the activity has
        // existing data to edit.
        String picture = new JSONObject(HttpUtils.request("/inspection/picture", "image/jpeg", jpeg())).getString("url");
        String id = postProblem("remark=旧描述&problemType=消防安全&problemTypeCode=1&srcPicture=" + Uri.encode(picture));
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // startEditActivity only starts the screen from list. The test takes that intent and
        // builds the activity itself.
        AddQuestionActivity.startEditActivity(list, "s1", "101", id, "消防设施");
        AddQuestionActivity activity = open(shadowOf(list).getNextStartedActivity());
        assertEquals("编辑问题", text(activity, R.id.content_info));
        // The stored picture is loaded into slot 0, and the add icon moves to slot 1.
        waitFor(() -> Arrays.equals(new int[]{40, 72, -1, -1}, slots(activity)));
        assertEquals("旧描述", text(activity, R.id.textcontent));
        assertEquals("消防安全", text(activity, R.id.tv_type));

        ((EditText) activity.findViewById(R.id.textcontent)).setText("新描述");
        // Saving an edit keeps the same id, replaces the remark and keeps the existing picture
        // URL.
        assertEquals(id, save(activity));
        assertEquals("新描述", problem(id).getString("remark"));
        assertEquals(picture, problem(id).getJSONArray("srcPicture").getString(0));
    }

    @Test
    public void viewModeIsReadOnly() throws Exception {
        String id = postProblem("remark=只读描述&problemType=消防安全&problemTypeCode=1");
        // Mode 2 opens the seeded problem read-only.
        AddQuestionActivity activity = open(intent(2, id));
        assertEquals("查看问题", text(activity, R.id.content_info));
        waitFor(() -> "只读描述".equals(text(activity, R.id.textcontent)));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_save_modify).getVisibility());
        assertFalse(activity.findViewById(R.id.textcontent).isEnabled());
        // Even the add icon is hidden, since no picture can be added.
        assertArrayEquals(new int[]{-1, -1, -1, -1}, slots(activity));
    }

    @Test
    public void unknownProblemShowsServerMessage() throws Exception {
        // Id 999 was never stored, so the server answers 404 with the message that the activity
        // shows as a toast.
        open(intent(1, "999"));
        waitFor(() -> "问题不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cameraAndAlbumFillTheSlots() throws Exception {
        // The three files in DCIM/Camera are what the album screen is expected to list.
        File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        for (String name : new String[]{"1.jpg", "2.jpg", "3.jpg"}) {
            jpegFile(dcim, name);
        }
        AddQuestionActivity activity = open(intent(0, null));
        Intent cameraIntent = pickSource(activity, 0, 0);
        assertEquals(CameraActivity.class.getName(), cameraIntent.getComponent().getClassName());
        Activity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        // CameraActivity at once asks the system camera for a picture with ACTION_IMAGE_CAPTURE.
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera returns a 64 x 48 thumbnail in "data". CameraActivity's own result is then
        // passed back to the question screen.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        shadowOf(activity).receiveResult(cameraIntent, shadowOf(camera).getResultCode(),
                shadowOf(camera).getResultIntent());
        // Slot 0 shows the 64-wide photo, and the add icon moves to slot 1.
        assertArrayEquals(new int[]{64, 72, -1, -1}, slots(activity));

        Intent albumIntent = pickSource(activity, 1, 1);
        // count is the number of free slots: four minus the one already taken.
        assertEquals(3, albumIntent.getIntExtra("count", 0));
        Activity album = Robolectric.buildActivity(NotifyPicsAdd.class, albumIntent).setup().get();
        ListView pictures = (ListView) album.findViewById(R.id.lv_pics);
        assertEquals(3, pictures.getCount());
        pictures.performItemClick(null, 0, 0);
        pictures.performItemClick(null, 1, 0);
        album.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The two picked pictures fill slots 1 and 2, and the add icon moves to slot 3.
        assertArrayEquals(new int[]{64, 40, 40, 72}, slots(activity));

        // From slot 3 only one place is free, so the second pick is refused with a toast.
        albumIntent = pickSource(activity, 3, 1);
        album = Robolectric.buildActivity(NotifyPicsAdd.class, albumIntent).setup().get();
        pictures = (ListView) album.findViewById(R.id.lv_pics);
        pictures.performItemClick(null, 2, 0);
        pictures.performItemClick(null, 1, 0);
        assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.btn_camera).performClick();
        // btn_camera ends the album with a result and no data, and the question screen then starts
        // CameraActivity instead.
        shadowOf(activity).receiveResult(albumIntent, shadowOf(album).getResultCode(), null);
        assertEquals(CameraActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The same album intent is built again for one more pick.
        album = Robolectric.buildActivity(NotifyPicsAdd.class, albumIntent).setup().get();
        ((ListView) album.findViewById(R.id.lv_pics)).performItemClick(null, 2, 0);
        album.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // All four slots now hold pictures, so no add icon remains.
        assertArrayEquals(new int[]{64, 40, 40, 40}, slots(activity));
    }

    @Test
    public void pagerRemovesPicture() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The two preloaded pictures fill slots 0 and 1, with the add icon in slot 2.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(jpegFile(dir, "a.jpg"), jpegFile(dir, "b.jpg")));
        AddQuestionActivity activity = open(intent(0, null).putStringArrayListExtra("imagPaths", paths));
        waitFor(() -> Arrays.equals(new int[]{40, 40, 72, -1}, slots(activity)));
        activity.findViewById(R.id.pic1).performClick();
        Intent pagerIntent = shadowOf(activity).getNextStartedActivity();
        Activity pager = Robolectric.buildActivity(ImagePagerActivity.class, pagerIntent).setup().get();
        // Deleting in the pager drops the shown picture. Finishing then returns result code 2 with
        // the remaining paths under "path".
        pager.findViewById(R.id.btn_delete).performClick();
        pager.finish();
        assertEquals(2, shadowOf(pager).getResultCode());
        assertEquals(Arrays.asList(paths.get(1)), shadowOf(pager).getResultIntent().getStringArrayListExtra("path"));
        // Feeding that result back moves the remaining picture to slot 0.
        shadowOf(activity).receiveResult(pagerIntent, 2, shadowOf(pager).getResultIntent());
        assertArrayEquals(new int[]{40, 72, -1, -1}, slots(activity));
    }
}
