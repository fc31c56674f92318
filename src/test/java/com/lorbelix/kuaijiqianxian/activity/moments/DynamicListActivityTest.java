/*
 * Tests the moments list screen, opened either for everyone (no extras) or for one user through
 * puserID and puserName. Each test posts moments under the authors first, then logs in as the
 * viewer before opening the screen. Rows are found by their text and driven through the
 * praise/comment popup, the comment dialog, clickable spans and confirm dialogs. The test checks
 * the toast each action produces and the state of the row's views afterwards. A map app added to
 * the package manager lets the navigation test see a geo intent handed to it.
 */
package com.lorbelix.kuaijiqianxian.activity.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserFriendInfoActivity;
import com.lorbelix.kuaijiqianxian.model.UserInfo;

import org.junit.Test;

/**
 * One person's circle or the whole circle in its own screen.
 */
public class DynamicListActivityTest extends MomentsScreenTest {

    /** The whole circle (owner null) or the owner's circle. */
    private DynamicListActivity circle(UserInfo owner) {
        Intent intent = new Intent(app, DynamicListActivity.class);
        // Without an owner no extras are set, which opens the whole circle.
        if (owner != null) {
            intent.putExtra("puserID", owner.getUserID()).putExtra("puserName", owner.getNickName());
        }
        return start(DynamicListActivity.class, intent);
    }

    /** Taps the praise/comment button of the row and returns the popup it opens. */
    private PopupWindow popup(DynamicListActivity list, String rowText) {
        // The popup is read from the app's latest popup window, so this must run right after the
        // tap that opens it.
        click(row(list, rowText).findViewById(R.id.iv_dynamic_item_comment_and_praise));
        return shadowOf(app).getLatestPopupWindow();
    }

    private static TextView title(DynamicListActivity list) {
        return list.findViewById(R.id.tv_moments_head_title_name);
    }

    /** Another user's circle shows only their moments, under their name, without publish, messages or delete. */
    @Test
    public void otherUsersCircle() throws Exception {
        UserInfo bob = logIn("Bob");
        post(bob, "Bob的动态", "");
        post(logIn("Ann"), "Ann的动态", "");
        DynamicListActivity list = circle(bob);
        View bobs = row(list, "Bob的动态");
        assertNull(rowOf(list, "Ann的动态"));
        // Another user's circle uses a title format that takes their nickname.
        assertEquals(text(R.string.others_finance_taxation_circle, "Bob"), title(list).getText().toString());
        assertFalse(list.findViewById(R.id.iv_moments_head_title_publish).isShown());
        assertFalse(list.findViewById(R.id.iv_moments_head_title_message).isShown());
        // Disabled rather than hidden: the header background still shows but cannot be tapped to
        // change it.
        assertFalse(list.findViewById(R.id.iv_moments_head_background).isEnabled());
        assertFalse(bobs.findViewById(R.id.tv_dynamic_item_delete).isShown());
    }

    /** The popup praises, shows my name under the moment, and the second time takes the praise back. */
    @Test
    public void praiseAndUnpraise() throws Exception {
        post(logIn("Bob"), "求点赞", "");
        logIn("Ann");
        DynamicListActivity list = circle(null);
        PopupWindow popup = popup(list, "求点赞");
        // The popup is captured before the tap, because the praise refreshes the row.
        assertEquals("点赞成功", toastAfter(() -> popup.getContentView().findViewById(R.id.tv_popup_praise).performClick()));
        assertEquals("Ann", ((TextView) row(list, "求点赞").findViewById(R.id.tv_moments_dynamic_praise)).getText().toString());

        // Once praised, the same popup entry reads cancel, and tapping it takes the praise back.
        TextView cancel = popup(list, "求点赞").getContentView().findViewById(R.id.tv_popup_praise);
        assertEquals(text(R.string.cancel), cancel.getText().toString());
        assertEquals("已取消点赞", toastAfter(cancel::performClick));
        // With no praises left, the whole praise area is hidden.
        assertFalse(row(list, "求点赞").findViewById(R.id.ll_moments_dynamic_praise).isShown());
    }

    /** Ann comments through the popup, then Bob replies by tapping her comment. */
    @Test
    public void commentAndReply() throws Exception {
        UserInfo bob = logIn("Bob");
        post(bob, "周末加班", "");
        logIn("Ann");
        DynamicListActivity list = circle(null);
        click(popup(list, "周末加班").getContentView().findViewById(R.id.tv_popup_comment));
        assertEquals("评论成功", toastAfter(() -> sendComment("辛苦了")));
        // A comment line reads "name：text" with a full-width colon.
        containing(row(list, "周末加班"), "Ann：辛苦了");

        logInAs(bob);
        // A fresh screen is opened after switching to Bob, so it loads and acts under his login.
        DynamicListActivity bobs = circle(null);
        // Tapping the text of Ann's comment starts a reply to her, shown as "Bob回复Ann：text".
        clickSpan(containing(row(bobs, "周末加班"), "Ann：辛苦了"), "辛苦了");
        assertEquals("评论成功", toastAfter(() -> sendComment("谢谢")));
        containing(row(bobs, "周末加班"), "Bob回复Ann：谢谢");
    }

    /** Tapping my own comment offers copy and delete. */
    @Test
    public void copyAndDeleteMyComment() throws Exception {
        post(logIn("Bob"), "月底结账", "");
        commentOnLatest(logIn("Ann"), "我也是");
        DynamicListActivity list = circle(null);
        clickSpan(containing(row(list, "月底结账"), "Ann：我也是"), "我也是");
        chooseOption("复制");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts only the comment text on the clipboard, without the "Ann：" prefix.
        assertEquals("我也是", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clickSpan(containing(row(list, "月底结账"), "Ann：我也是"), "我也是");
        assertEquals("删除成功", toastAfter(() -> chooseOption("删除")));
        // The moment had only this comment and no praise, so deleting it hides the whole
        // praise-and-comment card.
        assertFalse(row(list, "月底结账").findViewById(R.id.cv_dynamic_item_praise).isShown());
    }

    /** In my own circle, delete asks first and the list reloads without the moment. */
    @Test
    public void deleteMyMoment() throws Exception {
        UserInfo ann = logIn("Ann");
        post(ann, "发错了", "");
        post(ann, "留着", "");
        DynamicListActivity mine = circle(ann);
        // Viewing my own circle uses the title without a name, and the row's delete button is
        // shown.
        assertEquals(text(R.string.my_finance_taxation_circle), title(mine).getText().toString());
        click(row(mine, "发错了").findViewById(R.id.tv_dynamic_item_delete));
        assertEquals("删除成功", toastAfter(() -> clickDialogButton(R.string.sure)));
        // The list reloads after the delete response arrives, so the test waits for the row to
        // disappear.
        until(() -> rowOf(mine, "发错了") == null);
        row(mine, "留着");
    }

    /** Someone else's moment is shared into my circle with a reason; it comes back on top. */
    @Test
    public void shareSomeoneElsesMoment() throws Exception {
        post(logIn("Bob"), "新政解读", "");
        logIn("Ann");
        DynamicListActivity list = circle(null);
        click(row(list, "新政解读").findViewById(R.id.iv_dynamic_item_share));
        assertEquals("分享成功", toastAfter(() -> sendComment("值得一看")));
        // The share appears as a new row found by its reason, with Ann as author and Bob's
        // original quoted as "Bob：新政解读".
        View shared = row(list, "值得一看");
        assertEquals("Ann", ((TextView) shared.findViewById(R.id.tv_dynamic_item_user_name)).getText().toString());
        containing(shared, "Bob：新政解读");
    }

    /** The address offers the map apps that can navigate, and opens the chosen one at the place. */
    @Test
    public void navigateToTheAddress() throws Exception {
        // The second argument is the moment's address, which is shown as a tappable text.
        post(logIn("Bob"), "在这里办公", "泺源大厦");
        logIn("Ann");
        ComponentName map = new ComponentName("com.example.map", "com.example.map.MapActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(map);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        // The fake map activity answers ACTION_VIEW in the default category for geo URIs, so it
        // counts as an app that can navigate.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(map, filter);

        DynamicListActivity list = circle(null);
        click(withText(row(list, "在这里办公"), "泺源大厦"));
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        // Taps the first text entry in the menu that is not the cancel label; only one map app is
        // registered, so this is its entry.
        click(find(menu, v -> v instanceof TextView && !text(R.string.module_cancel).contentEquals(((TextView) v).getText())));
        Intent navi = next(list);
        assertEquals("com.example.map", navi.getPackage());
        // Only the start of the geo URI is checked: the scheme and the coordinates the place
        // resolves to.
        assertTrue(navi.getDataString().startsWith("geo:36.6592,117.0195"));
    }

    /** The author's avatar opens their profile; my avatar in the header opens mine. */
    @Test
    public void authorsProfile() throws Exception {
        UserInfo bob = logIn("Bob");
        post(bob, "看头像", "");
        UserInfo ann = logIn("Ann");
        DynamicListActivity list = circle(null);
        click(row(list, "看头像").findViewById(R.id.iv_dynamic_item_head_img));
        Intent profile = next(list);
        assertEquals(UserFriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.getUserID(), profile.getStringExtra("puserID"));
        click(list.findViewById(R.id.iv_moments_head_user_head_img));
        // The header avatar opens the same profile screen, this time with the viewer's own ID.
        assertEquals(ann.getUserID(), next(list).getStringExtra("puserID"));
    }

    /** An empty comment only tips; praising a moment deleted meanwhile shows the server's message. */
    @Test
    public void emptyCommentAndDeletedMoment() throws Exception {
        UserInfo bob = logIn("Bob");
        post(bob, "马上删", "");
        logIn("Ann");
        DynamicListActivity list = circle(null);
        click(popup(list, "马上删").getContentView().findViewById(R.id.tv_popup_comment));
        // An empty comment is rejected before any request, with the comment_empty tip.
        assertEquals(text(R.string.comment_empty), toastAfter(() -> sendComment("")));
        closeCommentDialog();

        // The moment is deleted on the server while Ann's list still shows it, so the row and its
        // popup remain.
        deleteLatest(bob);
        PopupWindow popup = popup(list, "马上删");
        assertEquals("动态已删除", toastAfter(() -> popup.getContentView().findViewById(R.id.tv_popup_praise).performClick()));
        // After the failure the row's praise card stays hidden, since the praise never took place.
        assertFalse(row(list, "马上删").findViewById(R.id.cv_dynamic_item_praise).isShown());
    }
}
