/*
 * Drives the group browsing screens through Robolectric on top of the GroupTest helpers. Each test
 * creates groups with createGroup, opens one activity, waits for its list or page, then checks
 * what is shown and which Intent the next tap starts. The member list is checked twice, first as
 * the owner and then after imLogin switches to a plain member. The member-limit tests read the
 * WebView-backed limit page, send a request and reopen the page to find it under review, or stop
 * at the client tips and the server's refusal.
 */
package com.lorbelix.kuaijiqianxian.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.lorbelix.kuaijiqianxian.GroupTest;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.chat.ChatGroupSetActivity;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserFriendInfoActivity;
import com.lorbelix.kuaijiqianxian.model.GroupInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.zenvirix.module.tencentim.ui.ConversationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Finding a group, its public page, its member list and the member-limit request.
 */
public class GroupBrowseTest extends GroupTest {

    /** The row of the group with that name. */
    private static int rowOf(ListView list, String groupName) {
        // Scans every row by position, so the test does not depend on the order the rows arrive
        // in; the first row whose name matches wins.
        for (int i = 0; i < rows(list); i++) {
            // The explicit type argument is needed because a generic call used only as a receiver
            // gets no target type. Calling equals on groupName keeps a row with a null name from
            // throwing.
            if (groupName.equals(GroupTest.<GroupInfo>item(list, i).getGroupName())) {
                return i;
            }
        }
        // Failing here with the name makes a missing group a clear test failure rather than a
        // later index error.
        throw new AssertionError(groupName + " not listed");
    }

    /** The page has loaded, as the WebView reports when it finishes. */
    private static void pageFinished(GroupExpansionInfoActivity info) {
        WebView web = info.findViewById(R.id.wv_group_expansion);
        // The shadow WebView only records the requested URL and renders nothing, so the test waits
        // for that URL.
        until(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The test fires the client's onPageFinished itself with the recorded URL, and the
        // expansion tests make their assertions only after this call.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    /** A type's groups; one I'm in opens its chat, another shows "join" and opens its page. */
    @Test
    public void groupsOfOneType() {
        String other = createGroup(member("许会计"), "许氏实务", member("何出纳"));
        UserInfo me = member("吕会计");
        String mine = createGroup(me, "吕氏实务", member("施出纳"));

        // The list is opened for type "2" ("会计实务"); rowOf fails the test if either created group
        // is missing from it.
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class, new Intent(app(), GroupListActivity.class)
                .putExtra("groupTypeID", "2").putExtra("groupTypeName", "会计实务")).setup().get();
        ListView groups = loaded(list);
        // The join label "加入" is expected only on the group the second owner is not in.
        assertEquals("加入", textOf(row(groups, rowOf(groups, "许氏实务")), R.id.tv_add_group));
        tap(groups, rowOf(groups, "吕氏实务"));
        // A joined group opens ConversationActivity, and its "model" ChatInfo must carry the ID
        // that createGroup returned.
        assertEquals(mine, ((ChatInfo) started(list, ConversationActivity.class).getSerializableExtra("model")).getId());
        tap(groups, rowOf(groups, "许氏实务"));
        // A group that has not been joined opens GroupInfoActivity with its ID in "groupID".
        assertEquals(other, started(list, GroupInfoActivity.class).getStringExtra("groupID"));
    }

    /** The public page shows the group and its members; the owner opens his card, "apply" the note screen. */
    @Test
    public void groupPublicPage() {
        UserInfo owner = member("孔会计");
        String groupId = createGroup(owner, "孔氏交流", member("曹出纳"));
        // IM is switched to a user outside the group, who then sees the page as a visitor able to
        // apply.
        imLogin(member("严会计"));

        GroupInfoActivity info = start(GroupInfoActivity.class, groupId);
        // The name arrives asynchronously, so the test waits for it before it reads the other
        // fields.
        until(() -> "孔氏交流".equals(textOf(info.getWindow().getDecorView(), R.id.tv_group_info_name)));
        // The expected text is the "群介绍：" label followed by the introduction, which here is "交流"
        // plus the group name.
        assertEquals("群介绍：交流孔氏交流", textOf(info.getWindow().getDecorView(), R.id.tv_group_info_detail));
        // There are two heads: the owner and the one member added at creation.
        assertEquals(2, ((ViewGroup) info.findViewById(R.id.ll_group_info_member_head)).getChildCount());
        info.findViewById(R.id.fl_group_info_host).performClick();
        assertEquals(owner.getUserID(), started(info, UserFriendInfoActivity.class).getStringExtra("puserID"));
        info.findViewById(R.id.tv_group_info_apply).performClick();
        assertEquals(groupId, started(info, GroupApplyActivity.class).getStringExtra("groupID"));
    }

    /** Members with their roles; a row opens the card; the owner's button opens removal, a member has none. */
    @Test
    public void memberList() {
        UserInfo owner = member("华会计");
        UserInfo plain = member("金出纳");
        GroupInfo group = new GroupInfo();
        group.setGroupID(createGroup(owner, "华氏交流", plain));
        // The GroupInfo carries only its ID, and this same Intent is reused for the second screen
        // below.
        Intent intent = new Intent(app(), GroupMemberListActivity.class).putExtra("model", group);

        GroupMemberListActivity list = Robolectric.buildActivity(GroupMemberListActivity.class, intent).setup().get();
        ListView members = loaded(list);
        // Row 0 is the owner, marked by the role text; row 1 is the other member, shown by
        // nickname.
        assertEquals("群主", textOf(row(members, 0), R.id.tv_group_member_role));
        assertEquals("金出纳", textOf(row(members, 1), R.id.tv_group_member_name));
        tap(members, 1);
        assertEquals(plain.getUserID(), started(list, UserFriendInfoActivity.class).getStringExtra("puserID"));
        moreView(list).performClick();
        assertEquals(group.getGroupID(), started(list, GroupMemberRemoveActivity.class).getStringExtra("groupID"));

        // After IM switches to the plain member, a new screen built from the same Intent must give
        // the more button no action.
        imLogin(plain);
        GroupMemberListActivity asMember = Robolectric.buildActivity(GroupMemberListActivity.class, intent).setup().get();
        // The return value is unused; the call only makes the click come after the list has
        // loaded.
        loaded(asMember);
        moreView(asMember).performClick();
        // getNextStartedActivity returns null when nothing was started.
        assertNull(shadowOf(asMember).getNextStartedActivity());
    }

    /** The owner reads the limit page, asks for more members, then finds the request under review. */
    @Test
    public void expansionApply() {
        UserInfo owner = member("魏会计");
        String groupId = createGroup(owner, "魏氏交流", member("陶出纳"));

        GroupExpansionInfoActivity info = start(GroupExpansionInfoActivity.class, groupId);
        pageFinished(info);
        // Three spaces sit between the label and the cap of 200.
        assertEquals("当前群成员上限   200", textOf(info.getWindow().getDecorView(), R.id.tv_group_expansion_limit));
        WebView web = info.findViewById(R.id.wv_group_expansion);
        String apk = server.baseUrl() + "app.apk";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, apk);
        // The .apk link must not load inside the WebView; it goes out as the data of a started
        // activity instead.
        assertNotEquals(apk, shadowOf(web).getLastLoadedUrl());
        assertEquals(apk, shadowOf(info).getNextStartedActivity().getDataString());
        info.findViewById(R.id.tv_group_expansion_sure).performClick();
        GroupExpansionApplyActivity apply = Robolectric.buildActivity(GroupExpansionApplyActivity.class,
                started(info, GroupExpansionApplyActivity.class)).setup().get();
        ((EditText) apply.findViewById(R.id.et_group_expansion_num)).setText("500");
        ((EditText) apply.findViewById(R.id.et_group_expansion_memo)).setText("成员越来越多");
        // 500 is above the cap of 200, so the server accepts the request.
        apply.findViewById(R.id.tv_group_expansion_sure).performClick();
        until(apply::isFinishing);
        assertEquals("申请已提交，请等待审核", toast());
        // The activity returns to ChatGroupSetActivity, and masking the flags shows that
        // FLAG_ACTIVITY_CLEAR_TOP is set, which drops the screens above it.
        Intent back = started(apply, ChatGroupSetActivity.class);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A fresh limit page shows "审核中" with its confirm button hidden, so the sent request was
        // kept.
        GroupExpansionInfoActivity again = start(GroupExpansionInfoActivity.class, groupId);
        pageFinished(again);
        assertEquals("审核中", textOf(again.getWindow().getDecorView(), R.id.tv_group_expansion_reason));
        assertEquals(View.GONE, again.findViewById(R.id.tv_group_expansion_sure).getVisibility());
    }

    /** The request needs a number and a note; a number not above the limit is refused by the server. */
    @Test
    public void expansionApplyChecksNumberAndNote() {
        String groupId = createGroup(member("姜会计"), "姜氏交流", member("戚出纳"));
        GroupExpansionApplyActivity apply = start(GroupExpansionApplyActivity.class, groupId);
        View sure = apply.findViewById(R.id.tv_group_expansion_sure);
        // With both fields empty, the number tip comes first.
        sure.performClick();
        assertEquals("请输入扩容人数", toast());
        ((EditText) apply.findViewById(R.id.et_group_expansion_num)).setText("150");
        sure.performClick();
        assertEquals("请输入备注", toast());
        ((EditText) apply.findViewById(R.id.et_group_expansion_memo)).setText("想扩容");
        // Now the server is asked: 150 is not above the limit of 200, so the server's message is
        // shown and the form stays open.
        sure.performClick();
        until(() -> "扩容人数须大于当前上限200人".equals(toast()));
        assertFalse(apply.isFinishing());
    }
}
