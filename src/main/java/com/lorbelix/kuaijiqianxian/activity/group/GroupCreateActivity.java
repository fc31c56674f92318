/*
 * Builds a new group from a form: a head picture, a name, a type picked in BaseChooseActivity,
 * members picked in GroupCreateMemberAddActivity, and an introduction. Picker and chooser results
 * come back through onActivityResult into the fields below. checkArgs validates them and copies
 * the trimmed texts into fields, and only after that does createGroup run. Creation has two steps:
 * first the server request in GroupDataManager.createGroup, then, only when the server answers
 * with code 100, a Tencent IM group that uses the id and head URL the server returned. When the IM
 * group is created, a CreateGroupEvent is posted and the page closes.
 */
package com.lorbelix.kuaijiqianxian.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.module.tencentim.Event;
import com.zenvirix.module.tencentim.TIMUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.BaseChooseActivity;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.datamanager.JsonParse;
import com.lorbelix.kuaijiqianxian.model.ClassInfo;
import com.lorbelix.kuaijiqianxian.model.FriendInfo;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;
import com.lorbelix.kuaijiqianxian.utils.LimitCharLengthFilter;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

 /**
 * 功能：创建群
 */

public class GroupCreateActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    private ImageView headImageView;
    private EditText nameEditText, introEditText;
    private LinearLayout typeLayout, memberLayout;
    private TextView typeTextView, memberTextView, createTextView;
    /**
     * These two request codes tell apart, in onActivityResult, a result from the type chooser and
     * a result from the member picker.
     */
    private static final int REQUEST_CODE_FOR_TYPE = 0;
    private static final int REQUEST_CODE_FOR_MEMBER = 1;
    /**
     * A groupTypeID of "0" means no type has been chosen yet, and checkArgs rejects it, so a
     * chosen type whose ID is "0" is rejected too. An empty headPath likewise means no picture.
     * groupName and groupIntro are filled only by checkArgs.
     */
    private String headPath = "", groupName = "", groupTypeID = "0", groupIntro = "";
    /**
     * memberNum is the count the member picker reports, and it is what checkArgs tests.
     * groupMembers is the list itself, used to build the member ID string and the IM member list.
     */
    private int memberNum = 0;
    private List<FriendInfo> groupMembers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.group_create);
        initView();
        initListener();
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.group_activity_create_group, null);
        headImageView = getViewByID(view, R.id.iv_group_create_head);
        nameEditText = getViewByID(view, R.id.et_group_create_name);
        typeLayout = getViewByID(view, R.id.ll_group_create_type);
        typeTextView = getViewByID(view, R.id.tv_group_create_type);
        memberLayout = getViewByID(view, R.id.ll_group_create_member);
        memberTextView = getViewByID(view, R.id.tv_group_create_member);
        introEditText = getViewByID(view, R.id.et_group_create_introduction);
        createTextView = getViewByID(view, R.id.tv_group_create_sure);
        containerView().addView(view);
        // The filter bounds the name's length as it is typed, so checkArgs only has to test for
        // emptiness.
        nameEditText.setFilters(new InputFilter[]{new LimitCharLengthFilter(30)});
    }

    private void initListener() {
        headImageView.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        createTextView.setOnClickListener(this);
    }

     @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //设置头像
            case R.id.iv_group_create_head:
                // Opens the picture picker for a single image. Its result arrives in
                // onActivityResult under the picker's own request code, not under either constant
                // above.
                ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), 1, false);
                break;
            //群类型
            case R.id.ll_group_create_type:
                Intent classIntent = new Intent(getPageContext(), BaseChooseActivity.class);
                // The chosen type comes back as a ClassInfo under the "model" extra.
                classIntent.putExtra("mark", 2);
                startActivityForResult(classIntent, REQUEST_CODE_FOR_TYPE);
                break;
            //群成员
            case R.id.ll_group_create_member:
                Intent memberIntent = new Intent(getPageContext(), GroupCreateMemberAddActivity.class);
                startActivityForResult(memberIntent, REQUEST_CODE_FOR_MEMBER);
                break;
            //创建
            case R.id.tv_group_create_sure:
                // Validation must come first: checkArgs both reports the first missing field and
                // stores the trimmed name and introduction that doCreateGroup sends.
                if (checkArgs()) {
                    createGroup();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the current choices as they were.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            //图片选择
            case 188:
                if (data == null) {
                    return;
                }
                // Only the first selected item is used; a null or empty selection keeps the
                // previous head picture.
                List<LocalMedia> obtainMultipleResult = PictureSelector.obtainMultipleResult(data);
                if (obtainMultipleResult != null && obtainMultipleResult.size() > 0) {
                    headPath = obtainMultipleResult.get(0).getPath();
                    HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_1_1, headPath, headImageView);
                }
                break;
            //群类型
            case REQUEST_CODE_FOR_TYPE:
                if (data == null) {
                    return;
                }
                // The returned ClassInfo supplies both the type ID and its label. The label is
                // only shown; the ID is what gets sent.
                ClassInfo classInfo = (ClassInfo) data.getSerializableExtra("model");
                groupTypeID = classInfo.getClassID();
                typeTextView.setText(classInfo.getClassName());
                break;
            //群成员
            case REQUEST_CODE_FOR_MEMBER:
                if (data == null) {
                    return;
                }
                // The member list and the count arrive in separate extras. memberNum gates
                // validation, while groupMembers feeds the ID string and the IM member list.
                groupMembers = (List) data.getSerializableExtra("members");
                memberNum = data.getIntExtra("memberCount", 0);
                memberTextView.setText(memberNum + "");
                break;
        }
    }

    /**
     * Checks run in a fixed order (head picture, name, type, members, introduction) and stop at
     * the first failure with a toast. Name and introduction are trimmed, so input made only of
     * spaces counts as empty.
     */
    private boolean checkArgs() {
        if (TextUtils.isEmpty(headPath)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.select_group_head);
            return false;
        }
        groupName = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_group_name);
            return false;
        }
        if ("0".equals(groupTypeID)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_group_type);
            return false;
        }
        if (memberNum == 0) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_group_member);
            return false;
        }
        groupIntro = introEditText.getText().toString().trim();
        if (TextUtils.isEmpty(groupIntro)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_group_introduction);
            return false;
        }
        return true;
    }

    private void createGroup() {
        // doCreateGroup starts only from inside the callback of TIMUtils.isTencentLogined; the
        // boolean that callback receives is not read.
        TIMUtils.isTencentLogined(getPageContext(), aBoolean -> doCreateGroup());
    }

    private void doCreateGroup() {
        // The dialog stays up across both the server call and the IM call. It is dismissed on a
        // non-100 response, on an IM error and on IM success.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        String userID = UserInfoUtils.getUserID(getPageContext());
        String memberID = "";
        // Joins the member user IDs with "^"; for example, users 12, 34 and 56 give "12^34^56".
        // With no members the string stays empty.
        if (groupMembers != null && groupMembers.size() > 0) {
            for (FriendInfo memberInfo : groupMembers) {
                if (TextUtils.isEmpty(memberID)) {
                    memberID = memberInfo.getUserID();
                } else {
                    memberID += "^" + memberInfo.getUserID();
                }
            }
        }
        addRequestCallToMap("createGroup", GroupDataManager.createGroup(userID, groupName, groupTypeID, memberID,
                groupIntro, headPath, (call, response) -> {
                    // 100 is the success code. Only then is the IM group created, and it uses the
                    // server's group_id so that both sides share the same ID.
                    if (100 == response.code) {
                        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Public", groupName);
                        param.setGroupId(JsonParse.parseFieldWithEecode(response.result, "group_id"));
                        param.setFaceUrl(JsonParse.parseFieldWithEecode(response.result, "head_img_url"));
                        param.setIntroduction(groupIntro);
                        // The group is created as Public, joining needs approval, and the member
                        // cap is set to 200 below.
                        param.setAddOption(TIMGroupAddOpt.TIM_GROUP_ADD_AUTH);
                        List<TIMGroupMemberInfo> groupMemberInfos = new ArrayList<>();
                        if (groupMembers != null && groupMembers.size() > 0) {
                             for (FriendInfo groupMember : groupMembers) {
                                 TIMGroupMemberInfo groupMemberInfo = new TIMGroupMemberInfo(groupMember.getUserID());
                                 Log.i("dev","groupMemberInfo==" + groupMember.getNickName());
                                 groupMemberInfo.setNameCard(groupMember.getNickName());
                                 // Every picked member is added as an ordinary member (role 200,
                                 // as the server has them) with their nickname as name card.
                                 groupMemberInfo.setRole(200);
                                 groupMemberInfos.add(groupMemberInfo);
                             }
                        }
                        param.setMaxMemberNum(200);
                        param.setMembers(groupMemberInfos);
                        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
                            @Override
                            public void onError(int i, String s) {
                                Log.i("dev","onError==" + i + "==" + s);
                                HHSoftTipUtils.getInstance().dismissProgressDialog();
                                // The user sees the IM SDK's own error message.
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), s);
                            }

                            @Override
                            public void onSuccess(String s) {
                                Log.i("dev","onSuccess==" + s);
                                HHSoftTipUtils.getInstance().dismissProgressDialog();
                                // The success toast shows the server's message rather than the IM
                                // result. The event carries the group ID taken from the server
                                // response.
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                EventBus.getDefault().post(new Event.CreateGroupEvent(param.getGroupId()));
                                finish();
                            }
                        });
                    } else {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));

    }
}
