package com.lorbelix.kuaijiqianxian.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.ServerTest;
import com.lorbelix.kuaijiqianxian.activity.BaseChooseActivity;
import com.lorbelix.kuaijiqianxian.datamanager.LoginDataManager;
import com.lorbelix.kuaijiqianxian.model.ClassInfo;
import com.lorbelix.kuaijiqianxian.model.FriendInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.module.tencentim.Event;
import com.zenvirix.module.tencentim.TIMUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The group screens against the backend stand-in and the IM stand-in: create, join, members,
 * managers, owner transfer (jobs F4–F6, F10–F13), and the tips and server refusals they rest on.
 */
public class GroupFlowsTest extends ServerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private static int tel;

    /** A new user with the given nickname and a head picture, through the app's own data managers. */
    private UserInfo user(String nickName) throws IOException {
        UserInfo u = signUp(String.valueOf(13700000000L + ++tel), "pwd");
        AtomicReference<HHSoftBaseResponse<UserInfo>> edited = new AtomicReference<>();
        LoginDataManager.editInfo(u.getUserID(), "2", "36", "301", "0", "1990-01-01", nickName, "",
                pictureResult().getData().getPath(), (call, r) -> edited.set(r), FAIL);
        assertEquals(100, await(edited).code);
        u.setNickName(nickName);
        return u;
    }

    /** Saves the user as LoginActivity does and logs in to IM. */
    private void login(UserInfo user) {
        UserInfoUtils.saveLoginInfo(context, user);
        AtomicReference<Object> ok = new AtomicReference<>();
        TIMUtils.login(context, ok::set);
        assertEquals(true, await(ok));
    }

    /** Idles the main looper until the condition holds, ten seconds at most. */
    private static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first view under root whose text is the given one. */
    private static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first list under root. */
    private static ListView list(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    /** Waits until the screen's list shows rows. */
    private static ListView rows(Activity a) {
        until(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() > list(a).getHeaderViewsCount()
                + list(a).getFooterViewsCount());
        return list(a);
    }

    /** A row's view, as the list would bind it. */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(null, position + list.getHeaderViewsCount(), 0);
    }

    /** Taps the positive button of the confirm dialog. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        text(dialog.getWindow().getDecorView(), "确定").performClick();
    }

    /** The top bar's right-hand button, found by its text. */
    private static void tapMore(Activity a, String label) {
        ((View) text(a.getWindow().getDecorView(), label).getParent()).performClick();
    }

    /** A picture as the system picker hands it back. */
    private Intent pictureResult() throws IOException {
        File file = new File(context.getCacheDir(), "group_head.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    /** The friends the member picker would return (friendships belong to the contacts screens). */
    private static Intent membersResult(UserInfo... users) {
        ArrayList<FriendInfo> members = new ArrayList<>();
        for (UserInfo u : users) {
            FriendInfo f = new FriendInfo();
            f.setUserID(u.getUserID());
            f.setNickName(u.getNickName());
            members.add(f);
        }
        return new Intent().putExtra("members", members).putExtra("memberCount", members.size());
    }

    /** Fills in and sends GroupCreateActivity as the owner; returns the new group's id. */
    private String createGroup(UserInfo owner, String name, UserInfo... members) throws IOException {
        login(owner);
        GroupCreateActivity a = Robolectric.buildActivity(GroupCreateActivity.class).setup().get();
        a.findViewById(R.id.iv_group_create_head).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, pictureResult());

        a.findViewById(R.id.ll_group_create_type).performClick();
        Intent typeIntent = shadowOf(a).getNextStartedActivity();
        BaseChooseActivity chooser = Robolectric.buildActivity(BaseChooseActivity.class, typeIntent).setup().get();
        tap(rows(chooser), 1);
        shadowOf(a).receiveResult(typeIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        a.findViewById(R.id.ll_group_create_member).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, membersResult(members));
        ((EditText) a.findViewById(R.id.et_group_create_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_group_create_introduction)).setText("交流" + name);

        Created created = new Created();
        EventBus.getDefault().register(created);
        a.findViewById(R.id.tv_group_create_sure).performClick();
        try {
            await(created.groupId);
        } finally {
            EventBus.getDefault().unregister(created);
        }
        assertTrue(a.isFinishing());
        return created.groupId.get();
    }

    /** Hears the CreateGroupEvent the create screen posts. */
    public static class Created {
        final AtomicReference<String> groupId = new AtomicReference<>();

        @Subscribe
        public void on(Event.CreateGroupEvent event) {
            groupId.set(event.getGroupId());
        }
    }

    /** The group's IM members, as the logged-in user sees them. */
    private static String imMembers(String groupId) {
        AtomicReference<List<TIMGroupMemberInfo>> members = new AtomicReference<>();
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> list) {
                members.set(list);
            }
        });
        return await(members).toString();
    }

    /** F5: the owner picks a head, a type and a friend; server and IM both hold the group. */
    @Test
    public void f5CreateGroupWithMembers() throws IOException {
        UserInfo owner = user("王会计");
        UserInfo member = user("李出纳");
        String groupId = createGroup(owner, "税务交流", member);

        assertEquals("创建成功", toast());
        String members = imMembers(groupId);
        assertTrue(members, members.contains("user=" + owner.getUserID() + ", nameCard=, role=400"));
        assertTrue(members, members.contains("user=" + member.getUserID() + ", nameCard=李出纳, role=200"));
    }

    private static Intent withGroup(Class<?> screen, String groupId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("groupID", groupId);
    }

    /** F4, F6: a user applies with a note; the owner agrees in the request list; IM holds the new member. */
    @Test
    public void f4f6ApplyToJoinAndOwnerAgrees() throws IOException {
        UserInfo owner = user("赵会计");
        UserInfo applicant = user("钱审计");
        String groupId = createGroup(owner, "考证交流", user("李出纳"));

        login(applicant);
        GroupApplyActivity apply = Robolectric.buildActivity(GroupApplyActivity.class,
                withGroup(GroupApplyActivity.class, groupId)).setup().get();
        ((EditText) apply.findViewById(R.id.et_group_apply_auth_info)).setText("我是钱审计");
        apply.findViewById(R.id.tv_group_apply_auth_send).performClick();
        until(apply::isFinishing);
        assertEquals("申请已发送，请等待群主审核", toast());

        login(owner);
        GroupApplyListActivity requests = Robolectric.buildActivity(GroupApplyListActivity.class,
                withGroup(GroupApplyListActivity.class, groupId)).setup().get();
        ListView rows = rows(requests);
        assertEquals("钱审计 申请加入 考证交流", ((TextView) row(rows, 0).findViewById(R.id.tv_group_apply_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        row(rows, 0).findViewById(R.id.tv_group_apply_agree).performClick();
        until(() -> "已同意".equals(toast()));
        assertEquals("已同意", ((TextView) row(rows, 0).findViewById(R.id.tv_group_apply_refuse)).getText().toString());
        String members = imMembers(groupId);
        assertTrue(members, members.contains("user=" + applicant.getUserID() + ", nameCard=钱审计, role=200"));
    }

    /** F10: the owner ticks one member and removes them; the screen reports RESULT_OK and IM drops them. */
    @Test
    public void f10RemoveMembers() throws IOException {
        UserInfo owner = user("孙会计");
        UserInfo leaving = user("周出纳");
        UserInfo staying = user("吴税务");
        String groupId = createGroup(owner, "会计实务群", leaving, staying);

        GroupMemberRemoveActivity remove = Robolectric.buildActivity(GroupMemberRemoveActivity.class,
                withGroup(GroupMemberRemoveActivity.class, groupId)).setup().get();
        ListView rows = rows(remove);
        assertEquals("周出纳", ((TextView) row(rows, 1).findViewById(R.id.tv_group_member_name)).getText().toString());
        row(rows, 1).findViewById(R.id.iv_group_member_check).performClick();
        tapMore(remove, "移除(1)");
        until(remove::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(remove).getResultCode());
        String members = imMembers(groupId);
        assertFalse(members, members.contains("user=" + leaving.getUserID() + ","));
        assertTrue(members, members.contains("user=" + staying.getUserID() + ","));
    }

    /** F12: the owner makes a member an admin, then takes it back; the IM role follows each time. */
    @Test
    public void f12SetAndCancelManager() throws IOException {
        UserInfo owner = user("郑会计");
        UserInfo member = user("王出纳");
        String groupId = createGroup(owner, "同城会计群", member);

        GroupManagerSetActivity set = Robolectric.buildActivity(GroupManagerSetActivity.class,
                withGroup(GroupManagerSetActivity.class, groupId)).setup().get();
        tap(rows(set), 1);
        confirm();
        until(set::isFinishing);
        assertEquals("已设为管理员", toast());
        assertTrue(imMembers(groupId).contains("user=" + member.getUserID() + ", nameCard=王出纳, role=300"));

        GroupManagerSetActivity cancel = Robolectric.buildActivity(GroupManagerSetActivity.class,
                withGroup(GroupManagerSetActivity.class, groupId)).setup().get();
        ListView rows = rows(cancel);
        assertEquals("群管理员", ((TextView) row(rows, 1).findViewById(R.id.tv_group_member_role)).getText().toString());
        tap(rows, 1);
        confirm();
        until(cancel::isFinishing);
        assertEquals("已取消管理员", toast());
        assertTrue(imMembers(groupId).contains("user=" + member.getUserID() + ", nameCard=王出纳, role=200"));
    }

    /** F13: the owner hands the group to a member and gets RESULT_OK; IM swaps the two roles. */
    @Test
    public void f13TransferOwner() throws IOException {
        UserInfo owner = user("冯会计");
        UserInfo heir = user("陈出纳");
        String groupId = createGroup(owner, "财税交流群", heir);

        GroupManagerSetActivity transfer = Robolectric.buildActivity(GroupManagerSetActivity.class,
                withGroup(GroupManagerSetActivity.class, groupId).putExtra("host", true)).setup().get();
        tap(rows(transfer), 1);
        confirm();
        until(transfer::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());
        String members = imMembers(groupId);
        assertTrue(members, members.contains("user=" + owner.getUserID() + ", nameCard=, role=200"));
        assertTrue(members, members.contains("user=" + heir.getUserID() + ", nameCard=陈出纳, role=400"));
    }

    /** Create checks head, name, type, members and introduction in turn, each with its own tip. */
    @Test
    public void createShowsTheTipOfTheFirstMissingField() throws IOException {
        login(user("褚会计"));
        GroupCreateActivity a = Robolectric.buildActivity(GroupCreateActivity.class).setup().get();
        View sure = a.findViewById(R.id.tv_group_create_sure);
        sure.performClick();
        assertEquals("请选择群头像", toast());
        a.findViewById(R.id.iv_group_create_head).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, pictureResult());
        ((EditText) a.findViewById(R.id.et_group_create_name)).setText("   ");
        sure.performClick();
        assertEquals("请输入群名称", toast());
        ((EditText) a.findViewById(R.id.et_group_create_name)).setText("税务");
        sure.performClick();
        assertEquals("请选择群类型", toast());
        ClassInfo type = new ClassInfo();
        type.setClassID("2");
        type.setClassName("会计实务");
        a.findViewById(R.id.ll_group_create_type).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("model", type));
        sure.performClick();
        assertEquals("请选择群成员", toast());
        a.findViewById(R.id.ll_group_create_member).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, membersResult(user("卫出纳")));
        sure.performClick();
        assertEquals("请输入群介绍", toast());
        assertFalse(a.isFinishing());
    }

    /** Sending with nothing chosen or typed stops at a tip: member picker, removal, join note. */
    @Test
    public void emptyChoicesStopAtTheirTips() throws IOException {
        UserInfo owner = user("蒋会计");
        String groupId = createGroup(owner, "备考群", user("沈出纳"));

        GroupCreateMemberAddActivity picker = Robolectric.buildActivity(GroupCreateMemberAddActivity.class).setup().get();
        tapMore(picker, "确定");
        assertEquals("请选择要添加的成员", toast());
        assertFalse(picker.isFinishing());

        GroupMemberRemoveActivity remove = Robolectric.buildActivity(GroupMemberRemoveActivity.class,
                withGroup(GroupMemberRemoveActivity.class, groupId)).setup().get();
        rows(remove);
        tapMore(remove, "移除");
        assertEquals("请选择要移除的成员", toast());

        login(user("韩会计"));
        GroupApplyActivity apply = Robolectric.buildActivity(GroupApplyActivity.class,
                withGroup(GroupApplyActivity.class, groupId)).setup().get();
        apply.findViewById(R.id.tv_group_apply_auth_send).performClick();
        assertEquals("请输入验证信息", toast());
        assertFalse(apply.isFinishing());
    }

    /** The server's refusals reach the user as its message and leave the screen open. */
    @Test
    public void serverRefusalsShowTheirMessage() throws IOException {
        UserInfo owner = user("杨会计");
        UserInfo member = user("朱出纳");
        UserInfo other = user("秦税务");
        String groupId = createGroup(owner, "实务交流", member, other);

        login(member);
        GroupApplyActivity again = Robolectric.buildActivity(GroupApplyActivity.class,
                withGroup(GroupApplyActivity.class, groupId)).setup().get();
        ((EditText) again.findViewById(R.id.et_group_apply_auth_info)).setText("再次申请");
        again.findViewById(R.id.tv_group_apply_auth_send).performClick();
        until(() -> "您已是群成员".equals(toast()));
        assertFalse(again.isFinishing());

        GroupManagerSetActivity notOwner = Robolectric.buildActivity(GroupManagerSetActivity.class,
                withGroup(GroupManagerSetActivity.class, groupId)).setup().get();
        tap(rows(notOwner), 2);
        confirm();
        until(() -> "只有群主可以设置管理员".equals(toast()));
        assertFalse(notOwner.isFinishing());
    }
}
