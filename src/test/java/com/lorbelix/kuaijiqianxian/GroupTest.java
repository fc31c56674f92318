package com.lorbelix.kuaijiqianxian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.activity.BaseChooseActivity;
import com.lorbelix.kuaijiqianxian.activity.group.GroupCreateActivity;
import com.lorbelix.kuaijiqianxian.activity.group.GroupCreateMemberAddActivity;
import com.lorbelix.kuaijiqianxian.model.FriendInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.zenvirix.module.tencentim.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps the group tests share: a group made through the create screen, group screens, IM members. */
public abstract class GroupTest extends SocialTest {

    /** A picture as the system picker hands it back. */
    protected static Intent picture() {
        return new Intent().setData(Uri.fromFile(image("group_head.png", 8, 0xcc6633)));
    }

    /** The friends the member picker returns. */
    protected static Intent picked(UserInfo... users) {
        ArrayList<FriendInfo> members = new ArrayList<>();
        for (UserInfo u : users) {
            FriendInfo f = new FriendInfo();
            f.setUserID(u.getUserID());
            f.setNickName(u.getNickName());
            members.add(f);
        }
        return new Intent().putExtra("members", members).putExtra("memberCount", members.size());
    }

    protected static <T extends Activity> T start(Class<T> screen, String groupId) {
        return Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("groupID", groupId)).setup().get();
    }

    /** The screen's list, once it shows rows. */
    protected static ListView loaded(Activity screen) {
        until(() -> rows(listOf(screen)) > 0);
        return listOf(screen);
    }

    protected static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the positive button of the confirm dialog. */
    protected static void confirm() {
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    /** Taps the top bar's right-hand button, found by its text. */
    protected static void tapMore(Activity screen, String label) {
        ((View) text(screen.getWindow().getDecorView(), label).getParent()).performClick();
    }

    /** The top bar's right-hand text (HHSoft top bar: back, title, then the "more" row). */
    protected static TextView moreView(Activity screen) {
        ViewGroup content = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup title = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        return (TextView) ((ViewGroup) title.getChildAt(2)).getChildAt(0);
    }

    /** Hears the CreateGroupEvent the create screen posts. */
    public static class Created {
        final AtomicReference<String> groupId = new AtomicReference<>();

        @Subscribe
        public void on(Event.CreateGroupEvent event) {
            groupId.set(event.getGroupId());
        }
    }

    /** Fills in and sends GroupCreateActivity as the owner (type from the real chooser); returns the group id. */
    protected static String createGroup(UserInfo owner, String name, UserInfo... members) {
        imLogin(owner);
        GroupCreateActivity a = Robolectric.buildActivity(GroupCreateActivity.class).setup().get();
        a.findViewById(R.id.iv_group_create_head).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, picture());
        a.findViewById(R.id.ll_group_create_type).performClick();
        Intent typeIntent = started(a, BaseChooseActivity.class);
        BaseChooseActivity chooser = Robolectric.buildActivity(BaseChooseActivity.class, typeIntent).setup().get();
        tap(loaded(chooser), 1);
        shadowOf(a).receiveResult(typeIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        a.findViewById(R.id.ll_group_create_member).performClick();
        shadowOf(a).receiveResult(started(a, GroupCreateMemberAddActivity.class), Activity.RESULT_OK, picked(members));
        ((EditText) a.findViewById(R.id.et_group_create_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_group_create_introduction)).setText("交流" + name);

        Created created = new Created();
        EventBus.getDefault().register(created);
        try {
            a.findViewById(R.id.tv_group_create_sure).performClick();
            await(created.groupId);
        } finally {
            EventBus.getDefault().unregister(created);
        }
        assertTrue(a.isFinishing());
        return created.groupId.get();
    }

    /** The group's IM members as the logged-in user sees them ("user=…, nameCard=…, role=…"). */
    protected static String imMembers(String groupId) {
        List<TIMGroupMemberInfo> members = im(cb -> TIMGroupManager.getInstance().getGroupMembers(groupId, cb));
        return members.toString();
    }

    protected static String imMember(UserInfo user, String nameCard, int role) {
        return "user=" + user.getUserID() + ", nameCard=" + nameCard + ", role=" + role + "}";
    }

}
