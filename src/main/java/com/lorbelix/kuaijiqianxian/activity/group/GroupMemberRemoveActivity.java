/*
 * Lets the user tick group members and remove them, first on the app server and then in the
 * Tencent IM group. The base list class asks for pages through getListData and builds the adapter
 * through instanceAdapter; a keyword search restarts paging from page 1. Taps on a row's check
 * image come back through the adapter listener, which keeps each member's checked flag,
 * checkedMemberIDs and the counter on the top button in step. The top button runs
 * removeGroupMember, which joins the ticked IDs and sends them to the server. Only on server
 * success does it delete the members in IM, post an event and close with RESULT_OK.
 */
package com.lorbelix.kuaijiqianxian.activity.group;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.module.tencentim.Event;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.GroupMemberInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * description：移除成员 <br>
 */
public class GroupMemberRemoveActivity extends HHSoftUIBaseListActivity<GroupMemberInfo> {
    private EditText contentEditText;
    private TextView searchTextView;
    /**
     * Keyword sent with every page request; it starts empty and is changed only by the search
     * button.
     */
    private String keyWords = "";

    /**
     * Group being edited, taken from the groupID intent extra; used for the member list request,
     * the server removal and the IM removal.
     */
    String groupID;
    /**
     * IDs of ticked members in tick order; created in initTopView and cleared whenever page 1 is
     * loaded again.
     */
    List<String> checkedMemberIDs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupID = getIntent().getStringExtra("groupID");
        // initTopView creates checkedMemberIDs, so it must run before the switch to LOADING;
        // otherwise a page-1 load would call clear on a null list.
        initTopView();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void itemClickListener(int position) {
    }

    @Override
    protected BaseAdapter instanceAdapter(List<GroupMemberInfo> list) {
        return new GroupMemberRemoveAdapter(getPageContext(), list, new IAdapterViewClickListener() {
            @Override
            public void adapterViewClickListener(int position, View v) {
                ImageView imageView = (ImageView) v;
                GroupMemberInfo info = getPageListData().get(position);
                // Toggling updates three things together: the model flag, the selected state of
                // the tapped image and checkedMemberIDs. For example, ticking two members and then
                // unticking one leaves one ID and the button reading confirm_remove(1).
                boolean checked = !info.isChecked();
                info.setChecked(checked);
                imageView.setSelected(checked);
                if (checked) {
                    checkedMemberIDs.add(info.getUserID());
                } else {
                    checkedMemberIDs.remove(info.getUserID());
                }
                topViewManager().moreTextView().setText(getString(R.string.confirm_remove) + "(" + checkedMemberIDs.size() + ")");
            }

            @Override
            public void adapterViewClickListener(int position, int whichViewClicked, View v) {

            }
        });
    }

    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        Call call = GroupDataManager.groupMemberList(UserInfoUtils.getUserID(getPageContext()), groupID, keyWords, getPageIndex(), (call1, response) -> {
            // A first-page load, from opening the screen or a new search, drops all earlier picks
            // and resets the button text. This keeps the count from including members who are no
            // longer listed; later pages keep the picks.
            if (1 == getPageIndex()) {
                checkedMemberIDs.clear();
                topViewManager().moreTextView().setText(R.string.confirm_remove);
            }
            callBack.callBack(response.object);
        }, (call1, t) -> callBack.callBack(null));
        addRequestCallToMap("groupMemberList", call);
    }

    @Override
    protected int getPageSize() {
        // Each page request asks for 16 members.
        return 16;
    }

    private void initTopView() {
        checkedMemberIDs = new ArrayList<>();
        topViewManager().titleTextView().setText(R.string.group_member_remove);
        topViewManager().moreTextView().setText(getString(R.string.confirm_remove));
        topViewManager().moreTextView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
        topViewManager().moreTextView().setBackgroundResource(R.drawable.shape_bg_group_remove_90);
        // Fixes the top button at 30dp tall and pads the right-side layout by 10dp so the rounded
        // background sits centred.
        topViewManager().moreTextView().getLayoutParams().height = HHSoftDensityUtils.dip2px(getPageContext(), 30);
        topViewManager().moreLayout().setGravity(Gravity.CENTER_VERTICAL);
        topViewManager().moreLayout().setPadding(0, 0, HHSoftDensityUtils.dip2px(getPageContext(), 10), 0);
        // Tapping anywhere in the right-side layout, not only on the text, starts the removal.
        topViewManager().moreLayout().setOnClickListener(v -> removeGroupMember());
        View headerView = View.inflate(getPageContext(), R.layout.group_header_member_search, null);
        contentEditText = (EditText) getViewByID(headerView, R.id.et_contact_search_content);
        searchTextView = (TextView) getViewByID(headerView, R.id.et_contacts_search);
        // The search trims the input, stores it as keyWords and restarts from page 1 by switching
        // back to LOADING.
        searchTextView.setOnClickListener(v -> {
            String words = contentEditText.getText().toString().trim();
            keyWords = TextUtils.isEmpty(words) ? "" : words;
            setPageIndex(1);
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        });
        topViewManager().topView().addView(headerView);
    }

    private void removeGroupMember() {
        // With nothing ticked, the user only sees a toast and no request is sent.
        if (null == checkedMemberIDs || checkedMemberIDs.size() == 0) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.group_member_remove_empty);
            return;
        }
        // IDs are joined with ^ in tick order, so [a, b, c] becomes a^b^c; the first ID is taken
        // as is, so no separator leads the string.
        String members = "";
        for (int i = 0; i < checkedMemberIDs.size(); i++) {
            members = TextUtils.isEmpty(members) ? checkedMemberIDs.get(i) : members + "^" + checkedMemberIDs.get(i);
        }
        String userId = UserInfoUtils.getUserID(getPageContext());
        // The progress dialog cannot be cancelled by the user and is dismissed as soon as the
        // server answers, before the IM step starts.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        Call call = GroupDataManager.groupManager(userId, groupID, members, "2", (call1, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            // Only response code 100 goes on to remove the same IDs from the IM group; any other
            // code just shows the server message and leaves the screen open.
            if (100 == response.code) {
                TIMGroupManager.DeleteMemberParam param = new TIMGroupManager.DeleteMemberParam(groupID, checkedMemberIDs);
                TIMGroupManager.getInstance().deleteGroupMember(param, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                        // On an IM error only the IM description is shown and the screen stays
                        // open.
                        ToastUtil.toastShortMessage(desc);
                    }

                    @Override
                    public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        // After both removals succeed, the group ID and removed IDs are posted on
                        // EventBus, the caller gets RESULT_OK, and the screen closes.
                        EventBus.getDefault().post(new Event.RemoveGroupMemberEvent(groupID, checkedMemberIDs));
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call1, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call1));
        addRequestCallToMap("groupManager", call);
    }
}
