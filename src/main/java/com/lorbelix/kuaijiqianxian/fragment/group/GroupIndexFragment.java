/*
 * Lists the groups the user belongs to, sixteen per page, below a header with search and a grid of
 * group types, and opens the group chat when a row is tapped. The base list fragment drives paging
 * through getListData, instanceAdapter and itemClickListener, and this class answers each page
 * through the data callback. Group types are read from the first page only, and that is also when
 * the header is built or its grid refreshed. Quit, create and join events reset paging to page 1
 * and put the page back into the loading state.
 */
package com.lorbelix.kuaijiqianxian.fragment.group;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.module.tencentim.Event;
import com.zenvirix.module.tencentim.ui.ConversationActivity;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.contacts.ContactsSearchActivity;
import com.lorbelix.kuaijiqianxian.activity.group.GroupListActivity;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.model.GroupGatherInfo;
import com.lorbelix.kuaijiqianxian.model.GroupInfo;
import com.lorbelix.kuaijiqianxian.model.GroupTypeInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.view.HHAtMostGridView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupIndexFragment extends HHSoftUIBaseListFragment<GroupInfo> {
    /**
     * Types from the latest page-1 response; the grid click handler reads them.
     */
    private List<GroupTypeInfo> groupTypeInfos;
    private GroupGatherInfo groupGatherInfo;

    private View headerView;
    private LinearLayout searchLayout;
    private HHAtMostGridView typeGridView;

    @Override
    protected void onCreate() {
        super.onCreate();
        topViewManager().topView().removeAllViews();
        // Registered here and unregistered in onDestroy, so events are delivered only between the
        // two.
        EventBus.getDefault().register(this);
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //获取列表数据
    @Override
    protected void getListData(HHSoftCallBack dataCallBack) {
        GroupDataManager.userGroupList(UserInfoUtils.getUserID(getPageContext()), getPageIndex(), (call, response) -> {
            // Code 100 carries data and 101 is reported as an empty page. Any other code, and any
            // request error, is reported as null.
            if (100 == response.code) {
                groupGatherInfo = (GroupGatherInfo) response.object;
                // Types and the header are handled only for page 1, so later pages do not rebuild
                // the grid.
                if (1 == getPageIndex()) {
                    groupTypeInfos = groupGatherInfo.getGroupTypeInfos();
                    addHeaderView();
                }
                dataCallBack.callBack(groupGatherInfo.getGroupInfos());
                // An empty first page still gets an adapter over the empty list and the success
                // state, so the list view and its header are shown.
                if (groupGatherInfo.getGroupInfos() != null && groupGatherInfo.getGroupInfos().size() == 0 && 1 == getPageIndex()) {
                    getPageListView().setAdapter(instanceAdapter(groupGatherInfo.getGroupInfos()));
                    loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                }
            } else if (101 == response.code) {
                dataCallBack.callBack(new ArrayList<>());
            } else {
                dataCallBack.callBack(null);
            }

        }, (call, e) -> {
            dataCallBack.callBack(null);
        });
    }


    //初始化adapter
    @Override
    protected BaseAdapter instanceAdapter(List<GroupInfo> dataList) {
        return new GroupListAdapter(getPageContext(), dataList);
    }

    //item点击事件
    @Override
    protected void itemClickListener(int position) {
        Intent intent = new Intent(getPageContext(), ConversationActivity.class);
        ChatInfo info = new ChatInfo();
        // The tapped row's group ID and name fill a group-type ChatInfo.
        info.setId(getPageListData().get(position).getGroupID());
        info.setChatName(getPageListData().get(position).getGroupName());
        info.setType(TIMConversationType.Group);
        intent.putExtra("model", info);
        startActivity(intent);
    }

    @Override
    protected int getPageSize() {
        // Number of rows the base list fragment works with per page.
        return 16;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.QuitGroupEvent quitGroupEvent) {
        if (quitGroupEvent != null) {
            // Each event resets paging to page 1 and shows loading; the three handlers do the same
            // thing.
            setPageIndex(1);
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.CreateGroupEvent createGroupEvent) {
        if (createGroupEvent != null) {
            setPageIndex(1);
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.JoinGroupEvent joinGroupEvent) {
        if (joinGroupEvent != null) {
            setPageIndex(1);
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        }
    }

    private void addHeaderView() {
        // No header is added when the response has no types. A header that already exists keeps
        // its previous grid.
        if (null != groupTypeInfos && groupTypeInfos.size() > 0) {
            if (null == headerView) {
                headerView = View.inflate(getPageContext(), R.layout.header_group_index, null);
                searchLayout = (LinearLayout) headerView.findViewById(R.id.ll_search);
                typeGridView = (HHAtMostGridView) headerView.findViewById(R.id.gv_group_type);

                getPageListView().addHeaderView(headerView);
                typeGridView.setOnItemClickListener((parent, view, position, id) -> {
                    // The grid may still hold a tap after a newer page-1 response replaced
                    // groupTypeInfos, so positions outside the current list are ignored.
                    if (null == groupTypeInfos || position >= groupTypeInfos.size()) {
                        return;
                    }
                    Intent intentGroupList = new Intent(getPageContext(), GroupListActivity.class);
                    intentGroupList.putExtra("groupTypeID", groupTypeInfos.get(position).getGroupTypeID());
                    intentGroupList.putExtra("groupTypeName", groupTypeInfos.get(position).getGroupTypeName());
                    startActivity(intentGroupList);
                });
                searchLayout.setOnClickListener(view -> startActivity(new Intent(getPageContext(), ContactsSearchActivity.class)));
            }
            // A new adapter is set on each call, so the grid shows the latest groupTypeInfos even
            // when the header already exists.
            typeGridView.setAdapter(new GroupTypeAdapter(getPageContext(), groupTypeInfos));
        }
    }
}
