package com.lorbelix.kuaijiqianxian.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.ServerTest;
import com.lorbelix.kuaijiqianxian.datamanager.LoginDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.tencent.imsdk.TIMManager;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the login screens as a user would: typing, tapping, following the started screens.
 */
public abstract class LoginScreenTest extends ServerTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void imLoggedOut() {
        TIMManager.getInstance().logout(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Screens left open would still get EventBus events in later tests. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed
            }
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and waits for the toast it leads to (a tip, or the server's msg). */
    protected static String toastAfter(Activity activity, int id) {
        int shown = ShadowToast.shownToastCount();
        click(activity, id);
        until(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the screen the activity starts next. */
    protected static Intent next(Activity activity) {
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected String tip(int res) {
        return app.getString(res);
    }

    /** Asks for the SMS code as the screen does and returns the code the server sent. */
    protected static String sendCode(Activity activity, int id, String tel) {
        toastAfter(activity, id);
        return server.lastSms(tel);
    }

    /** A small PNG in the cache, as the picker would give it. */
    protected File headImage() throws IOException {
        File file = new File(app.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Registers a user and completes the profile, so that logging in leads straight to the main screen. */
    protected UserInfo completeUser(String tel, String pwd) throws IOException {
        UserInfo user = signUp(tel, pwd);
        AtomicReference<HHSoftBaseResponse<UserInfo>> edited = new AtomicReference<>();
        LoginDataManager.editInfo(user.getUserID(), "7", "97", "901", "0", "1990-01-01", "Ann", "School",
                headImage().getPath(), (call, r) -> edited.set(r), FAIL);
        assertEquals(100, await(edited).code);
        return user;
    }

    /**
     * Fills every field of the complete-profile screen: head image from the picker, nickname, the region
     * the region screen hands back (山东 济南市 历下区), sex and birthday from their pickers, school.
     */
    protected void fillProfile(CompleteInfoActivity activity, String nickName) throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity, R.id.iv_complete_info_head);
        Intent pick = next(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(headImage())));

        type(activity, R.id.et_complete_info_nick_name, nickName);

        click(activity, R.id.tv_complete_info_region);
        Intent region = next(activity);
        assertEquals(RegionSelectListActivity.class.getName(), region.getComponent().getClassName());
        shadowOf(activity).receiveResult(region, Activity.RESULT_OK, new Intent()
                .putExtra("provinceName", "山东").putExtra("provinceID", "7")
                .putExtra("cityName", "济南市").putExtra("cityID", "97")
                .putExtra("districtName", "历下区").putExtra("districtID", "901"));

        click(activity, R.id.tv_complete_info_sex);
        pickerOk();
        click(activity, R.id.tv_complete_info_birthday);
        pickerOk();

        type(activity, R.id.et_complete_info_school, "财经大学");
    }

    /** Taps OK on the picker dialog that is showing. */
    private static void pickerOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asserts that the intent opens the main screen on a cleared task. */
    protected static void assertMainOnNewTask(Intent intent) {
        assertEquals("com.lorbelix.kuaijiqianxian.activity.MainActivity", intent.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, intent.getFlags() & flags);
    }
}
