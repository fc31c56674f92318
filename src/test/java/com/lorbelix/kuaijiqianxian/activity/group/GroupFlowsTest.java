/*
 * Runs each group management flow through the real screens. createGroup builds a group, imLogin
 * chooses who acts, and the outcome is checked in the toast, the activity result and the
 * membership string that imMembers reads from IM. Members are matched with imMember strings made
 * of a user, a name field and a number. The owner is expected with 400, an ordinary member with
 * 200 and a member made admin with 300, and the later tests check those numbers change. The final
 * tests cover the client tips for empty input and the server refusals, after which the screen
 * stays open.
 */
package com.lorbelix.kuaijiqianxian.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.GroupTest;
import com.lorbelix.kuaijiqianxian.activity.BaseChooseActivity;
import com.lorbelix.kuaijiqianxian.model.ClassInfo;
import com.lorbelix.kuaijiqianxian.model.FriendInfo;
import com.lorbelix.kuaijiqianxian.model.GroupInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.zenvirix.module.tencentim.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The group screens against the backend and IM stand-ins: create, join, members, managers, owner
 * transfer, and the tips and server refusals they rest on.
 */
public class GroupFlowsTest extends GroupTest {

    /** The owner picks a head, a type and a friend; server and IM both hold the group. */
    @Test
    public void createGroupWithMembers() {
        UserInfo owner = member("王会计");
        UserInfo friend = member("李出纳");
        String groupId = createGroup(owner, "税务交流", friend);

        // createGroup leaves the success toast as the last one shown.
        assertEquals("创建成功", toast());
        String members = imMembers(groupId);
        // The owner is expected with an empty name field and a created member with his nickname;
        // the members string serves as the failure message.
        assertTrue(members, members.contains(imMember(owner, "", 400)));
        assertTrue(members, members.contains(imMember(friend, "李出纳", 200)));
    }

    /** A user applies with a note; the owner agrees in the request list; IM holds the new member. */
    @Test
    public void applyToJoinAndOwnerAgrees() {
        UserInfo owner = member("赵会计");
        UserInfo applicant = member("钱审计");
        String groupId = createGroup(owner, "考证交流", member("李出纳"));

        // IM is switched to a non-member before the apply screen opens.
        imLogin(applicant);
        GroupApplyActivity apply = start(GroupApplyActivity.class, groupId);
        ((EditText) apply.findViewById(R.id.et_group_apply_auth_info)).setText("我是钱审计");
        apply.findViewById(R.id.tv_group_apply_auth_send).performClick();
        // The screen closes once the request is sent and then shows the waiting toast.
        until(apply::isFinishing);
        assertEquals("申请已发送，请等待群主审核", toast());

        // Switching back to the owner lets the request list show his group's requests.
        imLogin(owner);
        ListView requests = loaded(start(GroupApplyListActivity.class, groupId));
        assertEquals("钱审计 申请加入 考证交流", textOf(row(requests, 0), R.id.tv_group_apply_name));
        row(requests, 0).findViewById(R.id.tv_group_apply_agree).performClick();
        until(() -> "已同意".equals(toast()));
        // Agreeing updates the row in place, so its refuse field now reads "已同意".
        assertEquals("已同意", textOf(row(requests, 0), R.id.tv_group_apply_refuse));
        assertTrue(imMembers(groupId).contains(imMember(applicant, "钱审计", 200)));
    }

    /** The owner ticks one member and removes them; the screen reports RESULT_OK, IM drops them, the member list reloads without them. */
    @Test
    public void removeMembers() {
        UserInfo owner = member("孙会计");
        UserInfo leaving = member("周出纳");
        UserInfo staying = member("吴税务");
        String groupId = createGroup(owner, "会计实务群", leaving, staying);
        GroupInfo group = new GroupInfo();
        group.setGroupID(groupId);
        GroupMemberListActivity list = Robolectric.buildActivity(GroupMemberListActivity.class,
                new Intent(app(), GroupMemberListActivity.class).putExtra("model", group)).setup().get();
        ListView shown = loaded(list);
        // The Intent for the removal screen is kept so the result can be handed back to the list
        // later.
        moreView(list).performClick();
        Intent removeIntent = started(list, GroupMemberRemoveActivity.class);

        GroupMemberRemoveActivity remove = Robolectric.buildActivity(GroupMemberRemoveActivity.class, removeIntent).setup().get();
        ListView rows = loaded(remove);
        // Row 1 is the first member passed to createGroup, after the owner in row 0.
        assertEquals("周出纳", textOf(row(rows, 1), R.id.tv_group_member_name));
        row(rows, 1).findViewById(R.id.iv_group_member_check).performClick();
        // The label counts the ticked rows, so "移除(1)" proves exactly one is selected.
        tapMore(remove, "移除(1)");
        until(remove::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(remove).getResultCode());
        String members = imMembers(groupId);
        // The trailing comma stops an ID that merely begins with the removed one from matching.
        assertFalse(members, members.contains("user=" + leaving.getUserID() + ","));
        assertTrue(members, members.contains(imMember(staying, "吴税务", 200)));
        // The removal result is delivered back to the list by hand, and the list then reloads.
        shadowOf(list).receiveResult(removeIntent, shadowOf(remove).getResultCode(), shadowOf(remove).getResultIntent());
        // Two rows remain: the owner and the member who stayed.
        until(() -> rows(shown) == 2 && "吴税务".equals(textOf(row(shown, 1), R.id.tv_group_member_name)));
    }

    /** The invite screen lists friends not yet in the group; the ticked one joins in IM. */
    @Test
    public void inviteFriends() {
        UserInfo owner = member("何会计");
        UserInfo inGroup = member("吕出纳");
        UserInfo outside = member("施税务");
        // Both users are the owner's friends, but one of them is already in the group.
        befriend(inGroup, owner);
        befriend(outside, owner);
        String groupId = createGroup(owner, "好友群", inGroup);

        GroupMemberAddActivity add = start(GroupMemberAddActivity.class, groupId);
        ListView friends = loaded(add);
        // Only the friend outside the group is offered.
        assertEquals(1, rows(friends));
        assertEquals("施税务", textOf(row(friends, 0), R.id.tv_group_member_name));
        row(friends, 0).findViewById(R.id.iv_group_member_check).performClick();
        tapMore(add, "确定(1)");
        // Invited members appear with an empty name field, unlike members added at creation, and
        // the invite screen stays open afterwards.
        until(() -> imMembers(groupId).contains(imMember(outside, "", 200)));
        assertFalse(add.isFinishing());
    }

    /** The owner makes a member an admin, then takes it back; the IM role follows each time. */
    @Test
    public void setAndCancelManager() {
        UserInfo owner = member("郑会计");
        UserInfo friend = member("王出纳");
        String groupId = createGroup(owner, "同城会计群", friend);

        GroupManagerSetActivity set = start(GroupManagerSetActivity.class, groupId);
        // Row 1 is the member, and confirm accepts the prompt that the tap opens.
        tap(loaded(set), 1);
        confirm();
        until(set::isFinishing);
        assertEquals("已设为管理员", toast());
        assertTrue(imMembers(groupId).contains(imMember(friend, "王出纳", 300)));

        // Opened again, the same screen shows the member as admin, and the same tap and confirm
        // remove the role.
        GroupManagerSetActivity cancel = start(GroupManagerSetActivity.class, groupId);
        ListView rows = loaded(cancel);
        assertEquals("群管理员", textOf(row(rows, 1), R.id.tv_group_member_role));
        tap(rows, 1);
        confirm();
        until(cancel::isFinishing);
        assertEquals("已取消管理员", toast());
        assertTrue(imMembers(groupId).contains(imMember(friend, "王出纳", 200)));
    }

    /** The owner hands the group to a member and gets RESULT_OK; IM swaps the two roles. */
    @Test
    public void transferOwner() {
        UserInfo owner = member("冯会计");
        UserInfo heir = member("陈出纳");
        String groupId = createGroup(owner, "财税交流群", heir);

        // The "host" extra set to true turns the manager screen into owner transfer.
        GroupManagerSetActivity transfer = Robolectric.buildActivity(GroupManagerSetActivity.class,
                new Intent(app(), GroupManagerSetActivity.class).putExtra("groupID", groupId).putExtra("host", true))
                .setup().get();
        tap(loaded(transfer), 1);
        confirm();
        until(transfer::isFinishing);

        // Transfer reports RESULT_OK to its caller; the test checks setting an admin only by its
        // toast.
        assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());
        String members = imMembers(groupId);
        assertTrue(members, members.contains(imMember(owner, "", 200)));
        assertTrue(members, members.contains(imMember(heir, "陈出纳", 400)));
    }

    /** Create checks head, name, type, members and introduction in turn, each with its own tip. */
    @Test
    public void createShowsTheTipOfTheFirstMissingField() {
        imLogin(member("褚会计"));
        GroupCreateActivity a = Robolectric.buildActivity(GroupCreateActivity.class).setup().get();
        View sure = a.findViewById(R.id.tv_group_create_sure);
        sure.performClick();
        assertEquals("请选择群头像", toast());
        a.findViewById(R.id.iv_group_create_head).performClick();
        // Each pick is answered by returning the last started Intent with RESULT_OK and a result,
        // so no picker screen runs.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, picture());
        EditText name = a.findViewById(R.id.et_group_create_name);
        // A name of only spaces counts as missing.
        name.setText("   ");
        sure.performClick();
        assertEquals("请输入群名称", toast());
        // replace(0, 30, ...) throws unless the field holds all 30 characters, so this checks that
        // a 30-character name is accepted.
        name.setText("abcdefghijklmnopqrstuvwxyz0123");
        name.getText().replace(0, 30, "税务");
        assertEquals("税务", name.getText().toString());
        sure.performClick();
        assertEquals("请选择群类型", toast());
        ClassInfo type = new ClassInfo();
        type.setClassID("2");
        type.setClassName("会计实务");
        a.findViewById(R.id.ll_group_create_type).performClick();
        // The type comes back as a ClassInfo in "model", with the same id "2" the browse tests
        // list.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("model", type));
        sure.performClick();
        assertEquals("请选择群成员", toast());
        a.findViewById(R.id.ll_group_create_member).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, picked(member("卫出纳")));
        sure.performClick();
        // The introduction is the last check, and the screen still does not finish.
        assertEquals("请输入群介绍", toast());
        assertFalse(a.isFinishing());
    }

    /** Sending with nothing chosen or typed stops at a tip: member picker, removal, join note. */
    @Test
    public void emptyChoicesStopAtTheirTips() {
        UserInfo owner = member("蒋会计");
        UserInfo friend = member("沈出纳");
        befriend(friend, owner);
        String groupId = createGroup(owner, "备考群", friend);

        GroupCreateMemberAddActivity picker = Robolectric.buildActivity(GroupCreateMemberAddActivity.class).setup().get();
        loaded(picker);
        // With nothing ticked the label carries no count, and confirming gives a tip.
        tapMore(picker, "确定");
        assertEquals("请选择要添加的成员", toast());
        assertFalse(picker.isFinishing());

        GroupMemberRemoveActivity remove = start(GroupMemberRemoveActivity.class, groupId);
        loaded(remove);
        // Removal behaves the same way: no count in the label and a tip.
        tapMore(remove, "移除");
        assertEquals("请选择要移除的成员", toast());

        // A fresh non-member who sends an empty note gets the note tip.
        imLogin(member("韩会计"));
        GroupApplyActivity apply = start(GroupApplyActivity.class, groupId);
        apply.findViewById(R.id.tv_group_apply_auth_send).performClick();
        assertEquals("请输入验证信息", toast());
        assertFalse(apply.isFinishing());
    }

    /** The server's refusals reach the user as its message and leave the screen open. */
    @Test
    public void serverRefusalsShowTheirMessage() {
        UserInfo owner = member("杨会计");
        UserInfo friend = member("朱出纳");
        String groupId = createGroup(owner, "实务交流", friend, member("秦税务"));

        // The friend is already a member, so the server refuses the application and its message is
        // shown.
        imLogin(friend);
        GroupApplyActivity again = start(GroupApplyActivity.class, groupId);
        ((EditText) again.findViewById(R.id.et_group_apply_auth_info)).setText("再次申请");
        again.findViewById(R.id.tv_group_apply_auth_send).performClick();
        until(() -> "您已是群成员".equals(toast()));
        assertFalse(again.isFinishing());

        // Still logged in as that member rather than the owner, the test tries to make row 2 an
        // admin and the server refuses.
        GroupManagerSetActivity notOwner = start(GroupManagerSetActivity.class, groupId);
        tap(loaded(notOwner), 2);
        confirm();
        until(() -> "只有群主可以设置管理员".equals(toast()));
        assertFalse(notOwner.isFinishing());
    }
}
