/*
 * Lets the signed-in user ask to join a group. It shows their avatar and nickname and takes a
 * verification note. On tap it sends the request to the app server and, only when the server
 * answers with code 100, repeats it through the IM SDK's group join. The group ID comes from the
 * "groupID" intent extra, and one progress dialog covers both requests.
 */
package com.lorbelix.kuaijiqianxian.activity.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;

import retrofit2.Call;

public class GroupApplyActivity extends HHSoftUIBaseActivity {
    private ImageView headImageView;
    private TextView nameTextView;
    private EditText memoEditText;
    private TextView sureTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.identity_auth);
        init();
    }

    private void init() {
        // The layout is inflated with no parent and then added to the base activity's container,
        // so the base class keeps its own title bar around this content.
        View v = View.inflate(getPageContext(), R.layout.group_activity_apply_auth, null);
        headImageView = getViewByID(v, R.id.iv_group_apply_user_head);
        nameTextView = getViewByID(v, R.id.tv_group_apply_user_name);
        memoEditText = getViewByID(v, R.id.et_group_apply_auth_info);
        sureTextView = getViewByID(v, R.id.tv_group_apply_auth_send);
        containerView().addView(v);
        String headImg = UserInfoUtils.getHeadImg(getPageContext());
        // Falls back to the round default drawable for the stored avatar image.
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_round, headImg, headImageView);
        nameTextView.setText(UserInfoUtils.getUserInfo(getPageContext(), "nick_name"));

        sureTextView.setOnClickListener(v1 -> {
            applyJoinGroup();
        });
    }

    private void applyJoinGroup() {
        String memo = memoEditText.getText().toString();
        // An empty note stops here with a prompt, so neither the server nor the IM SDK is
        // contacted.
        if (TextUtils.isEmpty(memo)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_identity_auth_info);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        String userID = UserInfoUtils.getUserID(getPageContext());
        String groupID = getIntent().getStringExtra("groupID");
        // The server request goes first, and the IM join starts only inside its success branch. A
        // non-100 code shows the server's message and never reaches the IM SDK.
        Call call = GroupDataManager.applyJoinGroup(userID, groupID, memo, (call1, response) -> {
            if (100 == response.code) {
                TIMGroupManager.getInstance().applyJoinGroup(groupID, memo, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        // On an IM error the page stays open with the SDK's error text, so the
                        // user can edit the note and tap again.
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), s);
                    }

                    @Override
                    public void onSuccess() {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        // The toast shows the server's message rather than anything from the IM
                        // SDK, and then the page closes.
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        finish();
                    }
                });
            } else {
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call1, response) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call1));
        // The call is registered with the base activity under the key "applyJoinGroup".
        addRequestCallToMap("applyJoinGroup", call);
    }
}
