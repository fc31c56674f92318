/*
 * Shows a paged list of users to add, filtered by a position category picked in a header grid
 * whose first entry stands for the same city. getListData sends the user's city, province and the
 * chosen postTypeID. The first successful response builds the category list once, inserting a
 * same-city entry with ID "0" when it is missing. Each successful response then sets up the header
 * and passes the users to the list base class. Picking a category, following a user, or deleting a
 * friend from the long-press popup all reset to page 1 and reload. The row index chosen by a long
 * press is kept in longClickPosition until the popup's delete button reads it.
 */
package com.lorbelix.kuaijiqianxian.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.module.zxing.activity.CaptureActivity;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.chat.ChatPrivateSetActivity;
import com.lorbelix.kuaijiqianxian.adapter.ContactsPositionTypeAdapter;
import com.lorbelix.kuaijiqianxian.adapter.FriendListAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.ContactsDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.PositionInfo;
import com.lorbelix.kuaijiqianxian.model.UserFriendInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.view.HHAtMostGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：添加朋友
 */
public class ContactsNewFriendAddActivity extends HHSoftUIBaseListActivity<UserFriendInfo>
        implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    private HHAtMostGridView positionGridView;
    private TextView authTextView;
    private View headerView;
    private LinearLayout searchLinearLayout;

    /**
     * Rebuilt by addHeaderView on every successful load, always over the same positionInfos list.
     */
    private ContactsPositionTypeAdapter adapter;//岗位
    /**
     * Built once from the first successful response and kept afterwards, so the checked flags
     * outlive reloads and paging.
     */
    private List<PositionInfo> positionInfos;//岗位数据
    private PopupWindow mPopupWindow;
    /**
     * Payload of the latest successful response; each successful load overwrites it.
     */
    private UserFriendInfo info;
    /**
     * Data index with header rows already removed. onItemLongClick sets it and the popup's delete
     * button reads it.
     */
    private int longClickPosition;//长按的行
    private FriendListAdapter listAdapter;

    /**
     * Category ID sent as the type filter. It starts at "0", which matches the same-city entry
     * that getListData inserts already checked.
     */
    private String postTypeID = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.add_friend);
        // Places the scan icon in the right-hand drawable slot of the top bar's more text view.
        topViewManager().moreTextView()
                .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.contacts_new_friend_scan, 0);
        topViewManager().moreTextView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 扫描二维码
                Intent intent = new Intent(getPageContext(),
                        CaptureActivity.class);
                startActivity(intent);
            }
        });
        topViewManager().topView().setOrientation(LinearLayout.VERTICAL);
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * 获取列表数据
     *
     * @param callBack 数据返回接口，原样返回
     */
    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        String userID = UserInfoUtils.getUserID(getPageContext());
        // Note the argument order below: newFriendList takes cityID before provinceID.
        String provinceID = UserInfoUtils.getProvinceID(getPageContext());
        String cityID = UserInfoUtils.getCityID(getPageContext());

        String type = postTypeID;
        addRequestCallToMap("addNewFriend", ContactsDataManager.newFriendList
                (userID, cityID, provinceID, type, "", getPageIndex(), (call, response) -> {
                    if (100 == response.code) {

                        // The long-click listener is set again on every successful load.
                        getPageListView().setOnItemLongClickListener(ContactsNewFriendAddActivity.this);
                        info = (UserFriendInfo) response.object;
                        // Only the first successful response with a non-null list fills
                        // positionInfos; later pages and reloads ignore the position list the
                        // server sends.
                        if (positionInfos == null) {
                            positionInfos = info.getPositionClassList();
                            //添加同城
                            if (positionInfos != null && positionInfos.size() > 0
                                    && !"0".equals(positionInfos.get(0).getPositionID())) {//第一个是不是‘同城’
                                PositionInfo item = new PositionInfo();
                                item.setPositionName(getString(R.string.add_new_same_city));
                                item.setPositionID("0");
                                item.setCheaked(true);
                                positionInfos.add(0, item);
                            }
                        }
                        // addHeaderView must run first because initListener uses the search and
                        // auth views it finds.
                        addHeaderView();
                        initListener();
                        callBack.callBack(info.getUserList());

                        // When the first page comes back empty, this installs a fresh adapter and
                        // forces the SUCCESS state, so the list view and its header grid are
                        // shown.
                        if (info.getUserList() != null && info.getUserList().size() == 0
                                && 1 == getPageIndex()) {
                            getPageListView().setAdapter(instanceAdapter(info.getUserList()));
                            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                        }
                    } else if (101 == response.code) {
                        // Code 101 gives an empty list, while other codes and network failures
                        // give null.
                        callBack.callBack(new ArrayList<UserFriendInfo>());
                    } else {
                        callBack.callBack(null);
                    }
                }, (call, e) -> callBack.callBack(null)));
    }

    /**
     * 实例化adapter
     *
     * @param list 填充数据
     * @return adapter
     */
    @Override
    protected BaseAdapter instanceAdapter(List<UserFriendInfo> list) {
        listAdapter = new FriendListAdapter(getPageContext(), list,
                new IAdapterViewClickListener() {
                    @Override
                    public void adapterViewClickListener(int position, View view) {
                        switch (view.getId()) {
                            case R.id.tv_contacts_new_friend_add_follow:
                                // The click position is passed on as a data index into
                                // getPageListData.
                                follow(position);
                                break;
                        }
                    }

                    @Override
                    public void adapterViewClickListener(int position, int groupPosition, View view) {
                    }
                }) {
        };
        return listAdapter;
    }

    @Override
    protected void itemClickListener(int position) {
        Intent intent = new Intent(getPageContext(), UserFriendInfoActivity.class);
        // Only the user ID goes to the profile screen, under "puserID".
        intent.putExtra("puserID", getPageListData().get(position).getUserID());
        startActivity(intent);
    }

    @Override
    protected int getPageSize() {
        return 16;
    }

    private void initListener() {
        authTextView.setOnClickListener(this);
        searchLinearLayout.setOnClickListener(this);
    }

    //关注该用户
    private void follow(final int position) {
        // Sends follow type "1" for the chosen user. On success it reloads from page 1 instead of
        // updating the single row.
        addRequestCallToMap("follow", ContactsDataManager
                .follow(UserInfoUtils.getUserID(getPageContext()),
                        getPageListData().get(position).getUserID(), "1", (call, response) -> {
                            if (100 == response.code) {
                                setPageIndex(1);
                                onPageLoad();
                            } else {
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            }
                        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    private View addHeaderView() {
        // The header is inflated and added to the list only once; later calls reuse the stored
        // views and only rebuild the grid's adapter and listener.
        if (headerView == null) {
            headerView = View.inflate(getPageContext(),
                    R.layout.contacts_header_new_friend_add, null);
            searchLinearLayout = (LinearLayout) headerView
                    .findViewById(R.id.ll_contacts_new_friend_search);
            authTextView = (TextView) headerView
                    .findViewById(R.id.tv_contacts_new_friend_add_auth);
            positionGridView = (HHAtMostGridView) headerView
                    .findViewById(R.id.gv_add_new_friend_position);//岗位
            getPageListView().addHeaderView(headerView);
        }

        adapter = new ContactsPositionTypeAdapter(getPageContext(), positionInfos);
        positionGridView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Single choice: clears every flag, checks the tapped entry, stores its ID as the
                // filter, then reloads from page 1.
                for (int i = 0; i < positionInfos.size(); i++) {
                    positionInfos.get(i).setCheaked(false);
                }
                positionInfos.get(position).setCheaked(true);
                adapter.notifyDataSetChanged();
                postTypeID = positionInfos.get(position).getPositionID();
                setPageIndex(1);
                onPageLoad();
            }
        });
        positionGridView.setAdapter(adapter);
        return headerView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_contacts_new_friend_search:
                //搜索
                startActivity(new Intent(getPageContext(), ContactsSearchActivity.class));
                break;
            case R.id.tv_contacts_new_friend_add_auth:
                Intent intent = new Intent(getPageContext(), UserAuthFinanceActivity.class);
                // Passes the stored "authenticate_state" value on as the "authState" extra.
                intent.putExtra("authState", UserInfoUtils.getUserInfo(getPageContext(), "authenticate_state"));
                startActivity(intent);
                break;
            case R.id.tv_new_friend_cancel:
                mPopupWindow.dismiss();
                break;
            // Deletes the user at longClickPosition; the callback closes the popup and reloads
            // from page 1.
            case R.id.tv_new_friend_delete:
                // 删除后关闭弹窗并重新加载
                addRequestCallToMap("deleteFriend", ChatPrivateSetActivity.deleteFriend(getPageContext(),
                        getPageListData().get(longClickPosition).getUserID(), () -> {
                            mPopupWindow.dismiss();
                            setPageIndex(1);
                            onPageLoad();
                        }));
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // ListView positions count header rows, so the header count is subtracted. With one
        // header, the first user's row has position 1 and index 0. A long press on the header
        // gives -1, so the method returns false and no popup opens.
        int index = position - getPageListView().getHeaderViewsCount();
        if (index < 0 || index >= getPageListData().size()) {
            return false;
        }
        longClickPosition = index;
        getPopupWindow();
        return true;
    }

    private void getPopupWindow() {
        // A new content view is inflated on each call, while the PopupWindow is created only once
        // and has its content replaced each time.
        View view = View
                .inflate(getPageContext(), R.layout.popupwindow_new_friend, null);

        if (null == mPopupWindow) {
            mPopupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);// 创建PopupWindow实例
        }


        TextView cancelTextView = (TextView) getViewByID(view, R.id.tv_new_friend_cancel);//取消
        TextView deleteTextView = (TextView) getViewByID(view, R.id.tv_new_friend_delete);//删除好友

        cancelTextView.setOnClickListener(this);
        deleteTextView.setOnClickListener(this);

        // A tap on the popup's root view, outside its two buttons, closes it.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });


        mPopupWindow.setContentView(view);
        // The popup fills the screen both ways and is anchored to the bottom of the content view.
        mPopupWindow.showAtLocation(contentView(), Gravity.BOTTOM,
                0, 0);


    }
}
