/*
 * Lets the user pick people to invite into a group and sends the invitation through the Tencent IM
 * SDK. init() builds the toolbar confirm button and the indexed list, and creates the selected-ID
 * list. onPageLoad fetches candidates from the app server, sorts them and installs an adapter
 * whose click handler toggles each person's checked flag. The checked IDs are kept in
 * checkedMemberIDs in tap order. They feed both the count on the confirm button and the invite
 * that addGroupMembers sends.
 */
package com.lorbelix.kuaijiqianxian.activity.group;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.module.listview.HHSoftIndexListView;
import com.zenvirix.module.listview.Indexables;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.GroupMemberAddAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.FriendInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupMemberAddActivity extends HHSoftUIBaseLoadActivity {
    /**
     * Replaced in onCreate by the "groupID" extra.
     */
    private String groupID = "0";
    private HHSoftIndexListView listView;
    /**
     * User IDs of the checked rows, in the order they were ticked; created in init() and changed
     * only by the row click handler.
     */
    List<String> checkedMemberIDs;
    /**
     * The server's candidate list after sorting; row indexes passed to the click handler point
     * into it.
     */
    List<FriendInfo> friendInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init() runs before the load state is set, so listView and checkedMemberIDs already exist
        // when results arrive.
        init();
        groupID = getIntent().getStringExtra("groupID");
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        addRequestCallToMap("userRelationList", GroupDataManager
                .groupUserRelationList(UserInfoUtils.getUserID(getPageContext()), groupID, (call, response) -> {
                    // A null list shows the failed state and an empty list the no-data state; only
                    // a non-empty list reaches the adapter.
                    friendInfos= (List<FriendInfo>) response.object;
                    if(friendInfos==null) {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                    }else if(friendInfos.size()==0){
                        loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                    }else{
                        // Sorted by FriendInfo's own ordering before the copy, so adapter
                        // positions and friendInfos indexes match. The copy into a
                        // List<Indexables> is the type the adapter constructor takes.
                        Collections.sort(friendInfos);
                        List<Indexables> list = new ArrayList<>();
                        list.addAll(friendInfos);
                        listView.setAdapter(new GroupMemberAddAdapter(getPageContext(),list,new IAdapterViewClickListener() {
                            @Override
                            public void adapterViewClickListener(int i, View v) {
                                ImageView check= (ImageView) v;
                                FriendInfo info= friendInfos.get(i);
                                // The model flag and the check image flip together. For example,
                                // tapping an unchecked row sets both to true and appends the ID,
                                // and tapping it again removes that ID.
                                boolean flag=!info.isChecked();
                                info.setChecked(flag);
                                check.setSelected(flag);
                                if(flag)
                                    checkedMemberIDs.add(info.getUserID());
                                else
                                    checkedMemberIDs.remove(info.getUserID());
                                // Shows the running count; with two people checked, the confirm
                                // text is followed by "(2)".
                                topViewManager().moreTextView().setText(getString(R.string.add_confirm)+"("+checkedMemberIDs.size()+")");
                            }

                            @Override
                            public void adapterViewClickListener(int i, int i1, View v) {

                            }
                        }));
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    }
                }, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    private void addGroupMembers() {
        // With nothing checked, only a hint toast appears and no invite is sent.
        if(checkedMemberIDs==null||checkedMemberIDs.size()==0){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.add_new_member_hint);
            return ;
        }
        String ids="";
        for (int i = 0; i < checkedMemberIDs.size(); i++) {
            if(TextUtils.isEmpty(ids))
                ids=checkedMemberIDs.get(i);
            else
                ids=ids+"^"+checkedMemberIDs.get(i);
        }
        // The invite goes to the IM SDK with the list itself. A failure is logged and shown to the
        // user; success is only logged. The page stays open.
        TIMGroupManager.getInstance().inviteGroupMember(groupID, checkedMemberIDs, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
            @Override
            public void onError(int i, String s) {
                Log.i("GroupMemberAdd","onError=="+i+"=="+s);
                HHSoftTipUtils.getInstance().showToast(getPageContext(), s);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
                Log.i("GroupMemberAdd","onSuccess=="+timGroupMemberResults.toString());
            }
        });
    }

    private void init() {
        topViewManager().titleTextView().setText(R.string.add_new_member);
        topViewManager().moreTextView().setText(getString(R.string.add_confirm));
        topViewManager().moreTextView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
        topViewManager().moreTextView().setBackgroundResource(R.drawable.shape_bg_login_btn_90);
        // The confirm button's height is 30dp, converted to pixels for the screen's density.
        topViewManager().moreTextView().getLayoutParams().height = HHSoftDensityUtils.dip2px(getPageContext(), 30);
        topViewManager().moreLayout().setGravity(Gravity.CENTER_VERTICAL);
        // 10dp of right padding keeps the confirm button off the screen edge.
        topViewManager().moreLayout().setPadding(0, 0,
                HHSoftDensityUtils.dip2px(getPageContext(), 10), 0);
        topViewManager().moreLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGroupMembers();
            }
        });
        // The indexed list layout is inflated into the base activity's container, and listView is
        // kept so onPageLoad can set its adapter.
        View view = View.inflate(getPageContext(), R.layout.activity_base_listview_index, null);
        listView = (HHSoftIndexListView) getViewByID(view, R.id.listview);
        containerView().addView(view);
        checkedMemberIDs=new ArrayList<>();
    }
}
