/*
 * Lets the user pick friends to add to a new group and returns them to the caller. onCreate builds
 * the title bar and the list, then sets the load state to LOADING. onPageLoad fetches the friend
 * list, sorts it and shows it through a GroupMemberAddAdapter. Each tap on a row's check image
 * flips that friend's checked flag, adds the friend to checkedMemberIDs or removes them, and
 * updates the running count on the title-bar button. The button returns the list as the "members"
 * extra and its size as "memberCount" with RESULT_OK, which GroupCreateActivity reads.
 */
package com.lorbelix.kuaijiqianxian.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

 public class GroupCreateMemberAddActivity extends HHSoftUIBaseLoadActivity {
    private HHSoftIndexListView listView;
    /**
     * Holds the sorted friends in the same order as the adapter's list, so an adapter position
     * indexes straight into it.
     */
    List<com.lorbelix.kuaijiqianxian.model.FriendInfo> friendInfos;
    /**
     * Holds the picked FriendInfo objects, not plain IDs, in tap order. It is created in init
     * before any tap can reach it.
     */
    List<com.lorbelix.kuaijiqianxian.model.FriendInfo> checkedMemberIDs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        //获取好友列表
        String memberID = UserInfoUtils.getUserID(getPageContext());
        addRequestCallToMap("userRelationList", GroupDataManager.userRelationList(memberID, (call, response) -> {
            friendInfos = (List<com.lorbelix.kuaijiqianxian.model.FriendInfo>) response.object;
            // A null list counts as a failed load and an empty one as no data; only a non-empty
            // list gets an adapter.
            if (friendInfos == null) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            } else if (friendInfos.size() == 0) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                // Sorting uses FriendInfo's own ordering. The Indexables copy is filled
                // afterwards, so positions in both lists match.
                Collections.sort(friendInfos);
                List<Indexables> indexables = new ArrayList<>();
                indexables.addAll(friendInfos);
                listView.setAdapter(new GroupMemberAddAdapter(getPageContext(), indexables,new IAdapterViewClickListener() {
                    @Override
                    public void adapterViewClickListener(int position,  View view) {
                        ImageView checkImageView = (ImageView) view;
                        com.lorbelix.kuaijiqianxian.model.FriendInfo info = friendInfos.get(position);
                        // Flips the flag stored on the model and mirrors it on the tapped image.
                        // For example, tapping an unchecked friend with nothing else picked
                        // appends that friend, and the button then reads add_confirm followed by
                        // "(1)".
                        boolean isChecked = !info.isChecked();
                        info.setChecked(isChecked);
                        checkImageView.setSelected(isChecked);
                        if(isChecked){
                            checkedMemberIDs.add(info);
                        }else{
                            // Removes the same instance that was added on the earlier tap.
                            checkedMemberIDs.remove(info);
                        }
                        topViewManager().moreTextView().setText(getString(R.string.add_confirm) + "(" + checkedMemberIDs.size() + ")");

                    }

                      @Override
                      public void adapterViewClickListener(int position, int positionT, View view) {

                      }
                  }));
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            }
        }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    private void init() {
        checkedMemberIDs = new ArrayList<>();
        topViewManager().titleTextView().setText(R.string.group_manager);
        // The button shows no count until the first tap.
        topViewManager().moreTextView().setText(getString(R.string.add_confirm));
        topViewManager().moreTextView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
        topViewManager().moreTextView().setBackgroundResource(R.drawable.shape_bg_login_btn_90);
        // The button's height is set to 30dp on its existing layout params, and the layout gets
        // vertical centering and 10dp of right padding.
        topViewManager().moreTextView().getLayoutParams().height = HHSoftDensityUtils.dip2px(
                getPageContext(), 30f);
        topViewManager().moreLayout().setGravity(Gravity.CENTER_VERTICAL);
        topViewManager().moreLayout().setPadding(0, 0, HHSoftDensityUtils.dip2px(getPageContext(), 10), 0);
        topViewManager().moreLayout().setOnClickListener(v -> {
            //设置结果，结束页面
            if(checkedMemberIDs==null||checkedMemberIDs.size()<1) {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.add_new_member_hint);
                return;
            }
            Intent intent = new Intent();
            // The list is passed as Serializable, under the same keys that GroupCreateActivity
            // reads.
            intent.putExtra("members", (Serializable) checkedMemberIDs);
            intent.putExtra("memberCount", checkedMemberIDs.size());
            setResult(RESULT_OK, intent);
            finish();
        });
        View view = View.inflate(getPageContext(), R.layout.activity_base_listview_index, null);
        listView = (HHSoftIndexListView) getViewByID(view, R.id.listview);
        containerView().addView(view);
    }

}
