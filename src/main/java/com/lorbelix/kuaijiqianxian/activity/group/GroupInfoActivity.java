/*
 * Shows a group's details with a way to apply to join it. The group is fetched by the intent's
 * "groupID", then the views are filled with the group head image, name, introduction, a row of
 * member avatars and the host avatar. The title starts as a generic detail string and is replaced
 * by the group type name on load. Tapping the host area opens that user's profile, and the apply
 * button opens the apply screen; both do nothing until groupInfo has loaded.
 */
package com.lorbelix.kuaijiqianxian.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserFriendInfoActivity;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.model.GroupInfo;
import com.lorbelix.kuaijiqianxian.model.GroupMemberInfo;

import java.util.List;

/**
 * 功能:群详情
 */

public class GroupInfoActivity extends HHSoftUIBaseLoadActivity {
    /**
     * Null until a response with code 100 arrives; the click listeners check it before use.
     */
    private GroupInfo groupInfo;
    private ImageView headImageView, hostImageView;
    private TextView nameTextView, detailTextView;
    private FrameLayout hostLayout;
    private LinearLayout memberLayout, memberHeadLayout;
    private TextView sureTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.detail);
        init();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        addRequestCallToMap("groupApplyInfo", GroupDataManager.groupApplyInfo(
                getIntent().getStringExtra("groupID"), (call, response) -> {
                    // Views are filled before switching to SUCCESS, so the content is complete
                    // when it becomes visible.
                    if (100 == response.code) {
                        groupInfo = (GroupInfo) response.object;
                        setValueByModel();
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    } else if (101 == response.code) {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                    } else {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                    }
                }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    /**
     * 功能:设置参数
     * 参数：[]
     * 返回值：void
     */
    private void setValueByModel() {
        // Replaces the generic title set in onCreate.
        topViewManager().titleTextView().setText(groupInfo.getGroupTypeName());
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_round,
                groupInfo.getGroupHead(), headImageView);
        nameTextView.setText(groupInfo.getGroupName());
        // The label and the introduction are joined with a full-width colon.
        detailTextView.setText(getString(R.string.group_introduction) + "：" + groupInfo.getGroupDetail());
        List<GroupMemberInfo> memberInfos = groupInfo.getMemberInfos();
        // A null or empty member list hides the avatar row instead of leaving it empty.
        if (memberInfos != null && memberInfos.size() > 0) {
            memberHeadLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps a repeated call from adding a second set of avatars.
            memberHeadLayout.removeAllViews();
            // Each avatar is a square of 30 dp converted to pixels, with a left margin of a third
            // of that; if dip2px returns 60, each avatar is 60 px with a 20 px margin (integer
            // division).
            int size = HHSoftDensityUtils.dip2px(getPageContext(), 30);
            for (GroupMemberInfo info : memberInfos) {
                ImageView imageView = new ImageView(getPageContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(size / 3, 0, 0, 0);
                imageView.setLayoutParams(params);
                // Each avatar starts with the round default drawable and loads the member's head
                // image into it.
                HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_round,
                        info.getUserHead(), imageView);
                memberHeadLayout.addView(imageView);
            }
        } else {
            memberHeadLayout.setVisibility(View.GONE);
        }
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_round,
                groupInfo.getGroupHostUserHead(), hostImageView);
    }

    /**
     * 功能:初始化
     * 参数：[]
     * 返回值：void
     */
    private void init() {
        View view = View.inflate(getPageContext(), R.layout.group_activity_apply_info, null);
        headImageView = getViewByID(view, R.id.iv_group_info_head);
        nameTextView = getViewByID(view, R.id.tv_group_info_name);
        detailTextView = getViewByID(view, R.id.tv_group_info_detail);
        memberLayout = getViewByID(view, R.id.ll_group_info_member);
        memberHeadLayout = getViewByID(view, R.id.ll_group_info_member_head);
        hostLayout = getViewByID(view, R.id.fl_group_info_host);
        hostImageView = getViewByID(view, R.id.iv_group_info_host);
        sureTextView = getViewByID(view, R.id.tv_group_info_apply);
        containerView().addView(view);
        //查看群主信息
        hostLayout.setOnClickListener(view1 -> {
            if (groupInfo != null) {
                Intent intent = new Intent(getPageContext(), UserFriendInfoActivity.class);
                // The host's user ID is passed under the key "puserID", not "groupID".
                intent.putExtra("puserID", groupInfo.getGroupHostUserID());
                startActivity(intent);
            }
        });
        //申请加入
        sureTextView.setOnClickListener(view1 -> {
            if (groupInfo == null) {
                return;
            }
            Intent intent = new Intent(getPageContext(), GroupApplyActivity.class);
            intent.putExtra("groupID", groupInfo.getGroupID());
            startActivity(intent);
        });
    }
}
