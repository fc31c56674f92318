package com.lorbelix.kuaijiqianxian.activity.recruitment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.view.CommentDialogFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.zenvirix.module.tencentim.ui.ConversationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * A job post's detail: reading it, chat, comments, collect, share, refresh and delete.
 */
public class RecruitmentDetailsTest extends RecruitmentScreenTest {

    private static <T extends Activity> T open(Class<T> screen, String recruitID, String form) {
        Intent intent = new Intent().putExtra("recruitmentID", recruitID);
        if (form != null) {
            intent.putExtra("form", form);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static RecruitmentDetailsAllCommentActivity open(String recruitID, String form) {
        return open(RecruitmentDetailsAllCommentActivity.class, recruitID, form);
    }

    /** Types into the comment dialog and sends. */
    private static void sendComment(String content) {
        until(() -> CommentDialogFragment.newInstance().getView() != null);
        View dialog = CommentDialogFragment.newInstance().getView();
        ((EditText) dialog.findViewById(R.id.et_comment_bottem_content)).setText(content);
        dialog.findViewById(R.id.tv_comment_bottem_send).performClick();
    }

    /** A seeded post shows its title, salary, poster's position, description and the platform notice. */
    @Test
    public void readAPost() {
        logIn("13722220001");
        RecruitmentDetailsAllCommentActivity detail = open("1", null);
        waitForText(detail, "诚聘总账会计");
        waitForText(detail, "6000-9000");
        waitForText(detail, "财务经理");
        waitForText(detail, "负责总账核算、月末结账及财务报表编制，三年以上工作经验。");
        waitForText(detail, string(R.string.platform_post_with_colon) + "本平台仅提供信息发布，请求职者注意甄别，谨防上当受骗。");
    }

    /** A post for special users shows its description apart to others, in the content to students. */
    @Test
    public void restrictedDescriptionShowsInFullToStudentsOnly() {
        logIn("13722220002");
        RecruitmentDetailsAllCommentActivity detail = open("3", null);
        TextView special = waitForText(detail, "面向学员的税务助理岗位，协助申报纳税，可接受实习。");
        assertEquals(R.id.tv_recruitment_details_specail_information, special.getId());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_recruitment_details_content).getVisibility());

        logIn("13700000002");
        RecruitmentDetailsAllCommentActivity forStudent = open("3", null);
        waitForText(forStudent, "面向学员的税务助理岗位，协助申报纳税，可接受实习。");
        assertEquals(View.GONE, forStudent.findViewById(R.id.tv_recruitment_details_specail_information).getVisibility());
    }

    /** "communicate now" opens a one-to-one chat with the poster. */
    @Test
    public void chatWithThePoster() {
        UserInfo poster = logIn("13722220003");
        String id = post(poster, "招聘会计助理", "1");
        logIn("13722220004");
        RecruitmentDetailsAllCommentActivity detail = open(id, null);
        click(detail, R.id.tv_recruitment_details_communicate_now);
        assertEquals(View.GONE, detail.findViewById(R.id.tv_recruitment_details_add_comment).getVisibility());
        Intent chat = next(detail);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(poster.getUserID(), ((ChatInfo) chat.getSerializableExtra("model")).getId());
    }

    /** The view with that id in the list row that shows the text. */
    private static TextView inRow(Activity activity, String text, int id) {
        View row = waitForText(activity, text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /** Comment on the post; in the full list like another's comment and reply to it; the like is kept. */
    @Test
    public void commentLikeAndReply() {
        comment(signUp("13722220015", "pwd"), "2", "工作地点在哪里");
        logIn("13722220005");
        RecruitmentDetailsAllCommentActivity detail = open("2", null);
        click(detail, R.id.tv_recruitment_details_add_comment);
        sendComment("请问需要经验吗");
        waitForText(detail, "请问需要经验吗");

        click(detail, R.id.fl_recruitment_detail_comment);
        Intent toList = next(detail);
        RecruitmentCommentListActivity list = Robolectric.buildActivity(RecruitmentCommentListActivity.class, toList)
                .setup().get();
        inRow(list, "工作地点在哪里", R.id.tv_comment_like).performClick();
        until(() -> "1".contentEquals(inRow(list, "工作地点在哪里", R.id.tv_comment_like).getText()));
        inRow(list, "工作地点在哪里", R.id.tv_comment_reply).performClick();
        sendComment("在市中心");
        waitForText(list, "在市中心");
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        RecruitmentCommentListActivity again = Robolectric.buildActivity(RecruitmentCommentListActivity.class, toList)
                .setup().get();
        until(() -> "1".contentEquals(inRow(again, "工作地点在哪里", R.id.tv_comment_like).getText()));
    }

    /** Collect flips the icon and back (100, then 103), each time with RESULT_OK for the caller. */
    @Test
    public void collectAndUncollect() {
        logIn("13722220006");
        RecruitmentDetailsAllCommentActivity detail = open("4", null);
        waitForText(detail, "招聘主办会计");
        ImageView collect = detail.findViewById(R.id.iv_recruitment_details_collect);
        collect.performClick();
        until(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.collected);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        collect.performClick();
        until(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.uncollected);
    }

    /** Share to WeChat friends hands the post's link to the share service and tells the result. */
    @Test
    public void shareToWeChatFriends() {
        logIn("13722220007");
        RecruitmentDetailsAllCommentActivity detail = open("1", null);
        click(detail, R.id.iv_recruitment_details_share);
        ListView paths = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        paths.performItemClick(paths.getChildAt(0), 0, 0);
        waitForToast(string(R.string.share_su));
        Intent chooser = next(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("recruitshare/1.html"));
    }

    /** My post's detail refreshes it after confirming, then deletes it and closes. */
    @Test
    public void refreshThenDeleteMyPost() {
        String id = post(logIn("13722220008"), "招聘财务主管", "0");
        RecruitmentDetailsAllCommentActivity detail = open(id, "1");
        click(detail, R.id.tv_recruitment_edit_refresh);
        clickInDialog(string(R.string.sure));
        waitForToast("刷新成功");
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        click(detail, R.id.tv_recruitment_edit_delete);
        clickInDialog(string(R.string.sure));
        waitForToast("删除成功");
        assertTrue(detail.isFinishing());
    }

    /** The older detail screen shows the post with its comments in one page. */
    @Test
    public void legacyDetailShowsPostAndComments() {
        UserInfo user = logIn("13722220009");
        comment(user, "1", "薪资可以谈吗");
        RecruitmentDetailsActivity detail = open(RecruitmentDetailsActivity.class, "1", null);
        waitForText(detail, "诚聘总账会计");
        waitForText(detail, "薪资可以谈吗");
    }

    /** The older detail screen shows the comment count once a post without comments gets its first. */
    @Test
    public void legacyDetailShowsTheCountOfTheFirstComment() {
        String id = post(logIn("13722220010"), "招聘税务会计", "0");
        RecruitmentDetailsActivity detail = open(RecruitmentDetailsActivity.class, id, null);
        click(detail, R.id.tv_recruitment_details_add_comment);
        sendComment("还在招吗");
        waitForText(detail, "还在招吗");
        TextView count = detail.findViewById(R.id.tv_recruitment_details_comment_num);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());
    }
}
