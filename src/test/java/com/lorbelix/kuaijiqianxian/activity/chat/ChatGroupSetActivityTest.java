/*
 * Robolectric tests drive the group settings screen by clicking its views, then check the toast,
 * the labels on screen and what the IM SDK's TIMGroupManager reports for the same group. Each test
 * makes its own group with createGroup and opens the screen through settings, which returns only
 * after the group number label has text. A test switches the acting user with imLogin before it
 * reopens the screen as that user. The edit helper works on the latest dialog, so the click that
 * opens the edit dialog must come first. imGroup turns the IM lookup into one detail, or null when
 * the list comes back empty.
 */
package com.lorbelix.kuaijiqianxian.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.GroupTest;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.group.GroupQRShowActivity;
import com.lorbelix.kuaijiqianxian.model.GroupInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.qcloud.tim.uikit.base.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.zenvirix.module.tencentim.ui.ConversationRecordActivity;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Group settings: profile edits, number and QR card, mute, pin, history, leaving and dissolving.
 */
public class ChatGroupSetActivityTest extends GroupTest {

    /** The settings screen once the group has loaded. */
    private static ChatGroupSetActivity settings(String groupId) {
        // The group id is the only argument given to start; the load check below reads
        // tv_group_set_account, the same view that copyNumberAndOpenQrCard copies from.
        ChatGroupSetActivity set = start(ChatGroupSetActivity.class, groupId);
        // The number label is empty until the group data arrives, so a non-empty length is the
        // sign that later reads of the name, remark and exit labels will find filled values.
        until(() -> set.<TextView>findViewById(R.id.tv_group_set_account).getText().length() > 0);
        return set;
    }

    /** Types into the edit dialog and taps its sure button. */
    private static void edit(String value) {
        // The latest dialog is used, so the second edit call in editGroupProfile depends on the
        // blank attempt leaving that same dialog as the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.<EditText>findViewById(R.id.et_lock_pwd).setText(value);
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
    }

    private static String shown(ChatGroupSetActivity set, int id) {
        return set.<TextView>findViewById(id).getText().toString();
    }

    private static TIMGroupDetailInfo imGroup(String groupId) {
        // The query takes a list of ids, so a one-element list is sent and the first result kept;
        // an empty result, as after the group is dissolved, maps to null, which quitAndDissolve
        // asserts.
        List<TIMGroupDetailInfo> found = im(cb -> TIMGroupManager.getInstance().getGroupInfo(Collections.singletonList(groupId), cb));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The owner renames the group (an empty name stops at its tip); a member sets his group nickname; IM follows. */
    @Test
    public void editGroupProfile() {
        UserInfo owner = member("邹会计");
        UserInfo plain = member("喻出纳");
        // createGroup takes the owner, the group name and one other member, so owner holds the
        // owner role and plain is an ordinary member.
        String groupId = createGroup(owner, "邹氏交流", plain);

        ChatGroupSetActivity set = settings(groupId);
        set.findViewById(R.id.tv_group_set_name).performClick();
        // Two spaces count as an empty name, so the tip is checked at once with no wait, while the
        // real name that follows needs the server and is waited for.
        edit("  ");
        assertEquals("请输入群名称", toast());
        edit("邹氏财税");
        until(() -> "修改成功".equals(toast()));
        assertEquals("邹氏财税", shown(set, R.id.tv_group_set_name));
        // The label on screen changes before this check, and the IM group name is polled on its
        // own until it catches up.
        until(() -> "邹氏财税".equals(imGroup(groupId).getGroupName()));

        // After logging into IM as plain, the reopened screen acts as that member, and its remark
        // row holds the member's own nickname in the group.
        imLogin(plain);
        ChatGroupSetActivity asMember = settings(groupId);
        asMember.findViewById(R.id.ll_group_set_remark).performClick();
        edit("小喻");
        until(() -> "小喻".equals(shown(asMember, R.id.tv_group_set_remark)));
        // imMember builds the entry expected for plain with the nickname 小喻 and the value 200, and
        // the IM member list must come to contain it.
        until(() -> imMembers(groupId).contains(imMember(plain, "小喻", 200)));
    }

    /** A plain member may not rename the group: the server's message shows and nothing changes. */
    @Test
    public void memberCannotRenameTheGroup() {
        UserInfo plain = member("柏出纳");
        // Only plain logs into IM, so the screen is opened by a member who is not the owner.
        String groupId = createGroup(member("水会计"), "水氏交流", plain);
        imLogin(plain);
        ChatGroupSetActivity set = settings(groupId);
        set.findViewById(R.id.tv_group_set_name).performClick();
        edit("改名");
        // The refusal text comes back from the server, so it is waited for; the name label must
        // still show the original name.
        until(() -> "只有群主或管理员可以修改群资料".equals(toast()));
        assertEquals("水氏交流", shown(set, R.id.tv_group_set_name));
    }

    /** Tapping the group number copies it; the QR row opens the group's card. */
    @Test
    public void copyNumberAndOpenQrCard() {
        String groupId = createGroup(member("窦会计"), "窦氏交流", member("章出纳"));
        ChatGroupSetActivity set = settings(groupId);
        set.findViewById(R.id.tv_group_set_account).performClick();
        // The first item of the primary clip must equal the group number as displayed, so the copy
        // uses the shown text.
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown(set, R.id.tv_group_set_account), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        set.findViewById(R.id.ll_group_set_qr_code).performClick();
        // started returns the intent the screen launched for GroupQRShowActivity; its model extra
        // is a GroupInfo that carries this group's id.
        assertEquals(groupId, ((GroupInfo) started(set, GroupQRShowActivity.class).getSerializableExtra("model")).getGroupID());
    }

    /** Mute and pin switch on; the history opens read-only; clearing it confirms. */
    @Test
    public void mutePinHistory() {
        UserInfo plain = member("云出纳");
        String groupId = createGroup(member("苏会计"), "苏氏交流", plain);
        imLogin(plain);
        ChatGroupSetActivity set = settings(groupId);

        // The click flips the mute row's selected state at once, but the IM receive option changes
        // only after the server answers, so the check waits for ReceiveNotNotify.
        set.findViewById(R.id.tv_group_set_disturb).performClick();
        assertTrue(set.findViewById(R.id.tv_group_set_disturb).isSelected());
        until(() -> TIMGroupReceiveMessageOpt.ReceiveNotNotify
                == GroupTest.<TIMGroupSelfInfo>im(cb -> TIMGroupManager.getInstance().getSelfInfo(groupId, cb)).getRecvOpt());
        set.findViewById(R.id.tv_group_set_top).performClick();
        // The pin lookup passes true with the group id; the private settings test passes false for
        // a one-to-one chat.
        assertTrue(ConversationManagerKit.getInstance().isTopConversationNew(groupId, true));

        set.findViewById(R.id.tv_group_set_record_look).performClick();
        assertEquals(groupId, ((ChatInfo) started(set, ConversationRecordActivity.class).getSerializableExtra("model")).getId());
        // No confirm step is answered here; the cleared toast is simply waited for.
        set.findViewById(R.id.tv_group_set_record_clear).performClick();
        until(() -> "聊天记录已清空".equals(toast()));
    }

    /** A member leaves and the owner dissolves; each confirms, the screen closes and IM follows. */
    @Test
    public void quitAndDissolve() {
        UserInfo owner = member("潘会计");
        UserInfo leaving = member("葛出纳");
        String groupId = createGroup(owner, "潘氏交流", leaving);

        imLogin(leaving);
        ChatGroupSetActivity asMember = settings(groupId);
        // For a member the exit view reads 退出群聊; for the owner the same view reads 解散群聊, so its
        // meaning depends on the viewer's role.
        assertEquals("退出群聊", shown(asMember, R.id.tv_group_set_exit));
        asMember.findViewById(R.id.tv_group_set_exit).performClick();
        // confirm answers the dialog that the exit click opened; the screen finishing marks the
        // leave as done.
        confirm();
        until(asMember::isFinishing);

        imLogin(owner);
        // The search is for the substring user=<id>, so imMembers gives the member list as text;
        // if that text is absent, the member has left in IM.
        assertFalse(imMembers(groupId).contains("user=" + leaving.getUserID() + ","));
        ChatGroupSetActivity asOwner = settings(groupId);
        assertEquals("解散群聊", shown(asOwner, R.id.tv_group_set_exit));
        asOwner.findViewById(R.id.tv_group_set_exit).performClick();
        confirm();
        until(asOwner::isFinishing);
        // Once the group is dissolved, the IM lookup finds no group, and imGroup reports that as
        // null.
        assertEquals(null, imGroup(groupId));
    }
}
