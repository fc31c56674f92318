/*
 * Robolectric tests for the groups page inside MainActivity's 消息 tab, and for the group tab of
 * ContactsSearchActivity. `tab` clicks a label's parent and idles the main looper. `groupsTab`
 * calls it twice, first for 消息 and then for the groups page, in that order. The tests create
 * groups and switch the IM login between users through GroupTest helpers. They check that my group
 * list follows new groups and an accepted application without reopening the screen.
 */
package com.lorbelix.kuaijiqianxian.fragment.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.lorbelix.kuaijiqianxian.GroupTest;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.MainActivity;
import com.lorbelix.kuaijiqianxian.activity.contacts.ContactsSearchActivity;
import com.lorbelix.kuaijiqianxian.activity.group.GroupApplyActivity;
import com.lorbelix.kuaijiqianxian.activity.group.GroupApplyListActivity;
import com.lorbelix.kuaijiqianxian.activity.group.GroupInfoActivity;
import com.lorbelix.kuaijiqianxian.activity.group.GroupListActivity;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.zenvirix.module.tencentim.ui.ConversationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The groups tab of MainActivity's 消息 tab and the group search.
 */
public class GroupIndexFragmentTest extends GroupTest {

    /** Taps the shown tab with this title. */
    private static void tab(Activity activity, int title) {
        ((View) text(activity.getWindow().getDecorView(), string(title)).getParent()).performClick();
        // Idling runs the posted fragment work, so the tapped page's views exist when the caller
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity's 消息 tab, on its groups tab. */
    private static MainActivity groupsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The groups label is found only after the 消息 tab is shown, so the two taps keep this
        // order.
        tab(main, R.string.main_tab_message);
        tab(main, R.string.group_list_title);
        return main;
    }

    /** My groups under the type grid; a type opens its list, a row its chat; a new group shows up. */
    @Test
    public void myGroupsAndTypes() {
        UserInfo me = member("段会计");
        // `createGroup` returns the group's id, which is later matched against the opened chat's
        // id.
        String first = createGroup(me, "段氏交流", member("雷出纳"));
        MainActivity host = groupsTab();

        ListView groups = listOf(host);
        until(() -> rows(groups) == 1);
        GridView types = host.findViewById(R.id.gv_group_type);
        // The type grid has four entries. Position 1 opens groupTypeID "2", 会计实务, so the id here
        // is the position plus one.
        assertEquals(4, types.getAdapter().getCount());
        types.performItemClick(null, 1, 1);
        Intent typeList = started(host, GroupListActivity.class);
        assertEquals("2", typeList.getStringExtra("groupTypeID"));
        assertEquals("会计实务", typeList.getStringExtra("groupTypeName"));
        tap(groups, 0);
        assertEquals(first, ((ChatInfo) started(host, ConversationActivity.class).getSerializableExtra("model")).getId());

        // A second group created while the screen is open must show up without reopening it,
        // taking the list to 2 rows.
        createGroup(me, "段氏财税", member("贺出纳"));
        until(() -> rows(groups) == 2);
    }

    /** When the owner accepts my application, IM's notice to me reloads my groups. */
    @Test
    public void acceptedGroupShowsUp() {
        UserInfo owner = member("江会计");
        String groupId = createGroup(owner, "江氏交流", member("余出纳"));
        UserInfo me = member("柳审计");
        imLogin(me);
        // The application is sent as me, and `isFinishing` confirms the apply screen closed after
        // sending.
        GroupApplyActivity apply = start(GroupApplyActivity.class, groupId);
        apply.<EditText>findViewById(R.id.et_group_apply_auth_info).setText("我是柳审计");
        apply.findViewById(R.id.tv_group_apply_auth_send).performClick();
        until(apply::isFinishing);
        MainActivity main = groupsTab();
        // The type grid appearing marks the page as built, so the list can be read and asserted
        // empty at once.
        until(() -> main.findViewById(R.id.gv_group_type) != null);
        ListView groups = listOf(main);
        assertEquals(0, rows(groups));

        // The IM login switches to the owner to approve, and the toast 已同意 confirms the agreement.
        imLogin(owner);
        ListView requests = loaded(start(GroupApplyListActivity.class, groupId));
        row(requests, 0).findViewById(R.id.tv_group_apply_agree).performClick();
        until(() -> "已同意".equals(toast()));
        // Logging me back in lets the notice reach me, and only then does my list reach one row.
        imLogin(me);
        until(() -> rows(groups) == 1);
    }

    /** The search's group tab finds groups by name and opens one I'm not in; an empty keyword shows its tip. */
    @Test
    public void searchGroups() {
        String groupId = createGroup(member("倪会计"), "倪氏税务交流", member("汤出纳"));
        imLogin(member("滕会计"));
        ContactsSearchActivity search = Robolectric.buildActivity(ContactsSearchActivity.class).setup().get();
        RadioGroup tabs = search.findViewById(R.id.rg_search_index);
        // Child 1 of the radio group is the group tab.
        tabs.check(tabs.getChildAt(1).getId());
        // With no keyword typed, searching only shows the tip toast.
        search.findViewById(R.id.et_contacts_search).performClick();
        assertEquals("请输入要搜索的用户或群", toast());

        search.<EditText>findViewById(R.id.et_contact_search_content).setText("倪氏税务");
        search.findViewById(R.id.et_contacts_search).performClick();
        // The loop keeps the last SearchGroupFragment found. If there is none, `tab` stays null
        // and `getView` throws.
        Fragment tab = null;
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            tab = f instanceof SearchGroupFragment ? f : tab;
        }
        ListView found = find(tab.getView(), ListView.class);
        until(() -> rows(found) == 1);
        tap(found, 0);
        // The searching user is not a member, yet the found row opens GroupInfoActivity for the
        // created group's id.
        assertEquals(groupId, started(search, GroupInfoActivity.class).getStringExtra("groupID"));
    }
}
