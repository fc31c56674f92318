package com.lorbelix.kuaijiqianxian.activity.group;

import static org.junit.Assert.assertEquals;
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
import com.lorbelix.kuaijiqianxian.model.FriendInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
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

    /** A new user with the given nickname, registered through the app's own data manager. */
    private static UserInfo user(String nickName) {
        UserInfo u = signUp(String.valueOf(13700000000L + ++tel), "pwd");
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
}
