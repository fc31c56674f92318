/*
 * Loads and shows the profile of the user whose ID arrives as the "puserID" extra, sending the
 * viewer's latitude and longitude along with it. When the load succeeds, init inflates and wires
 * the layout once, and setValueByModel fills it from friendInfo, which every later click handler
 * reads. From this page the viewer can follow or unfollow, open a chat or a friend-request screen,
 * browse the album and posts, and edit a friend's remark. A saved remark goes to the server and is
 * then copied into the Tencent IM friend profile. Response code 100 means success throughout, and
 * on load 101 means no data.
 */
package com.lorbelix.kuaijiqianxian.activity.contacts;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.module.tencentim.FriendshipManager;
import com.zenvirix.module.tencentim.ui.ConversationActivity;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.moments.DynamicListActivity;
import com.lorbelix.kuaijiqianxian.activity.user.AlbumListActivity;
import com.lorbelix.kuaijiqianxian.datamanager.ContactsDataManager;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.model.FriendInfo;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.SystemUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 用户信息
 *
 */
public class UserFriendInfoActivity extends HHSoftUIBaseLoadActivity implements
        View.OnClickListener {
    /**
     * 返回
     */
    private TextView backTextView;
    /**
     * Spacer that is shown only when immersive status-bar mode is on; init sets its height to the
     * status-bar height.
     */
    private TextView statusBarView;
    /**
     * 关注数
     */
    private TextView attentionCountTextView;
    /**
     * 粉丝数
     */
    private TextView fansCountTextView;
    /**
     * 用户头像
     */
    private ImageView headImageView;
    /**
     * 认证信息图标
     */
    private ImageView authImageView;
    /**
     * 用户昵称
     */
    private TextView nameTextView;
    /**
     * 认证信息
     */
    private TextView authInfoTextView;
    /**
     * 性别
     */
    private TextView sexTextView;
    private TextView ageTextView;
    /**
     * 关注
     */
    private TextView followTextView;
    /**
     * 加好友
     */
    private TextView addNewFriendTextView;
    /**
     * 相册
     */
    private FrameLayout albumLayout;
    /**
     * Holds at most three album thumbnails, which setValueByModel rebuilds.
     */
    private LinearLayout albumGalleryLayout;
    /**
     * 动态
     */
    private FrameLayout dynamicLayout;
    private LinearLayout dynamicGalleryLayout;
    /**
     * 备注的父布局
     */
    private LinearLayout remarkLayout;
    /**
     * 备注
     */
    private TextView remarkTextView;
    /**
     * 个性签名
     */
    private TextView signTextView;
    private TextView addressTextView;
    /**
     * 登录账号
     */
    private TextView accountNumTextView;
    /**
     * 好友的TOP
     */
    private LinearLayout topLayout;

    /**
     * 好友信息
     */
    private FriendInfo friendInfo;

    /**
     * 是否沉浸式状态栏
     */
    private boolean isFullScreen=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.detail);
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        // The location is sent with the request; the distance the server returns is shown next to
        // the nickname.
        addRequestCallToMap("userFriendInfo",
                GroupDataManager.userFriendInfo(UserInfoUtils.getUserID(getPageContext()), getIntent()
                        .getStringExtra("puserID"), UserInfoUtils.getLat(getPageContext()), UserInfoUtils.getLon(getPageContext()), (call, response) -> {
            // init must run before setValueByModel, because the view fields stay null until init
            // has inflated the layout.
            if (100 == response.code) {
                friendInfo = (FriendInfo) response.object;
                init();
                setValueByModel();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if(101 == response.code){
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    /**
     * Receives clicks from every view that init registers. Those listeners are only attached after
     * a successful load, so friendInfo is always set when this runs.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_top_back:// 返回
                finish();
                break;
            case R.id.tv_friend_info_follow:// 关注
                followOper();
                break;
            case R.id.tv_friend_info_friend:// 加好友
                // When the profile is the viewer's own, or the two are already friends, this opens
                // a one-to-one chat. The chat is titled with the remark if one is set, otherwise
                // with the nickname. In every other case the whole friendInfo goes to the
                // friend-add screen.
                if (isUserSelf() || "1".equals(friendInfo.getIsFriend())) {
                    intent = new Intent(getPageContext(), ConversationActivity.class);
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(TIMConversationType.C2C);
                    chatInfo.setId(friendInfo.getUserID());
                    chatInfo.setChatName(TextUtils.isEmpty(friendInfo.getRemarks())?friendInfo.getNickName():friendInfo.getRemarks());
                    intent.putExtra("model",chatInfo);
                    startActivity(intent);
                } else {
                    intent = new Intent(getPageContext(), ContactFriendAddActivity.class);
                    intent.putExtra("model", friendInfo);
                    startActivity(intent);
                }
                break;
            case R.id.fl_friend_info_album:// 相册
                intent = new Intent(getPageContext(), AlbumListActivity.class);
                // The album screen gets isEdit=false and the profile owner's ID.
                intent.putExtra("isEdit", false);
                intent.putExtra("puserID", friendInfo.getUserID());
                startActivity(intent);
                break;
            case R.id.fl_friend_info_moment:// 动态
                intent = new Intent(getPageContext(), DynamicListActivity.class);
                intent.putExtra("puserID", friendInfo.getUserID());
                intent.putExtra("puserName", friendInfo.getNickName());
                startActivity(intent);
                break;
            case R.id.ll_friend_info_remark:// 备注
                showReplyDialog();
                break;
        }
    }
    /**
     * 关注的操作
     */
    private void followOper() {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Toggles the follow state. If the viewer already follows (isFollow "1"), type "2" is
        // sent; any other value sends "1".
        final String type = "1".equals(friendInfo.getIsFollow()) ? "2" : "1";
        addRequestCallToMap("follow", ContactsDataManager.follow(UserInfoUtils.getUserID(getPageContext()), friendInfo.getUserID(), type, (call, response) -> {
            // The dialog is closed and the server message shown for every response code, but the
            // state changes only on code 100.
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                // After a successful "1" request isFollow becomes "1"; after a "2" request it
                // becomes "0". The button text is updated to match, so the next tap sends the
                // opposite type.
                friendInfo.setIsFollow("1".equals(type) ? "1" : "0");
                if ("1".equals(friendInfo.getIsFollow())) {
                    followTextView.setText(R.string.remove_concerns);
                } else {
                    followTextView.setText(R.string.add_attention);
                }
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 修改好友的备注
     *
     * @param remark 备注
     */
    private void updateFriendRemark(final String remark) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("updateFriendRemark", GroupDataManager.updateFriendRemark(UserInfoUtils.getUserID(getPageContext()), friendInfo.getUserID(), remark, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                // The local remark changes only after the server confirms it. It is then written
                // to the IM friend's remark tag so the chat side shows the same name.
                friendInfo.setRemarks(remark);
                remarkTextView.setText(remark);

                HashMap<String, Object> profile = new HashMap<>();
                profile.put("Tag_SNS_IM_Remark", friendInfo.getRemarks());
                FriendshipManager.modifyFriend(friendInfo.getUserID(), profile);

            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 显示编辑信息的内容
     */
    private void showReplyDialog() {
        // Reuses the album memo edit layout as a one-field input dialog.
        final Dialog dialog = new Dialog(getPageContext(), R.style.huahan_dialog);
        View dialogView = View.inflate(getPageContext(), R.layout.dialog_album_memo_edit, null);
        final EditText editText = (EditText) getViewByID(dialogView, R.id.et_lock_pwd);
        editText.setHint(R.string.input_remark);
        editText.setText(friendInfo.getRemarks());
        // Places the cursor at the end of the current remark. This needs getRemarks() to be
        // non-null.
        editText.setSelection(friendInfo.getRemarks().length());
        TextView cancleTextView = (TextView) getViewByID(dialogView, R.id.tv_dialog_cancel);
        TextView sureTextView = (TextView) getViewByID(dialogView, R.id.tv_dialog_sure);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Dialog width is the screen width minus 120dp, which leaves 60dp on each side. For
        // example, a 1080px-wide screen at density 3 gives 1080 - 360 = 720px.
        layoutParams.width = HHSoftScreenUtils.screenWidth(getPageContext())
                - HHSoftDensityUtils.dip2px(getPageContext(), 120);
        dialog.getWindow().setAttributes(layoutParams);
        // 取消的点击事件
        cancleTextView.setOnClickListener(view -> dialog.dismiss());
        // 确认的点击事件
        sureTextView.setOnClickListener(view -> {
            // A blank or whitespace-only entry shows a toast and keeps the dialog open. Otherwise
            // the trimmed text is saved; for example, "  Ann " is sent as "Ann".
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_remark);
            } else {
                dialog.dismiss();
                updateFriendRemark(editText.getText().toString().trim());
            }

        });
        dialog.show();
    }

    /**
     * 若是当前用户本人则是true
     */
    private boolean isUserSelf(){
        // Compares the signed-in user's ID with the loaded profile's ID, so friendInfo must
        // already be loaded.
        return UserInfoUtils.getUserID(getPageContext()).equals(friendInfo.getUserID());
    }

    /**
     * Copies friendInfo into the views that init found. It can run more than once, because each
     * gallery row is cleared before it is rebuilt.
     */
    private void setValueByModel() {
        attentionCountTextView.setText(friendInfo.getFollowCount());
        fansCountTextView.setText(friendInfo.getFansCount());
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_round, friendInfo.getHeadImg(), headImageView);
        // An authRole of "1" shows the general badge and "2" shows the finance badge. Any other
        // value, including null, hides the icon.
        if ("1".equals(friendInfo.getAuthRole())) {
            authImageView.setVisibility(View.VISIBLE);
            authImageView.setImageResource(R.drawable.user_auth);
        } else if ("2".equals(friendInfo.getAuthRole())) {
            authImageView.setVisibility(View.VISIBLE);
            authImageView.setImageResource(R.drawable.user_auth_finance);
        } else {
            authImageView.setVisibility(View.GONE);
        }
        // Nickname and distance are joined by two spaces, for example "Ann  1.2km".
        nameTextView.setText(friendInfo.getNickName()
                + "  " + friendInfo.getDistance());
        if(TextUtils.isEmpty(friendInfo.getAuthInfo())){
            authInfoTextView.setVisibility(View.GONE);
        }else{
            authInfoTextView.setVisibility(View.VISIBLE);
            authInfoTextView.setText(friendInfo.getAuthInfo());
        }
        // "1" shows female; any other value, including null, shows male.
        if ("1".equals(friendInfo.getSex())) {
            sexTextView.setText(R.string.female);
        } else {
            sexTextView.setText(R.string.male);
        }
        ageTextView.setText(friendInfo.getAge());
        if ("1".equals(friendInfo.getIsFollow())) {
            followTextView.setText(R.string.remove_concerns);
        } else {
            followTextView.setText(R.string.add_attention);
        }
        // Friends get the start-chat button and the remark row. Their nickname, avatar and remark
        // are also copied into the IM friend profile so chat screens match the server.
        if ("1".equals(friendInfo.getIsFriend())) {
            addNewFriendTextView.setText(R.string.chat_start);
            remarkLayout.setVisibility(View.VISIBLE);

            HashMap<String, Object> profile_set = new HashMap<>();
            profile_set.put("Tag_Profile_IM_Nick", friendInfo.getNickName());
            profile_set.put("Tag_Profile_IM_Image", friendInfo.getHeadImg());
            profile_set.put("Tag_SNS_IM_Remark", friendInfo.getRemarks());
            FriendshipManager.modifyFriend(friendInfo.getUserID(),profile_set);
        } else {
            addNewFriendTextView.setText(R.string.add_friend);
            remarkLayout.setVisibility(View.GONE);
        }
        // This runs after the friend block so it overrides that block on the viewer's own profile.
        // Follow and remark are hidden, and the button always reads start chat.
        if(isUserSelf()){// 隐藏关注与备注
            followTextView.setVisibility(View.GONE);
            addNewFriendTextView.setText(R.string.chat_start);
            remarkLayout.setVisibility(View.GONE);
        }else{
            followTextView.setVisibility(View.VISIBLE);
        }
        // Each thumbnail is a square one sixth of the screen width; for example, 1080px gives
        // 180×180px.
        int imageWidth = HHSoftScreenUtils.screenWidth(getPageContext()) / 6;
        // 设置相册和动态的最多显示3个
        List<GalleryInfo> listData = friendInfo.getAlbumList();
        if (listData != null && listData.size() > 0) {// 相册
            albumGalleryLayout.setVisibility(View.VISIBLE);
            // Clearing first stops thumbnails from piling up if this method runs again.
            albumGalleryLayout.removeAllViews();
            List<GalleryInfo> showList = new ArrayList<>();
            // Only the first three items are shown; subList is a view onto the original list, not
            // a copy.
            if (listData.size() > 3) {
                showList = listData.subList(0, 3);
            } else {
                showList.addAll(listData);
            }
            for (int i = 0; i < showList.size(); i++) {
                ImageView imageView = new ImageView(getPageContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth,imageWidth);
                // Each thumbnail gets a 10dp left margin, which spaces it from the view before it.
                layoutParams.setMargins(HHSoftDensityUtils.dip2px(getPageContext(), 10), 0, 0, 0);
                HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_round, showList.get(i).getThumbImg(), imageView);
                albumGalleryLayout.addView(imageView,layoutParams);
            }
        }else{
            albumGalleryLayout.setVisibility(View.GONE);
        }
        List<GalleryInfo> list = friendInfo.getDynamicList();
        // Same three-thumbnail rule as the album row, applied to the posts list.
        if (list != null && list.size() > 0) {// 动态
            dynamicGalleryLayout.setVisibility(View.VISIBLE);
            dynamicGalleryLayout.removeAllViews();
            List<GalleryInfo> showList = new ArrayList<>();
            if (list.size() > 3) {
                showList = list.subList(0, 3);
            } else {
                showList.addAll(list);
            }
            for (int i = 0; i < showList.size(); i++) {
                ImageView imageView = new ImageView(getPageContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth,imageWidth);
                layoutParams.setMargins(HHSoftDensityUtils.dip2px(getPageContext(), 10), 0, 0, 0);
                HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_round, showList.get(i).getThumbImg(), imageView);
                dynamicGalleryLayout.addView(imageView,layoutParams);
            }
        }else{
            dynamicGalleryLayout.setVisibility(View.GONE);
        }

        // Remark, signature, address and login name are set for every profile. The remark row
        // itself is visible only for friends.
        remarkTextView.setText(friendInfo.getRemarks());
        signTextView.setText(friendInfo.getUserSign());
        addressTextView.setText(friendInfo.getAddressDetail());
        accountNumTextView.setText(friendInfo.getLoginName());
    }

    /**
     * backTextView stays null until the first call, so the layout is inflated, added and wired
     * only once. Every call still clears the base top bar.
     */
    private void init() {
        if (backTextView == null) {
            View view=View.inflate(getPageContext(), R.layout.contact_friend_info, null);
            backTextView = (TextView) getViewByID(view,R.id.tv_top_back);
            statusBarView = (TextView) getViewByID(view,R.id.view_status_bar);
            topLayout = (LinearLayout) getViewByID(view,R.id.ll_friend_info_top);
            attentionCountTextView = (TextView) getViewByID(view,R.id.tv_friend_info_attention);
            fansCountTextView = (TextView) getViewByID(view,R.id.tv_friend_info_fans);
            headImageView = (ImageView) getViewByID(view,R.id.iv_friend_info_head);
            authImageView = (ImageView) getViewByID(view,R.id.iv_friend_info_auth);
            nameTextView = (TextView) getViewByID(view,R.id.tv_friend_info_name);
            authInfoTextView = (TextView) getViewByID(view,R.id.tv_friend_info_auth_info);
            sexTextView = (TextView) getViewByID(view,R.id.tv_friend_info_sex);
            ageTextView = (TextView) getViewByID(view,R.id.tv_friend_info_age);
            followTextView = (TextView) getViewByID(view,R.id.tv_friend_info_follow);
            addNewFriendTextView = (TextView) getViewByID(view,R.id.tv_friend_info_friend);
            albumLayout = (FrameLayout) getViewByID(view,R.id.fl_friend_info_album);
            albumGalleryLayout= (LinearLayout) getViewByID(view,R.id.ll_friend_info_album);
            dynamicLayout = (FrameLayout) getViewByID(view,R.id.fl_friend_info_moment);
            dynamicGalleryLayout= (LinearLayout) getViewByID(view,R.id.ll_friend_info_moment);
            remarkLayout= (LinearLayout) getViewByID(view,R.id.ll_friend_info_remark);
            remarkTextView = (TextView) getViewByID(view,R.id.tv_friend_info_remark);
            signTextView = (TextView) getViewByID(view,R.id.tv_friend_info_sign);
            addressTextView = (TextView) getViewByID(view,R.id.tv_friend_info_address);
            accountNumTextView = (TextView) getViewByID(view,R.id.tv_friend_info_login_num);
            // The profile layout goes into the base activity's content container.
            containerView().addView(view);

            // 沉浸式状态栏时按状态栏高度调整顶部布局
            if (isFullScreen = SystemUtils.fullScreenWithStatusBarColor(UserFriendInfoActivity.this,R.color.transparent,true)) {
                statusBarView.setVisibility(View.VISIBLE);
                statusBarView.getLayoutParams().height= HHSoftScreenUtils.statusBarHeight(getPageContext());
                int space=HHSoftDensityUtils.dip2px(getPageContext(),10);
                topLayout.setPadding(space,
                        HHSoftDensityUtils.dip2px(getPageContext(),48)+HHSoftScreenUtils.statusBarHeight(getPageContext()),
                        space,space*2);
            }
            // Listeners are attached only here, after friendInfo has loaded, which onClick depends
            // on.
            backTextView.setOnClickListener(this);
            followTextView.setOnClickListener(this);
            addNewFriendTextView.setOnClickListener(this);
            albumLayout.setOnClickListener(this);
            dynamicLayout.setOnClickListener(this);
            remarkLayout.setOnClickListener(this);
        }
        // The base top bar, including the title set in onCreate, is removed because the inflated
        // layout carries its own back view.
        topViewManager().topView().removeAllViews();
    }
}
