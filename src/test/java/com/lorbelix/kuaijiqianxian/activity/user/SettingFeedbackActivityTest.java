/*
 * Drives the feedback screen for a logged-in user. One test picks type 3, types a description,
 * answers the grid's picker request with a two-item ClipData of cache files and submits. It then
 * checks the new server record field by field, down to the bytes of the second uploaded picture.
 * The other test submits a blank description and checks that the tip toast shows, the screen stays
 * open and the server's count does not change.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.zenvirix.module.upload.BaseUploadImageVideoView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Feedback;

/**
 * Feedback from the settings.
 */
public class SettingFeedbackActivityTest extends SettingsScreenTest {

    /**
     * Each file holds its own name as UTF-8 bytes, so the contents differ and an upload can later
     * be matched byte for byte; they are not real images.
     */
    private File picture(String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Type, text and two picked pictures reach the server. */
    @Test
    public void sendFeedbackWithTypeTextAndTwoPictures() throws Exception {
        UserInfo user = logIn("13700000001", "pwd");
        SettingFeedbackActivity activity = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
        activity.findViewById(R.id.rb_feed_back_type_3).performClick();
        ((EditText) activity.findViewById(R.id.et_feed_back_content)).setText("上传图片时闪退");
        BaseUploadImageVideoView grid = activity.findViewById(R.id.guiv_feed_back);
        // With nothing picked, child 0 of the grid is the add cell; clicking it starts the picker
        // for a result, read on the next line.
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Two files go back in one result as ClipData items, the form a multi-pick result uses, so
        // both reach the grid in one step.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(picture("a.png")));
        clip.addItem(new ClipData.Item(Uri.fromFile(picture("b.png"))));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, data);
        // Example: 2 picked pictures plus the add cell that stays at the end give 3 children.
        assertEquals("two pictures and the add cell", 3, grid.getChildCount());

        // Counting before the submit lets the test look only at the entry it adds, whatever other
        // tests sent to the same server.
        int before = server.feedbacks().size();
        activity.findViewById(R.id.tv_feed_back_submit).performClick();
        until(activity::isFinishing);

        assertEquals(before + 1, server.feedbacks().size());
        Feedback feedback = server.feedbacks().get(before);
        assertEquals(user.getUserID(), feedback.userId);
        assertEquals("3", feedback.type);
        assertEquals("上传图片时闪退", feedback.content);
        // No phone number was typed, so telPhone arrives as an empty string, not null.
        assertEquals("", feedback.telPhone);
        assertEquals(2, feedback.images.size());
        // Index 1 must hold b.png's bytes, so the uploads keep the order of the picked items.
        try (InputStream in = new URL(feedback.images.get(1)).openStream()) {
            assertArrayEquals("b.png".getBytes(StandardCharsets.UTF_8), in.readAllBytes());
        }
    }

    /** An empty description shows its tip and sends nothing. */
    @Test
    public void emptyDescriptionShowsItsTipAndSendsNothing() {
        logIn("13700000002", "pwd");
        SettingFeedbackActivity activity = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_feed_back_content)).setText("   ");
        int before = server.feedbacks().size();
        activity.findViewById(R.id.tv_feed_back_submit).performClick();

        assertEquals(activity.getString(R.string.detailed_description_question), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(before, server.feedbacks().size());
    }
}
