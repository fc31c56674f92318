package com.lorbelix.kuaijiqianxian.activity.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.MainActivity;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.view.NineGridView;

import java.io.File;

import org.junit.Test;

/**
 * The moments tab of the main screen: the feed, publishing from it and its cover.
 */
public class IndexDynamicFragmentTest extends MomentsScreenTest {

    /** The moments tab of the main screen's tab bar: its title, then its dot. */
    private ViewGroup tab(MainActivity main) {
        String title = text(R.string.finance_taxation_circle);
        TextView tab = find(root(main), v -> v instanceof TextView && title.contentEquals(((TextView) v).getText())
                && ((View) v.getParent()).hasOnClickListeners());
        return (ViewGroup) tab.getParent();
    }

    /** Opens the main screen on the moments tab. */
    private MainActivity momentsTab() {
        MainActivity main = start(MainActivity.class);
        click(tab(main));
        return main;
    }

    /** Everyone's moments in the tab; my unread notices show in the header and as the tab's dot. */
    @Test
    public void feedWithUnreadNotices() throws Exception {
        UserInfo bob = logIn("Bob");
        post(bob, "Bob的新动态", "");
        UserInfo ann = logIn("Ann");
        post(ann, "Ann问个问题", "");
        commentOnLatest(bob, "我来答");

        logInAs(ann);
        MainActivity main = momentsTab();
        row(main, "Bob的新动态");
        row(main, "Ann问个问题");
        assertTrue(main.findViewById(R.id.ll_moments_head_no_read_msg).isShown());
        assertEquals(text(R.string.unread_message_num, "1"),
                ((TextView) main.findViewById(R.id.tv_moments_head_no_read_msg_num)).getText().toString());
        assertTrue(tab(main).getChildAt(1).isShown());
        assertFalse(main.findViewById(R.id.iv_moments_head_title_message).isShown());
    }

    /** A text moment with a picture, published from the tab, is in the reloaded feed with its picture. */
    @Test
    public void publishWithPicture() throws Exception {
        logIn("Ann");
        MainActivity main = momentsTab();
        until(() -> main.findViewById(R.id.iv_moments_head_title_publish).isShown());
        click(main.findViewById(R.id.iv_moments_head_title_publish));
        Intent toPublish = next(main);
        DynamicPublishActivity publish = follow(toPublish, DynamicPublishActivity.class);
        type(root(publish), R.id.et_publish_content, "今天报税");
        ViewGroup grid = publish.findViewById(R.id.uv_publish_image_and_video);
        click(grid.getChildAt(grid.getChildCount() - 1));
        chooseImageKind();
        pick(publish, image("tax.png"));
        assertEquals(2, grid.getChildCount());

        assertEquals("发布成功", toastAfter(() -> withText(root(publish), text(R.string.submit)).performClick()));
        assertTrue(publish.isFinishing());
        shadowOf(main).receiveResult(toPublish, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        NineGridView images = find(row(main, "今天报税"), v -> v instanceof NineGridView);
        assertEquals(1, images.getChildCount());
    }

    /** The cover is changed from the picker; the tip on the empty cover goes away. */
    @Test
    public void changeCover() throws Exception {
        logIn("Ann");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = momentsTab();
        until(() -> main.findViewById(R.id.tv_moments_top_tip).isShown());
        click(main.findViewById(R.id.iv_moments_head_background));
        chooseOption("更换封面");
        File cover = image("cover.png");
        assertEquals("更换成功", toastAfter(() -> pick(main, cover)));
        assertFalse(main.findViewById(R.id.tv_moments_top_tip).isShown());
    }
}
