/*
 * Sends a request to raise a group's member limit. The form needs a number and a remark, and the
 * group comes from the "groupID" intent extra. When the server replies, its message is shown; on
 * code 100 the page returns to ChatGroupSetActivity and closes.
 */
package com.lorbelix.kuaijiqianxian.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.chat.ChatGroupSetActivity;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

public class GroupExpansionApplyActivity extends HHSoftUIBaseActivity {
    private EditText numEditText, memoEditText;
    private TextView submitTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.group_member_expansion);
        init();
    }

    private void init() {
        View view = View.inflate(getPageContext(), R.layout.group_activity_expansion_apply, null);
        numEditText = getViewByID(view, R.id.et_group_expansion_num);
        memoEditText = getViewByID(view, R.id.et_group_expansion_memo);
        submitTextView = getViewByID(view, R.id.tv_group_expansion_sure);
        containerView().addView(view);
        submitTextView.setOnClickListener(v -> submitApply());
    }

    private void submitApply() {
        // The number is neither trimmed nor parsed here, so any non-empty text, including spaces,
        // passes this check and is sent as typed.
        String num = numEditText.getText().toString();
        if(TextUtils.isEmpty(num)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.input_group_expansion_num);
            return;
        }
        String memo = memoEditText.getText().toString();
        if(TextUtils.isEmpty(memo)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.input_remark);
            return;
        }
        String useID =UserInfoUtils.getUserID(getPageContext());
        // groupID is read from the launching intent; nothing here checks that it was supplied.
        String groupID = getIntent().getStringExtra("groupID");
        // The dialog stays up until the response callback dismisses it.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.waiting,false);
        addRequestCallToMap("groupExpansionApply", GroupDataManager.groupExpansionApply(useID, groupID, num, memo, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            // The server's message is shown whether the request succeeds or is refused.
            HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
            if(100 == response.code) {
                Intent intent = new Intent(getPageContext(), ChatGroupSetActivity.class);
                // CLEAR_TOP together with SINGLE_TOP brings an existing ChatGroupSetActivity back
                // to the front and closes the pages above it, reusing that instance instead of
                // creating a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }
}
