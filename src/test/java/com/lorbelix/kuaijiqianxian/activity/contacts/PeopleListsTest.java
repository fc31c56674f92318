/*
 * Robolectric tests of the people lists: the find-people screen with its position grid, the search
 * screen, the nearby-accountant list, and the follow and fans lists. Users are first set up
 * straight on the server. certify submits a certification that review then accepts, and
 * accountantAt also logs in with coordinates; only after that is the acting user logged in and the
 * screen built. names and followed read each row's UserFriendInfo from the adapter, so most checks
 * compare data rather than drawn text, except where a row's view is inspected directly.
 */
package com.lorbelix.kuaijiqianxian.activity.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.SocialTest;
import com.lorbelix.kuaijiqianxian.datamanager.ContactsDataManager;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.datamanager.LoginDataManager;
import com.lorbelix.kuaijiqianxian.datamanager.UserAuthFinanceManager;
import com.lorbelix.kuaijiqianxian.model.PositionInfo;
import com.lorbelix.kuaijiqianxian.model.UserFollowInfo;
import com.lorbelix.kuaijiqianxian.model.UserFriendInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Finding people (same city, position, search, nearby), following, my follows and fans. */
public class PeopleListsTest extends SocialTest {

    /** A user certified in the position, as the operator accepts them. */
    private static void certify(UserInfo user, String postTypeID) throws IOException {
        // The picture file is named after the user id, so each certified user gets a file of its
        // own.
        String pic = image("id" + user.getUserID() + ".png", 4, 0x999999).getPath();
        // Only postTypeID changes between callers: the position test passes "3" and the nearby
        // test "4".
        assertOk(call(ok -> UserAuthFinanceManager.userAuthFinance(user.getUserID(), "十年记账", postTypeID,
                "370102199001011234", "某某", "", "", pic, ok, FAIL)));
        // The operator's acceptance is applied with state "2", the same value ContactFormsTest
        // uses for an accepted form.
        review(user, "2");
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Every row the list reports is read in adapter order, so the order of names matches the
        // screen.
        for (int i = 0; i < rows(list); i++) {
            names.add(SocialTest.<UserFriendInfo>item(list, i).getNickName());
        }
        return names;
    }

    private static String followed(ListView list, int row) {
        return SocialTest.<UserFriendInfo>item(list, row).getIsFollow();
    }

    /** Same city first; a position narrows the list; following reloads with the user followed. */
    @Test
    public void findPeopleByPositionAndFollow() throws IOException {
        member("赵六");
        // Only 钱七 is certified, with position id 3, so filtering later leaves just that user,
        // while 赵六 appears only in the unfiltered list.
        certify(member("钱七"), "3");
        logIn(member("张三"));
        ContactsNewFriendAddActivity activity = Robolectric.buildActivity(ContactsNewFriendAddActivity.class).setup().get();
        ListView list = listOf(activity);
        // containsAll only asks that both names appear, in any order and among any others.
        until(() -> names(list).containsAll(Arrays.asList("赵六", "钱七")));

        GridView grid = activity.findViewById(R.id.gv_add_new_friend_position);
        // Grid item 3 is named 会计; clicking index 3 filters the list to 钱七, the user certified
        // with id 3.
        assertEquals("会计", ((PositionInfo) grid.getAdapter().getItem(3)).getPositionName());
        grid.performItemClick(null, 3, 3);
        until(() -> names(list).equals(Arrays.asList("钱七")));
        row(list, 0).findViewById(R.id.tv_contacts_new_friend_add_follow).performClick();
        // After the follow the list reloads, still with one row, and that row's data reads
        // followed as "1".
        until(() -> rows(list) == 1 && "1".equals(followed(list, 0)));
    }

    /** A long press offers cancel and delete (not on the header); delete ends the friendship on the server and in IM. */
    @Test
    public void longPressDeletesFriend() {
        UserInfo friend = member("冯十二");
        UserInfo me = member("张三");
        befriend(friend, me);
        ContactsNewFriendAddActivity activity = Robolectric.buildActivity(ContactsNewFriendAddActivity.class).setup().get();
        ListView list = listOf(activity);
        until(() -> names(list).contains("冯十二"));
        // Position 0 is the list header, so a long press there opens no popup.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertNull(shadowOf(app()).getLatestPopupWindow());

        // The friend's position adds the header count to the friend's index among the data rows.
        int position = list.getHeaderViewsCount() + names(list).indexOf("冯十二");
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_new_friend_cancel).performClick();
        // Cancel only hides the popup and changes nothing on the server.
        assertFalse(popup.isShowing());

        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        popup.getContentView().findViewById(R.id.tv_new_friend_delete).performClick();
        until(() -> !popup.isShowing());
        // Delete leaves the server relation list for me empty.
        assertTrue(((List<?>) call(ok -> GroupDataManager.userRelationList(me.getUserID(), ok, FAIL)).object).isEmpty());
    }

    /** An empty keyword is refused; a name finds people; follow marks the row or shows the server's refusal. */
    @Test
    public void searchPeopleFollowAndOpen() {
        UserInfo other = member("孙八");
        UserInfo followedMeanwhile = member("孙九");
        UserInfo me = member("张三");
        logIn(me);
        ContactsSearchActivity activity = Robolectric.buildActivity(ContactsSearchActivity.class).setup().get();
        // Search is clicked while the field is empty, so the input tip shows.
        activity.findViewById(R.id.et_contacts_search).performClick();
        assertEquals(string(R.string.input_search_group_person), toast());

        ((EditText) activity.findViewById(R.id.et_contact_search_content)).setText("孙");
        activity.findViewById(R.id.et_contacts_search).performClick();
        ListView list = listOf(activity);
        // Both users contain the typed character, and the list must hold exactly those two, in
        // this order.
        until(() -> names(list).equals(Arrays.asList("孙八", "孙九")));
        row(list, 0).findViewById(R.id.tv_contacts_new_friend_add_follow).performClick();
        until(() -> "1".equals(followed(list, 0)));
        // 孙九 is followed on the server after the list loaded, so the row still offers follow and
        // the server refuses with its message.
        assertOk(call(ok -> ContactsDataManager.follow(me.getUserID(), followedMeanwhile.getUserID(), "1", ok, FAIL)));
        row(list, 1).findViewById(R.id.tv_contacts_new_friend_add_follow).performClick();
        until(() -> "您已关注该用户".equals(toast()));

        tap(list, 0);
        // Tapping a row opens the card with that user's id in puserID.
        assertEquals(other.getUserID(), started(activity, UserFriendInfoActivity.class).getStringExtra("puserID"));
    }
    private static void follow(UserInfo who, UserInfo whom) {
        assertOk(call(ok -> ContactsDataManager.follow(who.getUserID(), whom.getUserID(), "1", ok, FAIL)));
    }

    /** A certified accountant who logged in at a place, which the server keeps as their position. */
    private static UserInfo accountantAt(String nick, String longitude, String latitude) throws IOException {
        UserInfo user = member(nick);
        certify(user, "4");
        // The login sends these coordinates, and the server keeps them as the user's position for
        // the nearby list.
        assertOk(call(ok -> LoginDataManager.login("", user.getLoginName(), "secret1", longitude, latitude, ok, FAIL)));
        return user;
    }

    /** Certified users nearest first, with distance; follow toggles; a row opens the card. */
    @Test
    public void nearbyAccountants() throws IOException {
        UserInfo far = accountantAt("周九", "117.0500", "36.6700");
        accountantAt("吴十", "117.0212", "36.6617");
        member("郑十一");
        logIn(member("张三"));
        // The viewer's position is saved locally as la and lo before the list is built. 吴十 is
        // about 0.0001° away on each axis, roughly 14 m, while 周九 is about 0.029° east and 0.008°
        // north, roughly 2.7 km; this explains the m and km formats asserted below.
        UserInfoUtils.saveUserInfo(app(), "la", "36.66160");
        UserInfoUtils.saveUserInfo(app(), "lo", "117.02110");
        NearbyAccountantListActivity activity = Robolectric.buildActivity(NearbyAccountantListActivity.class).setup().get();
        ListView list = listOf(activity);
        until(() -> rows(list) >= 2);
        UserFriendInfo near = item(list, 0);
        assertEquals("吴十", near.getNickName());
        // Near distances are whole metres with an m suffix, and far ones end in km.
        assertTrue(near.getDistance().matches("\\d+m") && SocialTest.<UserFriendInfo>item(list, 1).getDistance().endsWith("km"));
        assertEquals(near.getDistance(), ((TextView) row(list, 0).findViewById(R.id.tv_contacts_new_friend_add_distance)).getText().toString());

        row(list, 0).findViewById(R.id.tv_contacts_new_friend_add_follow).performClick();
        // near is the item object read before the click, so its follow flag must change on that
        // same object.
        until(() -> "1".equals(near.getIsFollow()));
        row(list, 0).findViewById(R.id.tv_contacts_new_friend_add_follow).performClick();
        until(() -> "0".equals(near.getIsFollow()));
        tap(list, 1);
        // Row 1 is the farther user, 周九, and tapping it opens that user's card.
        assertEquals(far.getUserID(), started(activity, UserFriendInfoActivity.class).getStringExtra("puserID"));
    }

    /** The people I follow (cancelling one reloads without them) and my fans. */
    @Test
    public void followsAndFans() {
        UserInfo a = member("郑一");
        UserInfo b = member("王二");
        UserInfo me = member("张三");
        // me follows a and b, and a follows me, so the follow list has two rows and the fans list
        // has one.
        follow(me, a);
        follow(me, b);
        follow(a, me);
        logIn(me);
        UserFollowActivity activity = Robolectric.buildActivity(UserFollowActivity.class).setup().get();
        ListView list = listOf(activity);
        until(() -> rows(list) == 2);
        // Cancelling row 0 removes 郑一 and reloads, leaving only 王二.
        row(list, 0).findViewById(R.id.tv_cancle_fans).performClick();
        until(() -> rows(list) == 1 && "王二".equals(SocialTest.<UserFollowInfo>item(list, 0).getNickName()));
        tap(list, 0);
        assertEquals(b.getUserID(), started(activity, UserFriendInfoActivity.class).getStringExtra("puserID"));

        // The fans screen is built afterwards for the same logged-in user, and it lists only 郑一.
        ListView fans = listOf(Robolectric.buildActivity(UserFansActivity.class).setup().get());
        until(() -> rows(fans) == 1);
        assertEquals("郑一", SocialTest.<UserFollowInfo>item(fans, 0).getNickName());
    }
}
