/*
 * Robolectric tests of the album screens that drive the real UI and then check the server with
 * albums, which reads page 1 of a user's album list. upload runs the whole upload path: list →
 * upload screen → picture picker answered with a ClipData of cache files → note and submit. It
 * then returns RESULT_OK to the list. operate opens the first album's operation popup and taps one
 * of its rows: the tests use row 0 to manage pictures, row 1 to edit the note and row 2 to delete
 * the entry.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.UserDataManager;
import com.lorbelix.kuaijiqianxian.model.AlbumInfo;
import com.lorbelix.kuaijiqianxian.model.AlbumListInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.module.upload.BaseUploadImageVideoView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Albums — browse, upload, edit a note or delete an entry, manage an entry's pictures.
 */
public class AlbumActivityTest extends ProfileScreenTest {

    /** The user's albums as the server has them now. */
    private static List<AlbumListInfo> albums(String userId) {
        AtomicReference<HHSoftBaseResponse<List<AlbumListInfo>>> ref = new AtomicReference<>();
        UserDataManager.getAlbumList(userId, 1, (call, r) -> ref.set(r), FAIL);
        // Only page 1 is read, which holds all of a test's albums since each account makes one
        // entry.
        return await(ref).object;
    }

    private Uri picture(String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        // Each file holds its own name as bytes, so the pictures differ and the name stays at the
        // end of the path, which the manage test relies on.
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(file);
    }

    /** Opens the upload screen from the list, picks the pictures, types the note and submits. */
    private void upload(AlbumListActivity list, String note, String... names) throws Exception {
        list.findViewById(R.id.iv_album_list_upload).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The list starts the upload screen for result with request code 17, and the same intent
        // is used to hand the result back.
        assertEquals(17, started.requestCode);
        AlbumUploadActivity upload = Robolectric.buildActivity(AlbumUploadActivity.class, started.intent).setup().get();
        BaseUploadImageVideoView grid = upload.findViewById(R.id.uv_upload_imgage);
        // Clicking the grid's first cell starts the picture picker for result.
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
        // The picked pictures go back as a multi-item ClipData whose first item comes from
        // names[0], so at least one name is needed.
        ClipData clip = ClipData.newRawUri("", picture(names[0]));
        for (int i = 1; i < names.length; i++) {
            clip.addItem(new ClipData.Item(picture(names[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK, data);
        ((EditText) upload.findViewById(R.id.et_album_upload)).setText(note);
        ((View) text(upload, R.string.submit).getParent()).performClick();
        until(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        // The upload's RESULT_OK is forwarded to the list, the path by which the new entry
        // appears.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    /** Lays the list out and taps the operation icon of its first album, then the popup row. */
    private static void operate(AlbumListActivity activity, ListView list, int row) {
        // Idling the main looper for 100 ms lets the list lay out its rows, since getChildAt sees
        // only laid-out rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The first child after the headers is the first album, assuming it sits on screen at the
        // top.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_album_operate).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView rows = popup.getContentView().findViewById(R.id.lv_list);
        // Taps the popup row by position, with no row view needed.
        rows.performItemClick(null, row, row);
    }

    /** Upload two pictures with a note from my album; the list shows them, and a visitor sees them without the upload bar. */
    @Test
    public void uploadPicturesThenTheAlbumListShowsThem() throws Exception {
        UserInfo me = logIn("13700000101", "pwd");
        AlbumListActivity activity = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        ListView list = listView(activity);
        upload(activity, "年会合影", "a.png", "b.png");
        // One data row means one upload entry, though that entry holds two pictures.
        until(() -> dataRows(list) == 1);

        AlbumInfo album = ((AlbumListInfo) list.getItemAtPosition(list.getHeaderViewsCount())).getAlbumInfos().get(0);
        assertEquals("年会合影", album.getUploadingRemark());
        assertEquals(2, album.getGalleryInfos().size());

        // Another user opens my album from my profile.
        logIn("13700000102", "pwd");
        // isEdit false and puserID open someone else's album as a visitor.
        Intent intent = new Intent(context, AlbumListActivity.class).putExtra("isEdit", false).putExtra("puserID", me.getUserID());
        AlbumListActivity visitor = Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
        ListView theirs = listView(visitor);
        until(() -> dataRows(theirs) == 1);
        // In visitor mode the upload icon is not in the view tree at all.
        assertNull(visitor.findViewById(R.id.iv_album_list_upload));
    }

    /** The operation popup edits the entry's note, then deletes the entry. */
    @Test
    public void editTheNoteThenDeleteTheEntry() throws Exception {
        UserInfo me = logIn("13700000103", "pwd");
        AlbumListActivity activity = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        ListView list = listView(activity);
        // An empty note is accepted at upload, unlike in the edit dialog.
        upload(activity, "", "c.png");
        until(() -> dataRows(list) == 1);

        operate(activity, list, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_lock_pwd)).setText("  办公室  ");
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        // The note is stored trimmed: "  办公室  " ends up as "办公室".
        until(() -> "办公室".equals(albums(me.getUserID()).get(0).getAlbumInfos().get(0).getUploadingRemark()));

        operate(activity, list, 2);
        // Delete asks for confirmation first, and the entry goes only after sure.
        clickDialogButton(R.string.sure);
        // Checks the server first, then the list, which must also drop the row.
        until(() -> albums(me.getUserID()).isEmpty());
        until(() -> dataRows(list) == 0);
    }

    /** Manage opens the entry's pictures; select one and delete it. */
    @Test
    public void managePicturesDeletesTheSelectedOne() throws Exception {
        UserInfo me = logIn("13700000104", "pwd");
        AlbumListActivity activity = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        ListView list = listView(activity);
        upload(activity, "", "d.png", "e.png");
        until(() -> dataRows(list) == 1);

        operate(activity, list, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AlbumManagerActivity manager = Robolectric.buildActivity(AlbumManagerActivity.class, intent).setup().get();
        // Manage switches the screen into select mode, showing the delete bar.
        text(manager, R.string.manager).performClick();
        assertEquals(View.VISIBLE, manager.findViewById(R.id.ll_album_manager).getVisibility());
        GridView grid = manager.findViewById(R.id.gv_album_list);
        // Builds the cell for position 1 straight from the adapter instead of from laid-out grid
        // children. Position 1 is the second picked picture, as the later check that only d.png is
        // left confirms.
        View cell = grid.getAdapter().getView(1, null, grid);
        cell.findViewById(R.id.iv_album_edit_item_select).performClick();
        TextView delete = manager.findViewById(R.id.tv_album_delete);
        // The delete button shows the number selected.
        assertEquals(manager.getString(R.string.delete_num, "1"), delete.getText().toString());
        delete.performClick();
        until(() -> grid.getAdapter().getCount() == 1);

        List<AlbumInfo> left = albums(me.getUserID()).get(0).getAlbumInfos();
        assertEquals(1, left.get(0).getGalleryInfos().size());
        assertTrue(left.get(0).getGalleryInfos().get(0).getThumbImg().endsWith("d.png"));
    }

    /** Rules: no picture → please_choose_imgs and nothing sent; an empty note is refused; delete with nothing selected sends nothing. */
    @Test
    public void emptyUploadAndEmptyNoteAreRefused() throws Exception {
        UserInfo me = logIn("13700000105", "pwd");
        AlbumUploadActivity upload = Robolectric.buildActivity(AlbumUploadActivity.class).setup().get();
        ((View) text(upload, R.string.submit).getParent()).performClick();
        // Opened without an intent, the upload screen has no pictures, so submit only shows a
        // toast.
        assertEquals(upload.getString(R.string.please_choose_imgs), ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());

        AlbumListActivity activity = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        ListView list = listView(activity);
        upload(activity, "原备注", "f.png");
        until(() -> dataRows(list) == 1);
        operate(activity, list, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_lock_pwd)).setText(" ");
        // A note of only a space counts as empty: the tip shows, the dialog stays open and the
        // server note is unchanged.
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals(activity.getString(R.string.input_album_memo), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("原备注", albums(me.getUserID()).get(0).getAlbumInfos().get(0).getUploadingRemark());

        // Clears earlier toasts so the null check below sees only what the delete might show.
        ShadowToast.reset();
        operate(activity, list, 0);
        AlbumManagerActivity manager = Robolectric.buildActivity(AlbumManagerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        text(manager, R.string.manager).performClick();
        // Delete with nothing selected must send no request, which the unchanged picture count and
        // the empty toast history show.
        manager.findViewById(R.id.tv_album_delete).performClick();
        assertEquals(1, albums(me.getUserID()).get(0).getAlbumInfos().get(0).getGalleryInfos().size());
        assertNull("no request, so no reply toast", ShadowToast.getTextOfLatestToast());
    }
}
