/*
 * Tests the profile editor against the test server. For the nickname, the name row starts the
 * editor for result 10; an EditTextActivity built from that intent returns "李会计", its result is
 * fed back, and the name must reach the server, the saved prefs and the label. For the head image,
 * the picker result (request 188) is a 400×300 PNG, and an uploaded URL under uploads/ must appear
 * on the server and in prefs. Other tests check that a cancelled signature edit and a future
 * birthday leave the profile unchanged, and that an album picture added behind the screen shows
 * once an edit reloads the profile.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.UserDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.module.upload.BaseUploadImageVideoModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Edit my profile — the nickname through the text editor, the head image through picker and crop.
 */
public class UserInfoActivityTest extends ProfileScreenTest {

    /**
     * Reads the profile from the server through the data manager, not from the screen, so checks
     * see what was stored.
     */
    private static UserInfo profile(String userId) {
        AtomicReference<HHSoftBaseResponse<UserInfo>> ref = new AtomicReference<>();
        UserDataManager.userData(userId, (call, r) -> ref.set(r), FAIL);
        return await(ref).object;
    }

    /**
     * Returns only once the ID label has text, so the first profile load has reached the screen
     * before the test taps any row.
     */
    private static UserInfoActivity open() {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView id = activity.findViewById(R.id.tv_information_ID);
        until(() -> id.getText().length() > 0);
        return activity;
    }

    /** The nickname row opens the editor with the current name; the new name is saved on the server, in prefs and on screen. */
    @Test
    public void editNicknameThroughTheEditor() {
        UserInfo me = logIn("13700000501", "pwd");
        UserInfoActivity activity = open();
        activity.findViewById(R.id.ll_information_name).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, editor.requestCode);
        // The editor's title comes as the "title" extra, so the assertion ties this row to the
        // nickname editor.
        assertEquals(activity.getString(R.string.modify_name), editor.intent.getStringExtra("title"));

        // Building the editor from the very intent the profile screen started gives it the same
        // extras as a real launch.
        EditTextActivity edit = Robolectric.buildActivity(EditTextActivity.class, editor.intent).setup().get();
        ((TextView) edit.findViewById(R.id.et_edit_text_content)).setText("李会计");
        text(edit, R.string.sure).performClick();
        // The two activities were built separately, so the editor's result code and data are
        // passed back to the profile screen by hand.
        shadowOf(activity).receiveResult(editor.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        // The server is checked first, then prefs, then the label, since each is updated after the
        // save request.
        until(() -> "李会计".equals(profile(me.getUserID()).getNickName()));
        until(() -> "李会计".equals(UserInfoUtils.getNickName(context)));
        assertEquals("李会计", ((TextView) activity.findViewById(R.id.tv_information_nick_name)).getText().toString());
    }

    /** The head image goes through the picker and the square crop, then is uploaded and saved. */
    @Test
    public void changeHeadImage() throws Exception {
        UserInfo me = logIn("13700000502", "pwd");
        // Camera and storage permissions are granted up front so the tap can go straight to the
        // picker.
        shadowOf((Application) context).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoActivity activity = open();
        activity.findViewById(R.id.iv_information_head_img).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(188, picker.requestCode);

        File png = new File(context.getCacheDir(), "head.png");
        // A 400×300 image is not square, so the square crop has to change it before the upload.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        // A fresh account's head image is empty, so a non-empty value shows that the upload and
        // the save went through.
        until(() -> !profile(me.getUserID()).getHeadImg().isEmpty());
        String head = profile(me.getUserID()).getHeadImg();
        assertTrue(head.startsWith(server.baseUrl() + "uploads/"));
        // Prefs must end up with the very URL the server stored.
        until(() -> head.equals(UserInfoUtils.getHeadImg(context)));
    }

    /** Rules: a cancelled edit changes nothing; a birthday after today is refused with the server's message. */
    @Test
    public void cancelledEditChangesNothingAndFutureBirthdayIsRefused() {
        UserInfo me = logIn("13700000503", "pwd");
        UserInfoActivity activity = open();
        activity.findViewById(R.id.ll_information_signature).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, editor.requestCode);
        // A cancelled editor returns no data, and the signature stays at the fresh account's "".
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", profile(me.getUserID()).getUserSign());

        activity.findViewById(R.id.ll_information_birthday).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The DatePicker is found by walking the dialog's views, since it sits inside the dialog's
        // layout.
        DatePicker picker = find(dialog.getWindow().getDecorView());
        // January 1 of next year is after today whatever the current date is, so the refusal does
        // not depend on when the test runs.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> "出生日期不能晚于今天".equals(ShadowToast.getTextOfLatestToast()));
        // The birthday keeps the value the fresh account had, so the refused date was not saved.
        assertEquals("0000-00-00", profile(me.getUserID()).getBirthday());
    }

    /** A picture added to my album after the page opened shows in the album strip once an edit reloads the profile. */
    @Test
    public void albumStripShowsAfterTheFirstPictureIsAdded() throws Exception {
        UserInfo me = logIn("13700000504", "pwd");
        UserInfoActivity activity = open();
        ViewGroup album = activity.findViewById(R.id.ll_information_in_album);
        // With no album pictures the strip is hidden, which gives the starting point for the check
        // below.
        assertEquals(View.GONE, album.getVisibility());

        File png = new File(context.getCacheDir(), "album.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        AtomicReference<HHSoftBaseResponse> added = new AtomicReference<>();
        // The picture goes up through the data manager, not the screen, so the open screen has no
        // way to know of it until it reloads.
        UserDataManager.uploadImagesToAlbum(me.getUserID(), "", Collections.singletonList(new BaseUploadImageVideoModel(png.getPath())),
                (call, r) -> added.set(r), FAIL);
        assertEquals(100, await(added).code);

        activity.findViewById(R.id.ll_information_signature).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        // A RESULT_OK with a "content" extra saves the signature, and the profile reload that
        // follows brings in the album picture.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("content", "认真工作"));
        until(() -> album.getChildCount() == 1);
        assertEquals(View.VISIBLE, album.getVisibility());
    }

    /**
     * Depth-first search that returns the first DatePicker under the view, or null if there is
     * none.
     */
    private static DatePicker find(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DatePicker found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
